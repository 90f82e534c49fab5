/*
 * Checks CharsetConverter's character tables: traditional and simplified Chinese in both
 * directions, full-width to half-width, lower-casing and the combined regulate table, plus the
 * HTML escaping of encodeString. Another test loads a custom table and a missing one through
 * setFiles and init, then restores the defaults. The last test checks that the client factory
 * returns a new client on each call.
 */
package com.sohu.frontweb.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.sohu.sohudb.AsyncSohuDBClient;
import com.sohu.sohudb.AsyncSohuDBClientFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CharsetConverterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final CharsetConverter converter = CharsetConverter.getInstance();

	@Test
	public void convertsBetweenTraditionalAndSimplified() {
		assertEquals('网', converter.getGBKOfBig5('網'));
		assertEquals("网页 a", converter.getGBKOfBig5("網頁 a"));
		assertEquals('網', converter.getBig5OfGBK('网'));
		assertEquals("網頁", converter.getBig5OfGBK("网页"));
		// Only "Big5" converts: encode keeps markup, encodeString escapes <, >, & and the double
		// quote, and for "GBK" or lower-case "big5" the text comes back unchanged, not even
		// escaped.
		assertEquals("網頁<b>", converter.encode("网页<b>", "Big5"));
		assertEquals("網頁&lt;b&gt; &amp; &quot;", converter.encodeString("网页<b> & \"", "Big5"));
		assertEquals("网页<b>", converter.encode("网页<b>", "GBK"));
		assertEquals("网页<b>", converter.encodeString("网页<b>", "big5"));
		// Null input gives an empty string rather than null.
		assertEquals("", converter.encode(null, "Big5"));
		assertEquals("", converter.getGBKOfBig5((String) null));
	}

	@Test
	public void widthCaseAndRegulation() {
		assertEquals("AB 1", converter.getHalfOfFull("ＡＢ　１"));
		assertEquals("ab 1", converter.toLowerCase("ＡＢ　１"));
		// regulate chains the tables: traditional to simplified, full-width to half-width, then
		// upper to lower case.
		assertEquals("网页ab1", CharsetConverter.regulate("網頁ＡＢ１"));
		assertEquals("", CharsetConverter.regulate((String) null));
		assertEquals("", converter.toLowerCase((String) null));
		assertEquals('网', CharsetConverter.map(CharsetConverter.CHARMAP_TC2SC, '網'));
		assertEquals('網', CharsetConverter.map(CharsetConverter.CHARMAP_SC2TC, '网'));
		assertEquals('A', CharsetConverter.map(CharsetConverter.CHARMAP_SBC2DBC, 'Ａ'));
		assertEquals('Ａ', CharsetConverter.map(CharsetConverter.CHARMAP_DBC2SBC, 'A'));
		assertEquals('a', CharsetConverter.map(CharsetConverter.CHARMAP_REGULATE, 'Ａ'));
		// No table ships for these: the character maps to itself.
		assertEquals('\ue000', CharsetConverter.map(CharsetConverter.CHARMAP_EXT2INT, '\ue000'));
		assertEquals('網', CharsetConverter.map(CharsetConverter.CHARMAP_PHRASE, '網'));
		assertEquals('網', CharsetConverter.map(CharsetConverter.CHARMAP_MAX_DEFINED, '網'));
	}

	@Test
	public void initLoadsNamedFilesAndKeepsMapOfMissingOne() throws Exception {
		File table = folder.newFile("t.ctb");
		try (FileOutputStream os = new FileOutputStream(table)) {
			for (int i = 0; i < 65536; i++) {
				// An identity table except that 'x' maps to 'y', each entry written low byte then
				// high byte, the order CharMap.load reads.
				int c = i == 'x' ? 'y' : i;
				os.write(c & 0xff);
				os.write(c >> 8);
			}
		}
		try {
			// The file replaces the first table; the missing second file leaves the second table
			// as it was, so sc2tc still maps 网 to 網.
			CharsetConverter.setFiles(new String[] { table.getPath(), folder.getRoot() + "/missing.ctb" });
			CharsetConverter.init();
			assertEquals('y', CharsetConverter.tc2sc('x'));
			assertEquals('網', CharsetConverter.tc2sc('網'));
			assertEquals('網', CharsetConverter.sc2tc('网'));
		} finally {
			// Restores the default tables so other tests see 'x' map to itself again.
			CharsetConverter.initDefault();
		}
		assertEquals('x', CharsetConverter.tc2sc('x'));
	}

	@Test
	public void factoryMakesNewClientEachCall() {
		AsyncSohuDBClientFactory factory = new AsyncSohuDBClientFactory();
		Object first = factory.newInstance();
		assertTrue(first instanceof AsyncSohuDBClient);
		assertNotNull(factory.newInstance());
		// Compared with a third call, since every call must give a distinct object.
		assertNotSame(first, factory.newInstance());
	}
}
