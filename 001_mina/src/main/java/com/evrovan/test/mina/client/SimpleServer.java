/*
 * Stand-alone server on fixed port 8901 that decodes HTTP requests, prints the name parameter and
 * answers "Hello," followed by that name. Anything that is not a decoded request gets the string
 * "error message". Connections are logged when created, and errors are printed without closing the
 * session.
 */
package com.evrovan.test.mina.client;

import com.evrovan.test.mina.http.HttpRequestMessage;
import com.evrovan.test.mina.http.HttpResponseMessage;
import com.evrovan.test.mina.http.HttpServerCodecFactory;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class SimpleServer extends IoHandlerAdapter {

	private static final int PORT = 8901;

	public static void main(String[] args) {
		// 新的test
		IoAcceptor acceptor = new NioSocketAcceptor();
		acceptor.getFilterChain().addLast("logger", new LoggingFilter());
		acceptor.getFilterChain().addLast(
				"protocolFilter",
				new ProtocolCodecFilter(new HttpServerCodecFactory()));
		try {
			acceptor.setHandler(new SimpleServer());
			// If the bind fails, the stack trace is printed and main returns with nothing
			// listening.
			acceptor.bind(new InetSocketAddress(PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		System.err.println(cause.getMessage());
		cause.printStackTrace();
	}

	@Override
	public void sessionCreated(IoSession session) {
		System.out.println(session.getRemoteAddress());
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// 处理请求并返回结果
		// The session stays open after the reply, so one connection can carry many requests.
		if (message instanceof HttpRequestMessage) {
			HttpRequestMessage request = (HttpRequestMessage) message;
			System.out.println("client message:"	+ request.getParameter("name"));
			HttpResponseMessage resp = new HttpResponseMessage(
					HttpResponseMessage.HttpStatus.Success);
			resp.setHeader("charset", "utf-8");
			// The body bytes come from String.getBytes, which uses the platform default charset
			// whatever the charset header above says.
			resp.setReplyContentToSend(("Hello," + request.getParameter("name"))
					.getBytes());
			session.write(resp);
		} else {
			session.write("error message");
		}
	}

}
