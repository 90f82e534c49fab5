/*
 * Tests lyric parsing and cleanup. LyricAnalyzer reads LRC tags and timed lines, strips text that
 * matches the regex file given to it, and keeps untimed text as it is. LyricRubbishFilter trims
 * fields and accepts lyrics only when enough clean lines remain.
 */
package com.sohu.miscsearch.core.util.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LyricTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String LRC = "[ti:月亮]\n[ar:邓丽君]\n[al:金曲]\n[by:www.lrc.com]\n[offset:500]\n"
			+ "[00:01.00]你问我爱你有多深\n[00:05.00][00:09.00]我爱你有几分 www.lrc.com\n";

	@Test
	public void parsesTagsTimedLinesAndPlainText() throws Exception {
		File regex = folder.newFile("regex");
		try (FileWriter w = new FileWriter(regex)) {
			// Each line of this file is a pattern removed from lyric text, here a site address
			// together with the spaces before it.
			w.write("\\s*www\\.\\S+\n");
		}
		LyricAnalyzer lrc = new LyricAnalyzer(new StringReader(LRC), regex.getPath());
		assertTrue(lrc.isLyricFormat());
		assertTrue(lrc.parse());
		assertEquals("月亮", lrc.getTitle());
		assertEquals("邓丽君", lrc.getArtist());
		assertEquals("金曲", lrc.getAlbum());
		assertEquals("", lrc.getByAuthor().trim());
		assertEquals("500", lrc.getOffset());
		assertEquals("你问我爱你有多深\n我爱你有几分", lrc.getContent());
		// The optimized lyric keeps both time tags of a line that repeats at two times.
		assertTrue(lrc.getOptimizeLyric().endsWith("\n[00:05.00][00:09.00]我爱你有几分"));

		LyricAnalyzer plain = new LyricAnalyzer();
		plain.parse("just words\nno times");
		assertEquals("just words\nno times", plain.getContent());
		// A single timed line is not enough to count as LRC format.
		assertFalse(new LyricAnalyzer("[00:01.00]too short").isLyricFormat());
	}

	@Test
	public void rubbishFilterKeepsLyricsOfTwelveCleanLines() {
		StringBuilder content = new StringBuilder("歌词来自 www.abc.com\n@someone\n");
		for (int i = 0; i < 12; i++)
			content.append(" line ").append(i).append(" \n");
		LyricMetaItem item = new LyricMetaItem(" 歌手 ", "专辑", "歌名", content.toString());
		assertTrue(LyricRubbishFilter.standardizeLyric(item));
		assertEquals("歌手", item.artist);
		assertTrue(item.content.startsWith("line 0\nline 1\n"));

		// Three short lines are too few to keep.
		assertFalse(LyricRubbishFilter.standardizeLyric(new LyricMetaItem("a", "b", "c", "1\n2\n3")));
		assertFalse(LyricRubbishFilter.standardizeLyric(new LyricMetaItem("a@b", "b", "c", content.toString())));
	}
}
