/*
 * Checks the hex digest helpers and URL normalization against fixed expected strings. Md5.MD5
 * gives lowercase hex, both for a string and for a stream. ExtMd5.MD5 gives the same digits in
 * uppercase, and extMD5 puts 'x' in place of the first character, which isExtMD5 uses to tell the
 * two forms apart. URL ids are built from the normalized URL, so case, a port of 80 and dot
 * segments do not change the id.
 */
package com.sohu.miscsearch.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sohu.miscsearch.core.util.md5.Md5;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class UrlAndMd5Test {

	@Test
	public void md5AndExtendedMd5() {
		assertEquals("c4ca4238a0b923820dcc509a6f75849b", Md5.MD5("1"));
		assertEquals("c4ca4238a0b923820dcc509a6f75849b", Md5.MD5(new ByteArrayInputStream("1".getBytes())));
		assertEquals("C4CA4238A0B923820DCC509A6F75849B", ExtMd5.MD5("1"));
		assertEquals("x4CA4238A0B923820DCC509A6F75849B", ExtMd5.extMD5("1"));
		assertEquals("x4CA4238A0B923820DCC509A6F75849B", ExtMd5.extMD5(new ByteArrayInputStream("1".getBytes())));
		assertTrue(ExtMd5.isExtMD5(ExtMd5.extMD5("1")));
		assertFalse(ExtMd5.isExtMD5(ExtMd5.MD5("1")));
	}

	@Test
	public void normalizesUrlsAndMakesIds() {
		// Scheme and host are lowercased, port 80 is dropped, and "./" and "b/../" are resolved.
		assertEquals("http://www.abc.com/a/c.mp3", URLUtil.normalizeURL("HTTP://WWW.Abc.COM:80/a/./b/../c.mp3"));
		assertEquals("http://a.com/a/", URLUtil.normalizeURL("http://a.com/a/b/.."));
		assertEquals("http://a.com/a/b/", URLUtil.normalizeURL("http://a.com/a/b/."));
		// A ".." at the root stays at the root instead of failing.
		assertEquals("http://a.com/", URLUtil.normalizeURL("http://a.com/.."));
		// An unknown scheme and a blank string both give an empty string, not null.
		assertEquals("", URLUtil.normalizeURL("abc://x"));
		assertEquals("", URLUtil.normalizeURL(" "));
		String id = URLUtil.globalID("HTTP://WWW.Abc.COM:80/a/c.mp3", 1);
		// The id is the type digit followed by the digest, cut to 16 characters; here that is "1"
		// plus the first 15 hex digits.
		assertEquals(("1" + Md5.MD5("http://www.abc.com/a/c.mp3")).substring(0, 16), id);
		// The fields are joined as lyric, singer, title, album, which is not the argument order.
		assertEquals(("7" + Md5.MD5("lyricsingertitlealbum")).substring(0, 16),
				URLUtil.globalLyricID("title", "album", "singer", "lyric"));
	}
}
