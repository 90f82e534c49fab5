/*
 * Stand-in for the dictionary of an outside word segmentation library that can't be had here.
 * It holds the segmenter of the served jieba-analysis package, which loads its own dictionary.
 */
package com.sohu.websearch.tools;

import com.huaban.analysis.jieba.JiebaSegmenter;

public class DicTree {

	final JiebaSegmenter segmenter = new JiebaSegmenter();
}
