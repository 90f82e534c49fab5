/*
 * Interactive console client: each line typed is sent as the name parameter of a POST request, the
 * reply body is printed, and then the next line is read. sessionOpened sends the first line and
 * every decoded response triggers the next, so at most one request is outstanding at a time. End
 * of input closes the session, which releases main from its wait on the close future.
 */
package com.evrovan.test.mina.client;

import com.evrovan.test.mina.http.HttpRequestCodecFactory;
import com.evrovan.test.mina.http.HttpRequestMessage;
import com.evrovan.test.mina.http.HttpResponseMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SimpleClient extends IoHandlerAdapter {

	private static int PORT = 5555;

	private static String IP = "127.0.0.1";

	/**
	 * One reader for the whole console, so lines it has read ahead are not lost.
	 */
	private BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	public static void main(String[] args) {
		// With two or more arguments they are taken as host and port. If the port does not parse,
		// the message shows the host already assigned and main returns.
		if (args.length >= 2) {
			try {
				IP = args[0];
				PORT = Integer.parseInt(args[1]);
			} catch (Exception e) {
				System.out.println("Illegal args-ip:" + IP + "\tport:" + PORT);
				return;
			}
		}
		// 新的test
		SocketConnector connector = new NioSocketConnector();
		connector.getFilterChain().addLast("logger", new LoggingFilter());
		connector.getFilterChain().addLast(
				"protocolFilter",
				new ProtocolCodecFilter(new HttpRequestCodecFactory()));
		connector.setHandler(new SimpleClient());
		ConnectFuture cf = connector.connect(new InetSocketAddress(IP, PORT));
		cf.awaitUninterruptibly();
		// Blocks main until the session closes, which sendMessage does at end of input.
		cf.getSession().getCloseFuture().awaitUninterruptibly();
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// Replies of any other type are ignored, so no further line is read and the session stays
		// open.
		if (message instanceof HttpResponseMessage) {
			HttpResponseMessage response = (HttpResponseMessage) message;
			System.out.println("server message:" + response.getReplyContentRecved());
			sendMessage(session);

		}
	}

	@Override
	public void sessionOpened(IoSession session) {
		sendMessage(session);
	}

	@Override
	public void sessionCreated(IoSession session) {
		System.out.println("session created success:" + session.getRemoteAddress());
	}

	/**
	 * Errors are only printed; the session is not closed here, so main keeps waiting.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		System.out.println("error message send...");
		System.err.println(cause.getMessage());
		cause.printStackTrace();
	}

	/**
	 * Every outgoing message is printed, including the request objects written by sendMessage.
	 */
	@Override
	public void messageSent(IoSession session, Object message) {
		System.out.println("send message:" + message);
		try {
			super.messageSent(session, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the session's I/O thread and blocks that thread while it waits for console input.
	 */
	public void sendMessage(IoSession session) {
		System.out.println("send the message to server:");
		String str;
		try {
			// At end of input readLine returns null, and the session is closed, which ends main.
			str = in.readLine();
			if (str == null) {
				session.close(true);
				return;
			}
			HttpRequestMessage mess = new HttpRequestMessage(
					HttpRequestMessage.HttpMethod.POST, "/");
			mess.setHeader("charset", "utf-8");
			mess.setParameters("name", str);
			session.write(mess);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
