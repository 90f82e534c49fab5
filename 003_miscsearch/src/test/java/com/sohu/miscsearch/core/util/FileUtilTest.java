/*
 * Tests the file helpers against a temporary folder. FileSystem writes, appends, serializes
 * objects, moves and deletes, and it creates missing parent folders on write. FileNameUtil splits
 * and resolves urls and builds hashed paths. Backup moves a file into folders named by the current
 * hour, day and month. A read of a missing file gives an empty string or null, not an exception.
 */
package com.sohu.miscsearch.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void fileSystemWritesReadsMovesAndDeletes() {
		String dir = folder.getRoot().getPath();
		String a = dir + "/new/sub/a.txt";
		assertTrue(FileSystem.write(a, "one"));
		assertTrue(FileSystem.write(a, "+two", true));
		assertEquals("one+two", FileSystem.read(a));
		assertTrue(FileSystem.writeObject(dir + "/obj/o.bin", new int[] { 1, 2 }));
		assertEquals(2, ((int[]) FileSystem.readObject(dir + "/obj/o.bin"))[1]);
		assertNull(FileSystem.readObject(dir + "/none.bin"));
		assertEquals("", FileSystem.read(dir + "/none.txt"));
		FileSystem.write(dir + "/b.txt", "old");
		// Moving onto an existing file succeeds and replaces its content, as the next read shows.
		assertTrue(FileSystem.move(a, dir + "/b.txt"));
		assertEquals("one+two", FileSystem.read(dir + "/b.txt"));
		assertFalse(new File(a).exists());
		// The source is gone after the first move, so a second move from it fails.
		assertFalse(FileSystem.move(a, dir + "/c.txt"));
		assertTrue(FileSystem.delete(dir + "/b.txt"));
		assertFalse(new File(dir + "/b.txt").exists());
		// A plain name is written in the working folder.
		assertTrue(FileSystem.write("FileUtilTest.tmp", "plain"));
		assertEquals("plain", FileSystem.read("FileUtilTest.tmp"));
		assertTrue(FileSystem.delete("FileUtilTest.tmp"));
	}

	@Test
	public void fileNameUtilSplitsUrls() {
		String url = "http://a.com/x/y.html?q=1";
		assertEquals("http://a.com/z.html", FileNameUtil.normalizeUrl("http://a.com/x/y.html", "../z.html"));
		assertEquals("https://b.com/z.html", FileNameUtil.normalizeUrl("http://a.com/x/y.html", "https://b.com/z.html"));
		assertEquals("http://a.com/x/", FileNameUtil.normalizeUrl("http://a.com/x/y.html", "./"));
		assertEquals("\\x\\a.html", FileNameUtil.file2url("C:\\www.root\\x\\a.html", "C:\\www.root"));
		assertEquals("a.com", FileNameUtil.getDomain(url));
		assertEquals("http://a.com/x/", FileNameUtil.getFilePath(url));
		assertEquals("y", FileNameUtil.getFileName(url));
		assertEquals("song", FileNameUtil.getFileName("song.mp3"));
		assertEquals(".html", FileNameUtil.getFileExt(url));
		assertEquals("http://a.com/x/y.html", FileNameUtil.getBaseURL(url));
		assertEquals("q=1", FileNameUtil.getURLParam(url));
		// The hashed path puts the file under two folders built from the last four digits of its
		// name, taken in pairs from the end: 123456 gives 56, then 34.
		assertEquals("/d/56/34/123456.txt", FileNameUtil.getHashFile("/d/123456.txt"));
		assertNull(FileNameUtil.getHashFile("abc.html"));
		// With only four digits, both pair folders are 11, and the path uses the platform
		// separator with no leading folder.
		assertEquals("11" + File.separator + "11" + File.separator + "1111", FileNameUtil.getHashFile("1111"));
	}

	@Test
	public void backupMovesIntoHourDayAndMonthFolders() throws Exception {
		File src = folder.newFile("data.log");
		String target = folder.getRoot() + "/backup";
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, so one is added to match the folder numbers Backup uses.
		int month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH), hour = now.get(Calendar.HOUR_OF_DAY);
		assertTrue(Backup.backupByHour(src.getPath(), target));
		File moved = new File(target + "/" + hour + "/data.log");
		// The move may finish after backupByHour returns, so the test polls for up to about five
		// seconds (100 checks, 50 ms apart).
		for (int i = 0; i < 100 && !moved.exists(); i++)
			Thread.sleep(50);
		assertTrue(moved.exists());
		assertFalse(src.exists());
		// The source was already moved away, so backing it up again by day fails.
		assertFalse(Backup.backupByDay(src.getPath(), target));
		assertTrue(Backup.move(moved.getPath(), target + "/" + month + "/" + day + "/data.log"));
		assertTrue(new File(target + "/" + month + "/" + day + "/data.log").exists());
		// A folder cannot be moved to a path below itself, and a bare name with no folder part is
		// also refused.
		assertFalse(Backup.move(target, target + "/x/y"));
		assertFalse(Backup.move(target, "plain.log"));
	}
}
