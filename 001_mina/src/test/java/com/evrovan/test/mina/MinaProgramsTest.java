package com.evrovan.test.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.test.mina.client.RequestTest;
import com.evrovan.test.mina.client.SimpleClient;
import com.evrovan.test.mina.client.SimpleServer;
import com.evrovan.test.mina.http.HttpRequestDecoder;
import com.evrovan.test.mina.http.HttpRequestMessage;
import com.evrovan.test.mina.http.HttpResponseMessage;
import com.evrovan.test.mina.testtool.CollectTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MinaProgramsTest {

	private static final PrintStream STDOUT = System.out;
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void startServers() throws Exception {
		waitUntilFree(10203);
		waitUntilFree(8901);
		System.setOut(new PrintStream(out, true));
		SystemMain.main(new String[0]);
		SimpleServer.main(new String[0]);
	}

	/**
	 * A port closed less than a minute ago may still be in TIME_WAIT, which the servers' acceptors
	 * do not bind over.
	 */
	private static void waitUntilFree(int port) throws Exception {
		for (int i = 0; i < 90; i++) {
			try (ServerSocket socket = new ServerSocket()) {
				socket.setReuseAddress(false);
				socket.bind(new InetSocketAddress(port));
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(1000);
			}
		}
	}

	@AfterClass
	public static void restore() {
		System.setOut(STDOUT);
	}

	private static synchronized String printed() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String exchange(Socket socket, String... parts) throws Exception {
		OutputStream os = socket.getOutputStream();
		for (String part : parts) {
			os.write(part.getBytes(StandardCharsets.ISO_8859_1));
			os.flush();
			Thread.sleep(100);
		}
		socket.setSoTimeout(5000);
		InputStream is = socket.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads until the reply is whole, as the client side's decoder frames it.
		while (HttpResponseMessage.decodeMessage(ByteBuffer.wrap(reply.toByteArray())) == null) {
			int n = is.read(buf);
			if (n < 0)
				break;
			reply.write(buf, 0, n);
		}
		return reply.toString("UTF-8");
	}

	@Test
	public void systemMainAnswersGetAndPostOnOneConnection() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 10203)) {
			String reply = exchange(s, "GET /?name=X HTTP/1.1\r\n\r\n");
			assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK\r\n"));
			assertTrue(reply, reply.endsWith("\r\n\r\nHello,X"));
			String body = "name=%E4%BD%A0+b";
			reply = exchange(s, "POST / HTTP/1.1\r\nContent-Le", "ngth: " + body.length() + "\r\n\r\nname=%E4",
					body.substring(8));
			assertTrue(reply, reply.endsWith("Hello,\u4f60 b"));
		}
	}

	@Test
	public void collectTestPrintsReplyAndEnds() throws Exception {
		CollectTest.main(new String[] { "127.0.0.1", "10203" });
		assertTrue(printed().contains("Hello,aaa\n"));
	}

	@Test
	public void simpleServerKeepsConnectionForMoreRequests() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 8901)) {
			assertTrue(exchange(s, "GET /a?name=one HTTP/1.1\r\n\r\n").endsWith("Hello,one"));
			assertTrue(exchange(s, "POST / HTTP/1.1\r\nContent-Length: 8\r\n\r\nname=two").endsWith("Hello,two"));
		}
		assertTrue(printed().contains("client message:one\n"));
		assertTrue(printed().contains("client message:two\n"));
	}

	@Test
	public void simpleClientSendsEachTypedLine() throws Exception {
		PipedOutputStream typed = new PipedOutputStream();
		System.setIn(new PipedInputStream(typed));
		Thread client = new Thread(() -> SimpleClient.main(new String[] { "127.0.0.1", "8901" }));
		client.setDaemon(true);
		client.start();
		for (String line : new String[] { "first line", "second" }) {
			typed.write((line + "\n").getBytes());
			typed.flush();
			long end = System.currentTimeMillis() + 5000;
			while (!printed().contains("server message:Hello," + line + "\n") && System.currentTimeMillis() < end)
				Thread.sleep(50);
			assertTrue(printed().contains("server message:Hello," + line + "\n"));
			assertTrue(printed().contains("client message:" + line + "\n"));
		}
	}

	@Test(timeout = 60000)
	public void requestTestEndsOnceItsConnectionsHaveSentOrFailed() throws Exception {
		// main's own thread ends the JVM: set what main sets and run its round here, with fewer
		// requests.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Object[][] settings = { { "MAX_REQUEST", 20 }, { "IP", "127.0.0.1" }, { "PORT", 10203 } };
		for (Object[] setting : settings) {
			Field field = RequestTest.class.getDeclaredField((String) setting[0]);
			field.setAccessible(true);
			field.set(null, setting[1]);
		}
		RequestTest.startTest(2);
		RequestTest.resultOutput(2);
		assertEquals(40, RequestTest.result[RequestTest.SENT]);
		assertEquals(40, RequestTest.result[RequestTest.SUCCESS]);
		Field port = RequestTest.class.getDeclaredField("PORT");
		port.setAccessible(true);
		port.set(null, closed);
		RequestTest.startTest(1);
		RequestTest.resultOutput(1);
		assertEquals(0, RequestTest.result[RequestTest.SENT]);
	}

	@Test
	public void decoderWaitsForHeadAndBodyAndRefusesOtherBytes() throws Exception {
		DummySession session = new DummySession();
		HttpRequestDecoder decoder = new HttpRequestDecoder();
		String post = "POST /p HTTP/1.1\r\nContent-Length: 7\r\n\r\na=1&b=2";
		for (int cut : new int[] { 3, 20, post.length() - 1 })
			assertEquals(MessageDecoderResult.NEED_DATA,
					decoder.decodable(session, IoBuffer.wrap(post.substring(0, cut).getBytes())));
		assertEquals(MessageDecoderResult.OK, decoder.decodable(session, IoBuffer.wrap(post.getBytes())));
		ByteBuffer two = ByteBuffer.wrap((post + "GET /q?c=%26 HTTP/1.1\r\n\r\n").getBytes());
		HttpRequestMessage first = HttpRequestMessage.decodeMessage(two);
		assertEquals("2", first.getParameter("b"));
		assertEquals(post.length(), two.position());
		assertEquals("&", HttpRequestMessage.decodeMessage(two).getParameter("c"));
		assertFalse(two.hasRemaining());
		assertNull(HttpRequestMessage.decodeMessage(ByteBuffer.wrap(post.substring(0, 30).getBytes())));
		assertEquals(MessageDecoderResult.NOT_OK,
				decoder.decodable(new DummySession(), IoBuffer.wrap("\u0016\u0003\u0001garbage".getBytes())));
	}
}
