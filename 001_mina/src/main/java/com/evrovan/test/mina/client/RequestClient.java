/*
 * Drives one connection of the load test. sessionOpened sends the first request, and each reply is
 * tallied into the shared RequestTest.result array before the next request is sent. messageSent
 * counts every write. The per-instance counters assume one session per handler. After maxRequest
 * requests the session is closed and RequestTest.finishThreadNum is raised, so the reporting loop
 * can end.
 */
package com.evrovan.test.mina.client;

import com.evrovan.test.mina.http.HttpRequestMessage;
import com.evrovan.test.mina.http.HttpResponseMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class RequestClient extends IoHandlerAdapter {

	/**
	 * Counts sendMessage calls, including the last one that closes the session.
	 */
	private int requestTime = 0;

	private long sendTimestamp = 0;

	private int maxRequest = 0;

	public RequestClient(int maxRequest) {
		this.maxRequest = maxRequest;
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		if (message instanceof HttpResponseMessage) {
			HttpResponseMessage response = (HttpResponseMessage) message;
			// Adds milliseconds from the latest sendTimestamp to now; a failed reply adds no time.
			// Sessions run on several I/O threads, so the shared counters change under one lock.
			synchronized (RequestTest.class) {
				if (response.isSucceeded()) {
					// 收到成功后的消息
					RequestTest.result[RequestTest.TIME] += System
							.currentTimeMillis()
							- sendTimestamp;
					RequestTest.result[RequestTest.SUCCESS]++;
				} else {
					RequestTest.result[RequestTest.FAIL]++;
				}
			}
			sendMessage(session);

		}
	}

	@Override
	public void sessionOpened(IoSession session) {

		sendMessage(session);
	}

	@Override
	public void messageSent(IoSession session, Object message) {
		synchronized (RequestTest.class) {
			RequestTest.result[RequestTest.SENT]++;
		}
		try {
			super.messageSent(session, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With maxRequest 3, calls one to three each send a request and the fourth closes, so exactly
	 * maxRequest requests go out when every reply arrives.
	 */
	public void sendMessage(IoSession session) {
		requestTime++;
		if (requestTime > this.maxRequest) {
			synchronized (RequestTest.class) {
				RequestTest.finishThreadNum++;
			}
			session.close(true);
			return;
		}
		HttpRequestMessage mess = new HttpRequestMessage(
				HttpRequestMessage.HttpMethod.POST, "/");
		mess.setHeader("charset", "utf-8");
		mess.setParameters("name", "aaa");
		session.write(mess);
		sendTimestamp = System.currentTimeMillis();
	}
}
