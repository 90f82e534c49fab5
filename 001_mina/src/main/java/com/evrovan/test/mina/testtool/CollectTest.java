package com.evrovan.test.mina.testtool;

import com.evrovan.test.mina.http.HttpResponseMessage;

/**
 * Sends a GET with one form field and one header to a fixed host and port, then prints the reply
 * content.
 */
public class CollectTest extends AbstractTest {
	private boolean finish = false;

	public static void main(String[] args) {
		new CollectTest().start();
		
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
