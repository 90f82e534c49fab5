package com.evrovan.test.mina;

import com.evrovan.test.mina.http.HttpRequestMessage;
import com.evrovan.test.mina.http.HttpResponseMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class RequestHandler extends IoHandlerAdapter {

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		System.out.println("thread id:" + Thread.currentThread().getName());
		// 处理请求并返回结果
		// Only decoded HTTP requests get a response object; anything else is answered with a plain
		// string.
		if (message instanceof HttpRequestMessage) {
			HttpRequestMessage request = (HttpRequestMessage) message;
			HttpResponseMessage resp = new HttpResponseMessage(
					HttpResponseMessage.HttpStatus.Success);
			resp.setHeader("charset", "utf-8");
			resp.setHeader("Connection", "Keep-Alive");
			resp.setReplyContentToSend(("Hello," + request.getParameter("name"))
					.getBytes());
			session.write(resp);
		} else {
			session.write("error message");
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		// A Keep-Alive reply leaves the connection open for the client's next request; anything
		// else closes it.
		if (!(message instanceof HttpResponseMessage))
			session.close(true);
	}
}
