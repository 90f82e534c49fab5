package com.evrovan.test.mina.testtool;

import com.evrovan.test.mina.http.HttpResponseMessage;

/**
 * Sends a GET with one form field and one header to the host and port given as arguments (or the
 * defaults), then prints the reply content.
 */
public class CollectTest extends AbstractTest {
	private boolean finish = false;

	public static void main(String[] args) {
		CollectTest test = new CollectTest();
		// Both host and port must be given; otherwise the defaults are used.
		if (args.length >= 2) {
			try {
				test.host = args[0];
				test.port = Integer.parseInt(args[1]);
			} catch (Exception e) {
				System.out.println("Illegal args-ip:" + test.host + "\tport:" + test.port);
				return;
			}
		}
		test.start();
		
	}
	
	public CollectTest(){
		super();
		this.host = "10.12.18.196";
		this.port = 10203;
		this.method = "GET";
		this.path = "/";
		this.form.put("name","aaa");
		this.header.put("charset","utf-8");
	}
	@Override
	public void onSend() {
	}

	@Override
	public void onRecieved(HttpResponseMessage response) {
		System.out.println(response.getReplyContentRecved());
		// isFinished reports true once the first response has arrived.
		finish = true;
	}

	@Override
	public boolean isFinished() {
		return finish ;
	}

}
