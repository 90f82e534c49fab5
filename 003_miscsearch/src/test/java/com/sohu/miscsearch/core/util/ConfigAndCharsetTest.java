/*
 * Tests the shared configuration singleton and the charset helpers against the configuration and
 * conversion tables on the test classpath. The configuration test reads keys from the default area
 * and from a named area, and checks the fallbacks for missing or unparsable values. It also writes
 * a value that must reach the area's backing file, then restores it. The charset tests round-trip
 * GBK bytes read as Latin-1, map traditional to simplified characters, fold full-width forms to
 * half-width and compare the regulate variants.
 */
package com.sohu.miscsearch.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConfigAndCharsetTest {

	private final ConfigManager config = ConfigManager.getInstance();

	@Test
	public void readsDefaultAndNamedAreasAndWritesBack() {
		assertEquals("UTF-8", config.get("env.os.charset"));
		assertEquals(1000, config.getInt("musicdatasearch", "queue.size"));
		assertEquals(1000L, config.getLong("musicdatasearch", "memfeeder.size"));
		// A value that is not a number reads as -1 from getInt, the same result as a missing key.
		assertEquals(-1, config.getInt("env.os.charset"));
		assertEquals(-1L, config.getLong("no.such.key"));
		assertNull(config.get("no.such.key"));
		assertNull(config.get("nosucharea", "queue.size"));
		assertFalse(config.getBoolean("no.such.key"));
		assertFalse(config.getBoolean("nosucharea", "x"));
		// The named area's backing file path is itself a key of the default area, so the written
		// value can be checked on disk.
		String file = config.get("musicdatasearch.file");
		try {
			config.setInt("musicdatasearch", "memfeeder.size", 7);
			assertEquals(7, config.getInt("musicdatasearch", "memfeeder.size"));
			assertTrue(FileSystem.read(file).contains("\nmemfeeder.size=7\n"));
			config.setBoolean("musicdatasearch", "flag", true);
			assertTrue(config.getBoolean("musicdatasearch", "flag"));
			// setBoolean changes the value in memory, but as this check shows it does not write
			// the flag to the file the way setInt does.
			assertFalse(FileSystem.read(file).contains("flag"));
		} finally {
			// Restores the shipped value so later runs and other tests see 1000 again.
			config.setInt("musicdatasearch", "memfeeder.size", 1000);
		}
		assertTrue(FileSystem.read(file).contains("\nmemfeeder.size=1000\n"));
	}

	@Test
	public void convertsBetweenCharsets() throws Exception {
		String gbkAsLatin = new String("你好".getBytes("GBK"), "ISO-8859-1");
		assertEquals("你好", CharSet.convert(gbkAsLatin, "ISO-8859-1", "GBK"));
		// An unknown target charset returns the input unchanged instead of throwing.
		assertEquals("abc", CharSet.convert("abc", "ISO-8859-1", "no-such-charset"));
		assertNull(CharSet.convert(null, "UTF-8", "GBK"));
		assertEquals("网頁", CharSet.os2db("网頁"));
		assertEquals("网頁", CharSet.db2os("网頁"));
	}

	@Test
	public void charConvertMapsTraditionalToSimplified() {
		assertEquals("网页 ABC", CharConvert.tc2sc("網頁 ABC"));
		assertEquals('\u8457', CharConvert.tc2sc('\u8457'));
		assertNull(CharConvert.tc2sc((String) null));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			CharConvert.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().startsWith("所有网页    图片    新闻    网上论坛    网页目录"));
	}

	@Test
	public void charsetConverterUsesConfiguredTables() {
		CharsetConverter converter = CharsetConverter.getInstance();
		assertEquals('網', converter.getBig5OfGBK('网'));
		assertEquals("網頁", converter.getBig5OfGBK("网页"));
		assertEquals("网页", converter.getGBKOfBig5("網頁"));
		assertEquals("网页", CharsetConverter.tc2sc("網頁"));
		assertEquals("AB \" .", converter.getHalfOfFull("ＡＢ　“　。"));
		assertEquals("ab", converter.toLowerCase("ＡＢ"));
		assertEquals("网页ab x", CharsetConverter.regulate("網頁ＡＢ\tX"));
		assertEquals("网页AB x", CharsetConverter.regulate2("網頁ＡＢ\tx"));
		// regulateCtrl folds full-width letters and maps to simplified characters, but unlike
		// regulate it keeps the tab and the letter case.
		assertEquals("网AB\tx", CharsetConverter.regulateCtrl("網ＡＢ\tx"));
		assertEquals("", CharsetConverter.regulate((String) null));
		assertEquals("", converter.getGBKOfBig5((String) null));
	}
}
