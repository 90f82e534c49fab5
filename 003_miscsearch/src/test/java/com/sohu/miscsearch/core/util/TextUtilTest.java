/*
 * Tests the text cleaners: DataFilter's blacklist and leach, QuerySyntax, the Lucene
 * special-character escaper, the standard-postfix check, Chinese word segmentation and HTML text
 * extraction. DataFilter reads its lists from classpath resources. One test rewrites the blacklist
 * file in place to show that refresh reloads it.
 */
package com.sohu.miscsearch.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sohu.miscsearch.music.util.LuceneSpecialCharFilter;
import com.sohu.miscsearch.music.util.PostfixUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class TextUtilTest {

	@Test
	public void dataFilterBlacklistsAndLeaches() {
		assertTrue(DataFilter.inBlacklist(" see www.abc.com "));
		assertTrue(DataFilter.inBlacklist("QQ:123456"));
		assertFalse(DataFilter.inBlacklist("月亮代表我的心"));
		assertEquals("月亮代表我的心", DataFilter.leach(" 月亮代表我的心[live]【现场】.MP3"));
		// A title holding a blacklisted phrase is dropped entirely, giving an empty string.
		assertEquals("", DataFilter.leach("免费下载 月亮"));
		assertEquals("", DataFilter.leach(null));
		assertEquals("", DataFilter.leach("   "));
	}

	@Test
	public void dataFilterRefreshReadsTheListsAnew() throws Exception {
		Path blacklist = Paths.get(DataFilter.class.getResource("/blacklist").toURI());
		byte[] kept = Files.readAllBytes(blacklist);
		try {
			// Replaces the list with only the QQ-number pattern, so the phrase that emptied the
			// title before no longer matches.
			Files.write(blacklist, "(?i)qq[:：]?\\s*\\d{5,}\n".getBytes("UTF-8"));
			DataFilter.refresh();
			assertEquals("免费下载 月亮", DataFilter.leach("免费下载 月亮"));
		} finally {
			// Writes back the kept bytes and reloads them, so other tests see the shipped list.
			Files.write(blacklist, kept);
			DataFilter.refresh();
		}
		assertEquals("", DataFilter.leach("免费下载 月亮"));
	}

	@Test
	public void querySyntaxFilters() {
		assertEquals("a b  c  d", QuerySyntax.filterQuery("a+b (c) d"));
		assertEquals("梁静茹", QuerySyntax.stringFilter("梁静茹[www.rosechanel.com] "));
		assertEquals("x  y", QuerySyntax.stringFilter("(x) http://www.a.com y"));
		assertEquals("ab", QuerySyntax.stringFilter("www.a.comab"));
		assertEquals(null, QuerySyntax.filterQuery(null));
	}

	@Test
	public void luceneSpecialCharsAndPostfixes() {
		// Each special character is backslash-escaped, and the operator word AND comes out
		// lowercased.
		assertEquals("a\\+b and c\\&& \\(d\\) toP", LuceneSpecialCharFilter.filter("a+b AND c&& (d) TOP"));
		assertEquals("", LuceneSpecialCharFilter.filter(null));
		assertEquals(".MP3", PostfixUtil.getSTDPostfix(" .MP3 "));
		// Only known media postfixes count, and the leading dot is required.
		assertEquals("", PostfixUtil.getSTDPostfix(".exe"));
		assertEquals("", PostfixUtil.getSTDPostfix("mp3"));
		assertFalse(PostfixUtil.isSTDPostfix(null));
	}

	@Test
	public void segmentsChineseText() {
		assertEquals("我 爱 北京 天安门 abc", SogouSegment.getInstance().segment("我爱北京天安门ABC"));
	}

	@Test
	public void extractsTextOfHtmlInDocumentOrder() throws Exception {
		assertEquals("helloboldworldx", TextExtractor.getInstance().setHTML("hello <b>bold</b> world<p>x</p>").extract());
		assertEquals("歌手周杰伦七里香下载", TextExtractor.getInstance()
				.setHTML("<html><body><p>歌手周杰伦</p><div><b>七里香</b>下载</div></body></html>").extract());
	}
}
