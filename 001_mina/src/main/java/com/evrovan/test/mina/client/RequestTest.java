/*
 * Runs a load test against the HTTP-over-MINA server. main reads an optional thread range and
 * address. A background thread then steps the connection count from MIN_THREAD to MAX_THREAD in
 * steps of 100. For each count, startTest opens that many client threads, and resultOutput prints
 * a stats row every two seconds until all have finished. Clients report through the static result
 * array and finishThreadNum, under the RequestTest.class lock, and the process exits after the
 * last round.
 */
package com.evrovan.test.mina.client;

import com.evrovan.test.mina.http.HttpRequestCodecFactory;

import java.net.InetSocketAddress;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class RequestTest extends IoHandlerAdapter {

	// test args
	private static int PORT = 10203;

	private static String IP = "10.12.18.196";

	private static int MIN_THREAD = 50;

	private static int MAX_THREAD = 51;

	private static int MAX_REQUEST = 100000;

	/**
	 * Counters for the current round, indexed by the constants below; startTest replaces the array
	 * each round.
	 */
	public static int[] result;
	public static final int TOTAL = 0;
	public static final int THREAD = 1;
	public static final int SENT = 2;
	public static final int SUCCESS = 3;
	public static final int TIME = 4;
	public static final int FAIL = 5;

	public static long startTime;
	public static long curTime;

	public static volatile int finishThreadNum;

	public static boolean finished = false;

	public static void main(String[] args) {
		if (args.length >= 2) {// 2 args minimum
			// If a later argument fails to parse, values assigned before it stay in place.
			try {
				MIN_THREAD = Integer.parseInt(args[0]);
				MAX_THREAD = Integer.parseInt(args[1]);
				if (args.length >= 4) {
					IP = args[2];
					PORT = Integer.parseInt(args[3]);
				}
			} catch (Exception e) {
				System.out.println("default args MAX_THREAD=" + MAX_THREAD
						+ "MIN_THREAD=" + MIN_THREAD);
			}
		}
		new Thread() {
			public void run() {
				// With the defaults 50 and 51 only one round runs, with 50 connections, because
				// the next step, 150, is past 51.
				for (int i = MIN_THREAD; i < MAX_THREAD + 1; i += 100) {
					startTest(i);
					resultOutput(i);
				}
				System.exit(0);
			}
		}.start();

		// This header can print before the first row, since rows appear only after a two-second
		// sleep.
		System.out
				.println("[TOTAL]\t[THREAD]\t[SENT]\t[SENT_P]\t[SUCC_P]\t[EACH_TIME]\t[FAIL]\t[TIME]\t");

	}

	public static final void resultOutput(int curThread) {
		startTime = System.currentTimeMillis();
		while (finishThreadNum < curThread) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			curTime = System.currentTimeMillis();
			// Rates are per second since resultOutput began, not since the connections opened.
			// EACH_TIME is TIME over SUCCESS in milliseconds, and is NaN while no reply has
			// succeeded.
			double sec = (curTime - startTime) / 1000.0;
			System.out.println(result[TOTAL] + "\t" + result[THREAD] + "\t"
					+ result[SENT] + "\t" + (int) (result[SENT] / sec)
					+ "\t" + (int) (result[SUCCESS] / sec) + "\t"
					+ ((double) result[TIME] / result[SUCCESS]) + "\t"
					+ (result[FAIL] / sec) + "\t" + sec);
		}
	}

	public static void startTest(final int curThread) {
		finishThreadNum = 0;
		result = new int[6];
		result[TOTAL] = MAX_REQUEST;
		result[THREAD] = curThread;

		result[SENT] = 0;
		result[SUCCESS] = 0;
		result[TIME] = 0;
		result[FAIL] = 0;
		// Each thread owns one connector, blocks until its session closes, then disposes of it.
		for (int i = 0; i < curThread; i++) {
			new Thread() {
				public void run() {
					// 新的test
					SocketConnector connector = new NioSocketConnector();
					connector.getFilterChain().addLast(
							"protocolFilter",
							new ProtocolCodecFilter(
									new HttpRequestCodecFactory()));
					connector.setHandler(new RequestClient(MAX_REQUEST));
					ConnectFuture cf = connector.connect(new InetSocketAddress(
							IP, PORT));
					cf.awaitUninterruptibly();
					try {
						cf.getSession().getCloseFuture().awaitUninterruptibly();
					} catch (RuntimeIoException e) {
						// A connection that failed counts as finished, so the round still ends.
						e.printStackTrace();
						synchronized (RequestTest.class) {
							finishThreadNum++;
						}
					}
					connector.dispose();
				}
			}.start();
		}
	}
}
