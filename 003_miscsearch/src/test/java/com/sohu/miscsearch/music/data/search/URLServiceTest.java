/*
 * Tests the url feeding path. A queue file lists resource files, a FileFeeder reads urls from them
 * into a RequestQueue, a memory feeder keyed by the url's md5 hands out Requests, and pingback
 * prints each outcome to standard output. The pid file records the current resource file and a
 * byte offset, so a new feeder resumes where the last one stopped. All of these read their file
 * locations from the shared configuration, so each test points them at a temporary folder and
 * restores them afterwards.
 */
package com.sohu.miscsearch.music.data.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sohu.miscsearch.core.util.FileSystem;
import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class URLServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ConfigManager config = ConfigManager.getInstance();

	@Test
	public void feedsUrlsFromQueuedFilesAndResumesFromPidFile() throws Exception {
		String dir = folder.getRoot().getCanonicalPath();
		String urls = dir + "/urls.txt";
		FileSystem.write(urls, "http://a.com/1.mp3\nhttp://a.com/2.mp3\n");
		// The queue names a missing file first, then the url file twice, yet the feeder ends up
		// with just two requests.
		FileSystem.write(dir + "/queue.txt", dir + "/missing.txt\n" + urls + "\n" + urls + "\n");
		String pid = config.get("musicdatasearch", "pid.file");
		String queue = config.get("musicdatasearch", "resourcequeue.file");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		try {
			config.set("musicdatasearch", "pid.file", dir + "/service.pid");
			config.set("musicdatasearch", "resourcequeue.file", dir + "/queue.txt");
			URLService service = URLService.getInstance();
			// Starting the service consumes the queue file and leaves it empty.
			assertEquals("", FileSystem.read(dir + "/queue.txt"));
			// Feeding runs in the background, so the test polls for up to about five seconds for
			// both urls.
			for (int i = 0; i < 100 && service.dumpMemFeederList().size() < 2; i++)
				Thread.sleep(50);
			assertEquals(2, service.dumpMemFeederList().size());
			// The status shows the list size, the capacity of 1000 taken from memfeeder.size, and
			// a critical mark.
			assertTrue(service.getMemfeederStatus().startsWith("MemFeeder [running] [list.size:2][size:1000][critical:382]"));
			assertTrue(service.getMemFeeder().dumpByList().contains("[url:http://a.com/2.mp3]"));
			assertEquals(2, service.dumpMemFeederMap().size());

			Request first = service.getRequest();
			assertNotNull(first);
			// The map is keyed by the md5 of the url, so the request not yet handed out is found
			// by hashing the other url.
			Request second = (Request) service.dumpMemFeederMap().get(
					first.getUrl().endsWith("1.mp3") ? com.sohu.miscsearch.core.util.md5.Md5.MD5("http://a.com/2.mp3")
							: com.sohu.miscsearch.core.util.md5.Md5.MD5("http://a.com/1.mp3"));
			System.setOut(new PrintStream(out, true));
			// A successful pingback prints the title, artist and url joined by ###, a failed one
			// prints the url as invalid, and an unknown key prints nothing.
			service.pingback(first.getKey(), first.getUrl(), "title", "artist", true);
			service.pingback(second.getKey(), second.getUrl(), "t", "a", false);
			service.pingback("unknown", "http://x", "t", "a", true);
			System.setOut(stdout);
			assertEquals("PINGBACK_META:::title###artist###" + first.getUrl() + "\nINVALID_URL:::" + second.getUrl() + "\n",
					out.toString());
			assertNull(service.getRequest());
			service.shutdown();

			// A new feeder resumes after the lines already read, whatever ends them.
			FileSystem.write(urls, "http://a.com/3.mp3\r\nhttp://a.com/4.mp3\r\n", true);
			// Built on the pid file left by the service above, the new feeder returns nothing
			// until start is called.
			FileFeeder feeder = new FileFeeder(new RequestQueue(10));
			assertNull(feeder.getUrl());
			feeder.start();
			assertEquals("http://a.com/3.mp3", feeder.getUrl());
			assertEquals("http://a.com/4.mp3", feeder.getUrl());
			assertNull(feeder.getUrl());
			// The pid file holds the resource path and the byte offset read so far: two lines of
			// 19 bytes ending in \n plus two lines of 20 bytes ending in \r\n give 78.
			assertEquals(urls + "##78", FileSystem.read(dir + "/service.pid"));
		} finally {
			System.setOut(stdout);
			config.set("musicdatasearch", "pid.file", pid);
			config.set("musicdatasearch", "resourcequeue.file", queue);
		}
	}

	@Test
	public void emptyQueueFileStopsTheFeeder() throws Exception {
		String dir = folder.getRoot().getCanonicalPath();
		String pid = config.get("musicdatasearch", "pid.file");
		String queue = config.get("musicdatasearch", "resourcequeue.file");
		try {
			config.set("musicdatasearch", "pid.file", dir + "/p.pid");
			config.set("musicdatasearch", "resourcequeue.file", dir + "/q.txt");
			try {
				// With no queue file at the configured path, the constructor fails with
				// FileNotFoundException.
				new FileFeeder(new RequestQueue(10));
				throw new AssertionError("no resource file accepted");
			} catch (Exception expected) {
				assertTrue(expected instanceof java.io.FileNotFoundException);
			}
			FileSystem.write(dir + "/q.txt", "");
			new File(dir + "/p.pid").delete();
			try {
				new FileFeeder(new RequestQueue(10));
				throw new AssertionError("empty resource file accepted");
			} catch (Exception expected) {
				assertTrue(expected.getMessage().startsWith("empty resource file."));
			}
		} finally {
			config.set("musicdatasearch", "pid.file", pid);
			config.set("musicdatasearch", "resourcequeue.file", queue);
		}
	}

	@Test
	public void requestQueueHandsOutInOrder() {
		RequestQueue queue = new RequestQueue(3);
		queue.put(new Request("k1", "u1"));
		queue.put(new Request("k2", "u2"));
		assertEquals("u1<br>u2<br>", queue.dump());
		// currentStatus reports the number queued, the capacity and a critical mark, here 1 for a
		// capacity of 3.
		assertEquals("RequestQueue status [queue.size:2][size:3][critical:1]", queue.currentStatus());
		assertEquals("k1", queue.get().getKey());
		assertEquals("k2", queue.get().getKey());
	}

	@Test
	public void parseLogWritesRecordsAndCounts() throws Exception {
		File src = folder.newFile("req.log");
		FileSystem.write(src.getPath(), "http://a.com/1.mp3&title=%C4%E3%BA%C3&artist=abc\nbad line\n"
				+ "http://b.com/2.mp3&title=x[live]&artist=\n");
		String dest = folder.getRoot() + "/out.log";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			ParseLog.main(new String[0]);
			// The first run has no arguments and prints usage. The second parses the log, skipping
			// the bad line and stripping the live tag from the second title.
			ParseLog.main(new String[] { src.getPath(), dest });
		} finally {
			System.setOut(stdout);
		}
		assertEquals("你好###abc###http://a.com/1.mp3\nx######http://b.com/2.mp3\n", FileSystem.read(dest));
		String printed = out.toString();
		assertTrue(printed.startsWith("Usage ParseLog /path/source.log /path/dest.log\n"));
		// Three lines are counted as urls, two of them with a title and one with an artist, but
		// only two records are written out.
		assertTrue(printed.contains("output 2 records.\nEnd parse.\n所有url: 3\n有title: 2\n有artist: 1\n既有title 也有artist: 1\nparse OK!"));
	}
}
