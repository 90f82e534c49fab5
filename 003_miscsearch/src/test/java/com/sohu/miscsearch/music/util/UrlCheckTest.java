/*
 * Starts a local HTTP server and an anonymous FTP server once for the class, and stops them after
 * all tests. URLValidator, SocketUrl and ResourceFitler are then run against them. The HTTP
 * handler picks its reply by path prefix: "/missing" gets a 404, "/big" gets 204800 zero bytes,
 * and any other path gets the 12-byte text "line1\nline2\n". The static fields carry each server's
 * real address from setup to the tests.
 */
package com.sohu.miscsearch.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UrlCheckTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static HttpServer http;
	private static FtpServer ftp;
	private static String base;
	private static int ftpPort;

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the system pick a free port, so base is built from the bound port after
		// start.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.startsWith("/big") ? new byte[200 * 1024] : "line1\nline2\n".getBytes();
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();

		// The FTP home is the temporary folder, holding a 3-byte file to fetch.
		try (FileWriter w = new FileWriter(new File(folder.getRoot(), "song.mp3"))) {
			w.write("ID3");
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(folder.getRoot().getPath());
		user.setAuthorities(Collections.emptyList());
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
		// The listener was given port 0, so its bound port is read back through the concrete
		// server class.
		ftpPort = ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("default").getPort();
	}

	@AfterClass
	public static void stopServers() {
		http.stop(0);
		ftp.stop();
	}

	@Test
	public void validatesHttpAndFtpUrls() {
		URLValidator validator = new URLValidator();
		// A space in the path must still reach the server and get a 200; the size is then the
		// 12-byte body.
		assertTrue(validator.isValid(base + "/a b.mp3"));
		assertEquals(12, validator.getSize());
		assertFalse(validator.isValid(base + "/missing.mp3"));
		// In binary mode the 12-byte body is rejected while the 204800-byte one passes.
		validator.setBinary(true);
		assertFalse(validator.isValid(base + "/small.mp3"));
		assertTrue(validator.isValid(base + "/big.mp3"));
		assertTrue(validator.isValid("ftp://127.0.0.1:" + ftpPort + "/song.mp3"));
		assertFalse(validator.isValid("ftp://127.0.0.1:" + ftpPort + "/none.mp3"));
		// Also rejected: an https URL with no server behind it, text without a scheme, a bad "%zz"
		// escape, and null.
		assertFalse(validator.isValid("https://127.0.0.1/x.mp3"));
		assertFalse(validator.isValid("no-scheme"));
		assertFalse(validator.isValid(base + "/missing%zz.mp3"));
		assertFalse(validator.isValid(null));
	}

	@Test
	public void socketUrlChecksAndReadsContent() throws Exception {
		assertTrue(SocketUrl.checkURL(base + "/x"));
		assertFalse(SocketUrl.checkURL(base + "/missing"));
		// Port 1 has nothing listening, so the check gives false instead of throwing.
		assertFalse(SocketUrl.checkURL("http://127.0.0.1:1/x"));
		// The lines are joined with their newline characters dropped.
		assertEquals("line1line2", SocketUrl.contentURL(base + "/x"));
		try {
			SocketUrl.contentURL(base + "/missing");
			throw new AssertionError("no exception");
		} catch (java.io.FileNotFoundException expected) {
		}
	}

	@Test
	public void resourceFilterRejectsListedSongs() {
		ResourceFitler filter = ResourceFitler.getInstance();
		assertTrue(filter.isValidSong("月亮代表我的心", "邓丽君"));
		assertFalse(filter.isValidSong("测试歌曲", "测试歌手"));
		// Titles and singers that contain listed words are also rejected.
		assertFalse(filter.isValidSong("我的测试歌曲版", "测试歌手乐队"));
		assertFalse(filter.isValidSong("歌", "佚名歌手"));
		assertFalse(filter.isValidSong("铃声下载专区", "someone"));
		assertFalse(filter.isValidSong("歌", "someone", "彩铃合集"));
		// Null or blank fields count as valid.
		assertTrue(filter.isValidSong(null, null));
		assertTrue(filter.isValidSong("月亮代表我的心", null));
		assertTrue(filter.isValidSong(null, "邓丽君"));
		assertTrue(filter.isValidSinger(" "));
		assertFalse(filter.isAllValid(null, "彩铃", null));
	}
}
