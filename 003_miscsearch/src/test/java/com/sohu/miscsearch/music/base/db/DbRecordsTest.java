/*
 * Exercises the database layer end to end: the connection pools, the generic SQL helpers,
 * ImportLog, and the managers for the music, cache, eigenvalue, lyric, history, ring and
 * fixed-sort tables. Tables are truncated once before the class, and most tests delete the rows
 * they add. The managers are singletons. createItem hands out an unsaved item with id 0,
 * autoUpdate stores or updates it, and getItem loads a row by id or by a key such as a global id
 * or url.
 */
package com.sohu.miscsearch.music.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sohu.miscsearch.core.log.ImportLog;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;
import com.sohu.miscsearch.music.util.URLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the MariaDB database that db/setup.sh prepares.
 */
public class DbRecordsTest {

	@BeforeClass
	public static void emptyTables() throws Exception {
		// The pool named baseDB reaches the tables under test. Truncating them here keeps rows
		// left from earlier runs from changing the counts the tests check.
		try (Connection c = ConnectionPool.getConnection("baseDB")) {
			for (String table : new String[] { "music", "music_cache", "eigenvalue", "lyric", "music_history",
					"wirelessring", "meddler", "import_log" })
				c.createStatement().execute("truncate table " + table);
		}
	}

	/**
	 * Returns the row count and the summed success and failed counts of one project, read over a
	 * direct connection from the test pool instead of a pooled one.
	 */
	private static long[] importCounts(String project) throws Exception {
		try (Connection c = ConnectionPool.newConnection("test");
				PreparedStatement p = c.prepareStatement("select count(*), sum(success), sum(failed) from import_log where project=?")) {
			p.setString(1, project);
			ResultSet r = p.executeQuery();
			r.next();
			return new long[] { r.getLong(1), r.getLong(2), r.getLong(3) };
		}
	}

	@Test
	public void poolsConnectAndExecuteSQL() throws Exception {
		try (Connection pooled = ConnectionPool.getConnection("fixsort"); Connection direct = ConnectionPool.newConnection("test")) {
			assertTrue(pooled.isValid(2));
			assertTrue(direct.isValid(2));
		}
		assertThrows(Exception.class, () -> ConnectionPool.newConnection("nosuchpool"));
		MusicDBManager manager = MusicDBManager.getInstance();
		assertTrue(manager.executeSQL("select count(*) from music", "baseDB"));
		// executeSQL reports whether a result set came back: true for the select, false for the
		// delete.
		assertFalse(manager.executeSQL("delete from wirelessring", "baseDB"));
		// Errors in the SQL surface as SQLException rather than as a false result.
		assertThrows(SQLException.class, () -> manager.executeSQL("select nothing from nowhere", "baseDB"));
	}

	@Test
	public void loadsAndUpdatesReportDatabaseErrors() throws Exception {
		String[] tables = { "lyric", "music_history", "wirelessring", "meddler" };
		// Renaming each table away makes every load or update below fail at the database, which
		// shows that the managers pass the error on.
		try (Connection c = ConnectionPool.getConnection("baseDB")) {
			for (String table : tables)
				c.createStatement().execute("rename table " + table + " to " + table + "_away");
			try {
				assertThrows(SQLException.class, () -> LyricDBManager.getInstance().getItem(1L));
				assertThrows(SQLException.class, () -> MusicHistoryDBManager.getInstance().getItem(1L));
				assertThrows(SQLException.class, () -> RingDBManager.getInstance().getItem(1L));
				assertThrows(SQLException.class, () -> FixSortDBManager.getInstance().update("爱", "2026-03-04 05:06:07", 1));
			} finally {
				for (String table : tables)
					c.createStatement().execute("rename table " + table + "_away to " + table);
			}
		}
	}

	@Test
	public void importLogAddsUpCountsWithinTheHour() throws Exception {
		assertTrue(ImportLog.put("proj", "vendor", 3, 1));
		// A second put for the same project and vendor within the hour adds to the existing row:
		// success 3+2=5, failed 1+5=6, and still only one row.
		assertTrue(ImportLog.put("proj", "vendor", 2, 5));
		long[] counts = importCounts("proj");
		assertEquals(1, counts[0]);
		assertEquals(5, counts[1]);
		assertEquals(6, counts[2]);
		// main writes one entry under the project name test, which the next check counts.
		ImportLog.main(new String[0]);
		assertEquals(1, importCounts("test")[0]);
	}

	@Test
	public void musicItemsInsertUpdateLoadAndDelete() throws Exception {
		MusicDBManager manager = MusicDBManager.getInstance();
		assertNull(manager.getItem("gid-1"));
		assertNull(manager.getItem(99999L));
		MusicDBItem item = (MusicDBItem) manager.createItem("gid-1");
		assertEquals(0, item.getId());
		item.setType("RING");
		// A type other than the music type is refused, and nothing is stored.
		assertFalse(manager.autoUpdate(item));
		item.setType(MusicDBItem.MCACHE_TYPE_MUSIC);
		item.setTitle("月亮");
		// The url is stored normalized: scheme and host are lowercased and the .. segment is
		// resolved.
		item.setUrl("HTTP://WWW.A.COM/x/../song.mp3");
		assertTrue(manager.autoUpdate(item));
		MusicDBItem loaded = (MusicDBItem) manager.getItem("gid-1");
		assertTrue(loaded.getId() > 0);
		assertEquals("月亮", loaded.getTitle());
		assertEquals("http://www.a.com/song.mp3", loaded.getUrl());
		loaded.setAlbum("专辑");
		assertTrue(manager.autoUpdate(loaded));
		assertEquals("专辑", ((MusicDBItem) manager.getItem(loaded.getId())).getAlbum());
		assertEquals(1, manager.getCountBySQL("select count(*) from music"));
		ArrayList items = manager.getItems("select * from music");
		assertEquals("gid-1", ((MusicDBItem) items.get(0)).getGlobalid());

		MusicCacheDBItem cache = new MusicCacheDBItem();
		cache.setUrl("http://www.a.com/song.mp3");
		cache.setTitle("新歌名");
		cache.setType(MusicCacheDBItem.MCACHE_TYPE_ACCOMPANY);
		// Gives the row the global id derived from the cache url, so that a MusicDBItem built from
		// the cache entry finds this same row.
		loaded.setGlobalid(URLUtil.globalID(cache.getUrl(), 1));
		assertTrue(manager.autoUpdate(loaded));
		// Building from a cache item finds the existing row by that global id and takes the cache
		// fields. Saving it therefore updates rather than inserts, as the count of 1 and the new
		// title show.
		MusicDBItem fromCache = new MusicDBItem(cache);
		assertEquals(loaded.getId(), fromCache.getId());
		assertTrue(fromCache.autoUpdate());
		assertEquals(1, manager.getCountBySQL("select count(*) from music"));
		assertEquals("新歌名", ((MusicDBItem) manager.getItem(loaded.getId())).getTitle());

		assertTrue(manager.delete(fromCache));
		assertNull(manager.getItem(loaded.getId()));
	}

	@Test
	public void musicCacheItemsByUrlAndVendor() throws Exception {
		MusicCacheDBManager manager = MusicCacheDBManager.getInstance();
		MusicCacheDBItem item = (MusicCacheDBItem) manager.createItem("http://www.b.com/c.mp3");
		assertEquals(0, item.getId());
		// Setting the title trims it and strips the bracketed live tag, but keeps the markup until
		// it is stored.
		item.setTitle(" <b>歌</b>[live] ");
		assertEquals("<b>歌</b>", item.getTitle());
		// An artist holding a blacklisted phrase becomes empty.
		item.setArtist("免费下载 someone");
		assertEquals("", item.getArtist());
		item.setVendortype("v");
		item.setVendorid("v-1");
		// With no type set, saving fails.
		assertFalse(item.autoUpdate());
		item.setType(MusicCacheDBItem.MCACHE_TYPE_MUSIC);
		assertTrue(manager.autoUpdate(item));

		// Lookup by url normalizes it first, so a different case and a .. segment still find the
		// row. The stored title has its markup escaped as HTML entities.
		MusicCacheDBItem byUrl = (MusicCacheDBItem) manager.getItem("HTTP://www.b.com/a/../c.mp3");
		assertEquals("&lt;b&gt;歌&lt;/b&gt;", byUrl.getTitle());
		// The vendor type and vendor id together also identify the row.
		MusicCacheDBItem byVendor = new MusicCacheDBItem("v", "v-1");
		assertEquals(byUrl.getId(), byVendor.getId());
		byVendor.setMoved(MusicCacheDBItem.MOVE_SUCCESS);
		assertTrue(byVendor.autoUpdate());
		assertEquals(MusicCacheDBItem.MOVE_SUCCESS, ((MusicCacheDBItem) manager.getItem(byUrl.getId())).getMoved());
		assertEquals(1, manager.getCountBySQL("select count(*) from music_cache"));
		assertEquals(1, manager.getItems("select * from music_cache").size());
		assertNull(manager.getItem("http://www.b.com/none.mp3"));
		assertTrue(byVendor.delete());
		assertNull(manager.getItem(byUrl.getId()));
	}

	@Test
	public void eigenvaluesInsertWhenMissingAndUpdateWhenPresent() throws Exception {
		EigenvalueDBManager manager = EigenvalueDBManager.getInstance();
		assertNull(manager.getItem("md5x"));
		assertNull(manager.getItem(1L));
		EigenvalueDBItem item = (EigenvalueDBItem) manager.createItem("md5x");
		// isExist stays false until the row is stored. autoUpdate inserts such an item and updates
		// one that was loaded.
		assertFalse(item.isExist());
		item.setEigenvalue("e1");
		assertTrue(manager.autoUpdate(item));
		EigenvalueDBItem again = (EigenvalueDBItem) manager.getItem("md5x");
		assertEquals("e1", again.getEigenvalue());
		again.setEigenvalue("e2");
		assertTrue(manager.autoUpdate(again));
		assertEquals(1, manager.getCountBySQL("select count(*) from eigenvalue"));
		assertEquals("e2", ((EigenvalueDBItem) manager.getItems("select * from eigenvalue").get(0)).getEigenvalue());
		assertTrue(again.delete());
		assertNull(manager.getItem("md5x"));
	}

	@Test
	public void lyricsByIdAndGlobalid() throws Exception {
		LyricDBManager manager = LyricDBManager.getInstance();
		// md5IsExist and metaIsExist run a count query and are true only when it counts a row, so
		// they are false on the empty table.
		assertFalse(manager.md5IsExist("select count(*) from lyric"));
		assertNull(manager.getItem("lgid"));
		LyricDBItem item = (LyricDBItem) manager.createItem("lgid");
		item.setTitle("歌");
		item.setLyric("[00:01.00]词");
		item.setUrl("HTTP://www.c.com/a.lrc");
		assertTrue(manager.autoUpdate(item));
		LyricDBItem loaded = (LyricDBItem) manager.getItem("lgid");
		assertEquals("[00:01.00]词", loaded.getLyric());
		assertEquals("http://www.c.com/a.lrc", loaded.getUrl());
		assertTrue(manager.md5IsExist("select count(*) from lyric"));
		assertTrue(manager.metaIsExist("select count(*) from lyric"));
		assertFalse(manager.metaIsExist("select count(*) from lyric where isdel=1"));
		// isdel only flags the row: it stays in the table, and getCountBySQL still counts it.
		loaded.setIsdel(1);
		assertTrue(manager.autoUpdate(loaded));
		assertEquals(1, ((LyricDBItem) manager.getItem(loaded.getId())).getIsdel());
		assertEquals(1, manager.getCountBySQL("select count(*) from lyric"));
		assertEquals(1, manager.getItems("select * from lyric").size());
		assertTrue(manager.delete(loaded));
		assertNull(manager.getItem(loaded.getId()));
	}

	@Test
	public void historyByIdAndUrl() throws Exception {
		MusicHistoryDBManager manager = MusicHistoryDBManager.getInstance();
		// The url key is normalized both on create and on lookup, so the two spellings refer to
		// one row.
		MusicHistoryDBItem item = (MusicHistoryDBItem) manager.createItem("http://www.d.com/x/../h.mp3");
		assertEquals(0, item.getId());
		item.setTitle("歌[live]");
		assertTrue(manager.autoUpdate(item));
		MusicHistoryDBItem loaded = (MusicHistoryDBItem) manager.getItem("HTTP://www.d.com/h.mp3");
		assertEquals("歌", loaded.getTitle());
		loaded.setSize(42);
		assertTrue(manager.autoUpdate(loaded));
		assertEquals(42, ((MusicHistoryDBItem) manager.getItem(loaded.getId())).getSize());
		assertEquals(1, manager.getCountBySQL("select count(*) from music_history"));
		assertEquals(1, manager.getItems("select * from music_history").size());
		assertTrue(manager.delete(loaded));
		assertNull(manager.getItem(loaded.getId()));
	}

	@Test
	public void ringsStoreTheirThreeUrlsNormalized() throws Exception {
		RingDBManager manager = RingDBManager.getInstance();
		RingDBItem item = (RingDBItem) manager.createItem("rgid");
		// All three urls are normalized on save, the same way as a music url.
		item.setRbturl("HTTP://www.e.com/a/../rbt.mp3");
		item.setRingurl("HTTP://www.e.com/ring.mp3");
		item.setDownurl("HTTP://WWW.E.COM/down.mp3");
		item.setLnum(3);
		assertTrue(manager.autoUpdate(item));
		RingDBItem loaded = (RingDBItem) manager.getItem("rgid");
		assertEquals("http://www.e.com/rbt.mp3", loaded.getRbturl());
		assertEquals("http://www.e.com/ring.mp3", loaded.getRingurl());
		assertEquals("http://www.e.com/down.mp3", loaded.getDownurl());
		loaded.setLnum(4);
		assertTrue(manager.autoUpdate(loaded));
		assertEquals(4, ((RingDBItem) manager.getItem(loaded.getId())).getLnum());
		assertEquals(1, manager.getCountBySQL("select count(*) from wirelessring"));
		assertEquals(1, manager.getItems("select * from wirelessring").size());
		assertTrue(manager.delete(loaded));
		assertNull(manager.getItem(loaded.getId()));
	}

	@Test
	public void fixSortGoesOnlineAndOffline() throws Exception {
		FixSortDBManager manager = FixSortDBManager.getInstance();
		// insert returns false without storing anything when the first, second or fourth argument
		// is null.
		assertFalse(manager.insert(null, "t", 1, "m", null, null, null, null, null, null, null, 0, null));
		assertFalse(manager.insert("q", null, 1, "m", null, null, null, null, null, null, null, 0, null));
		assertFalse(manager.insert("q", "t", 1, null, null, null, null, null, null, null, null, 0, null));
		// The rows are inserted as t2 then t1, yet they are read back with t1 first. t1 carries 1
		// and t2 carries 2 in the third argument.
		assertTrue(manager.insert("爱", "t2", 2, "m2", "s2", "a", "v", null, null, "2026-01-01 00:00:00",
				"2026-01-02 00:00:00", 0, "ed"));
		assertTrue(manager.insert("爱", "t1", 1, "m1", "s1", "a", "v", null, null, "2026-01-01 00:00:00",
				"2026-01-02 00:00:00", 0, "ed"));
		ArrayList<FixSortDBItem> items = manager.getItemsByQueryword("爱");
		assertEquals("t1", items.get(0).getTid());
		assertEquals("t2", items.get(1).getTid());
		// An empty query word gives null rather than an empty list.
		assertNull(manager.getItemsByQueryword(""));
		assertEquals("爱", manager.getEditQueryWords().get(0));
		// getEditQueryWords returns a flat list of word and time pairs, and the time comes back in
		// the database timestamp form with a trailing .0.
		assertEquals("2026-01-02 00:00:00.0", manager.getEditQueryWords().get(1));
		// getAll filters by the valid state: both new rows are in state 0 and none in state 1,
		// while state 5 gives null.
		assertEquals(2, manager.getAll("爱", 0).size());
		assertEquals(0, manager.getAll("爱", 1).size());
		assertNull(manager.getAll("爱", 5));

		// update sets the state and time of every row of the word. After state 1, the word and its
		// new time appear in getOnlineQueryWords.
		manager.update("爱", "2026-03-04 05:06:07", 1);
		assertEquals(2, manager.getAll("爱", 1).size());
		assertEquals("[爱, 2026-03-04 05:06:07.0]", manager.getOnlineQueryWords().toString());
		assertEquals(2, manager.getItems("爱", "select * from meddler where queryword=?").size());
		// After state 2, no row is left in state 0, and both rows are found with valid=2.
		manager.update("爱", "2026-03-05 00:00:00", 2);
		assertEquals(0, manager.getAll("爱", 0).size());
		assertEquals(2, manager.getItems("爱", "select * from meddler where valid=2 and queryword=?").size());
		// Once the rows are deleted, the word gives an empty list rather than null.
		assertTrue(manager.deleteByQueryword("爱"));
		assertEquals(0, manager.getItemsByQueryword("爱").size());
	}
}
