/*
 * Drives one client exchange over MINA: start connects with the client codec, builds a request
 * from method, path, header and form, writes it, calls onSend, and blocks until the session
 * closes. Each decoded reply goes to onRecieved, and once isFinished returns true the session is
 * closed, which releases start. The connector is disposed of however start ends, and subclasses
 * fill the fields before calling it.
 */
package com.evrovan.test.mina.testtool;

import com.evrovan.test.mina.http.HttpRequestCodecFactory;
import com.evrovan.test.mina.http.HttpRequestMessage;
import com.evrovan.test.mina.http.HttpResponseMessage;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Sends one request built from the fields a subclass fills, and hands each reply to it until it
 * reports that it is finished.
 */
public abstract class AbstractTest extends IoHandlerAdapter {

	protected String host;
	protected int port;
	protected String method;
	protected String path;
	protected Map<String, String> form = new HashMap<String, String>();
	protected Map<String, String> header = new HashMap<String, String>();

	public void start() {
		SocketConnector connector = new NioSocketConnector();
		connector.getFilterChain().addLast("protocolFilter",
				new ProtocolCodecFilter(new HttpRequestCodecFactory()));
		connector.setHandler(this);
		try {
			ConnectFuture cf = connector.connect(new InetSocketAddress(host, port));
			cf.awaitUninterruptibly();
			IoSession session = cf.getSession();
			HttpRequestMessage request = new HttpRequestMessage(
					HttpRequestMessage.HttpMethod.valueOf(method), path);
			for (Map.Entry<String, String> e : header.entrySet())
				request.setHeader(e.getKey(), e.getValue());
			for (Map.Entry<String, String> e : form.entrySet())
				request.setParameters(e.getKey(), e.getValue());
			session.write(request);
			// MINA's write does not wait for the bytes to go out, so onSend runs once the write is
			// queued.
			onSend();
			// If isFinished never becomes true and the peer keeps the connection open, start does
			// not return.
			session.getCloseFuture().awaitUninterruptibly();
		} finally {
			connector.dispose();
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		// Messages of any other type are ignored.
		if (message instanceof HttpResponseMessage) {
			onRecieved((HttpResponseMessage) message);
			if (isFinished())
				session.close(true);
		}
	}

	public abstract void onSend();

	public abstract void onRecieved(HttpResponseMessage response);

	public abstract boolean isFinished();
}
