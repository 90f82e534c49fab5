/*
 * Stand-in for the word segmenter of an outside library that can't be had here. It splits text
 * into words with the served jieba-analysis segmenter that its DicTree holds.
 */
package com.sohu.websearch.tools;

import java.util.List;

public class WordSegment {

	private final DicTree dic;

	public WordSegment(DicTree dic) {
		this.dic = dic;
	}

	/**
	 * Decodes the first len bytes of src with the platform charset and writes its words into res,
	 * separated by single spaces, never past the end of res.
	 *
	 * @return the number of bytes written
	 */
	public int toSegment(byte[] src, int len, byte[] res) {
		List<String> words = dic.segmenter.sentenceProcess(new String(src, 0, len));
		StringBuilder text = new StringBuilder();
		for (String word : words) {
			if (word.trim().length() == 0)
				continue;
			if (text.length() > 0)
				text.append(' ');
			text.append(word);
		}
		byte[] bytes = text.toString().getBytes();
		int n = Math.min(bytes.length, res.length);
		System.arraycopy(bytes, 0, res, 0, n);
		return n;
	}
}
