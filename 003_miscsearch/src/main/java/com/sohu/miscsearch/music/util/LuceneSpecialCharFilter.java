/*
 * Prepares a user search key for a Lucene query: filter first puts a backslash before each special
 * character, then lower-cases the operator words so they are no longer read as operators.
 */
package com.sohu.miscsearch.music.util;

import java.util.regex.Pattern;

/**
 * 处理lucene的关键字
 */
public class LuceneSpecialCharFilter {
	private static String specailChar = "(\\+)|(-)|(&&)|(\\|\\|)|(!)|(\\()|(\\))|(\\{)|(\\})|(\\[)|(\\])"
			+ "|(\\^)|(~)|(\\*)|(\\?)|(:)|(\\\\)|(%)";
	private static Pattern pattern = Pattern.compile(specailChar);

	private static String[] specailString = { "AND", "OR", "NOT", "TO" };

	/**
	 * 传入search key，转义lucene的特殊字符
	 */
	public static String replaceChar(String str) {
		if (str == null)
			return "";
		// $0 is the whole match, so a+b becomes a\+b and && becomes \&&.
		str = pattern.matcher(str).replaceAll("\\\\$0");
		return str;
	}

	/**
	 * 把lucene的运算关键字替换为小写
	 */
	public static String escapeString(String str) {
		if (str == null)
			return "";
		for (int i = 0; i < specailString.length; i++) {
			str = str.replaceAll(specailString[i], specailString[i]
					.toLowerCase());
		}
		return str;
	}

	/**
	 * 综合上面两个功能
	 */
	public static String filter(String str) {
		return escapeString(replaceChar(str));
	}

}
