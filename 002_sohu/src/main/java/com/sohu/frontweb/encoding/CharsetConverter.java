/*
 * Converts characters through a static table of eight CharMap objects indexed by the CHARMAP_
 * constants. The table is filled when the class loads, from classpath resources via initDefault.
 * It can be reloaded later from file paths: setFiles stores the paths, then init reads them, so
 * setFiles must come first. map() looks up one table per character, and the string helpers apply
 * it character by character. getBig5OfGBKString also escapes four HTML characters while
 * converting.
 */
package com.sohu.frontweb.encoding;

import com.sohu.common.encoding.CharMap;

import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CharsetConverter {
	
	/**
	 * Shared instance; the instance methods keep no state of their own and all go through the
	 * static maps.
	 */
	private static CharsetConverter instance = new CharsetConverter();

	private static Log logger = LogFactory.getLog(CharsetConverter.class);
	
	/*BIG5字符标识*/
	private static final String STRING_BIG5 = "Big5";
	
	/**
	 * Returned by every String method here when the input text is null.
	 */
	public static String NULL_STRING = "";

	//转换规则编号常数	
	public static final int CHARMAP_TC2SC = 0;//繁体->简体
	public static final int CHARMAP_SC2TC = 1;//简体->繁体
	public static final int CHARMAP_SBC2DBC = 2;//全角->半角
	public static final int CHARMAP_DBC2SBC = 3;//半角->全角
	public static final int CHARMAP_EXT2INT = 4;//PUA->内码
	public static final int CHARMAP_INT2EXT = 5;//内码-->PUA
	public static final int CHARMAP_REGULATE = 6;

	public static final int CHARMAP_PHRASE = 7;
	
	/**
	 * Sizes both files and maps, so valid table indices are 0 to 7.
	 */
	public static final int CHARMAP_MAX_DEFINED = 8;
	
	//初始化映射表对应存放文件名
	private static final String[] files = new String[CHARMAP_MAX_DEFINED];
		
	/**
	 * An entry becomes a non-null CharMap before its data is read, so it stays non-null even when
	 * loading fails, and map() then calls that CharMap instead of returning ch unchanged.
	 */
	private static final CharMap[] maps = new CharMap[CHARMAP_MAX_DEFINED];
	
	static {
		// Runs once at class initialization, so the classpath tables are in place before any
		// conversion call.
		initDefault();
	}
	
	private CharsetConverter() {
		
	}
	/**
	 * @param f The files to set.
	 */
	public static void setFiles(String[] f) {
		// A null array is ignored. Only the first min(files.length, f.length) slots are copied;
		// longer input is cut off, and the remaining slots keep their previous value, which starts
		// as null.
		if (f == null) return;
		for (int i=0; i<files.length && i<f.length; i++) {
			files[i] = f[i];
		}
	}

	public static final void initDefault() {
		String[] fileNames = {
			"data/uctc2sc.ctb",
			"data/ucsc2tc.ctb",
			"data/ucsbc2dbc.ctb",
			"data/ucdbc2sbc.ctb",
			"data/ucext2int.ctb",
			"data/ucint2ext.ctb",
			"data/ucrglt.ctb",
			"data/ucphrase.ctb"
		};
		for (int i=0; i<fileNames.length && i<maps.length; i++) {
			String filename = fileNames[i];
			try {
				if (maps[i] == null) {
					maps[i] = new CharMap();
				}
				// The names have no leading slash, so Class.getResourceAsStream resolves them
				// relative to this class's package directory.
				InputStream is = CharsetConverter.class.getResourceAsStream(filename);
				if (is == null) {
					if (logger.isInfoEnabled()) logger.info("Can't Unicode map from JAVA-PACKAGE" + filename);
				} else {
					maps[i].load(is);				
					if (logger.isInfoEnabled()) logger.info("loaded Unicode map from " + filename);
				}
			} catch (Exception e) {
				// Each file is handled separately, so a bad or missing table is logged and the
				// loop goes on to the next index.
				if (logger.isWarnEnabled()) logger.warn("Invalid Char Mapping file: " + filename,e);
			}
		}
	}
	
	public static void init() {
		for (int i=0; i<files.length && i<maps.length; i++) {
			String filename = files[i];
			// A slot that setFiles never filled is skipped with a warning, and the table already
			// loaded at that index stays as it was.
			if (filename == null) {
				if (logger.isWarnEnabled()) logger.warn("NOT LOADING MAP:" + i);
			} else {
				try {
					if (maps[i] == null) {
						maps[i] = new CharMap();
					}
					maps[i].load(filename);
					if (logger.isInfoEnabled()) logger.info("loaded Unicode map from " + filename);
				} catch (Exception e) {
					if (logger.isWarnEnabled()) {
						logger.warn("Invalid Char Mapping file: " + filename,e);
					}
				}
			}
		}
	}
	/**
 	* @param idx 映射表索引，通常来自下列之一： 
	*		0、繁体->简体
	* 		1、简体->繁体
	*		2、全角->半角
	*		3、半角->全角
	*		4、PUA->内码
	*		5、内码-->PUA
	*
  	* @param ch 要转换字符
  	* @return 字符转换映射表转换后的 char，无对应映射表时返回原字符
 	*/
	public static char map(int idx, char ch) {
		// An index of 8 or more yields null, so the character comes back unchanged; a negative
		// index throws ArrayIndexOutOfBoundsException.
		CharMap map = idx < maps.length ? maps[idx] : null;
		return map == null ? ch : map.map(ch);
	}
	
	public static char tc2sc(char c) {
		return map(CHARMAP_TC2SC,c);
	}
	
	public static char sc2tc(char c) {
		return map(CHARMAP_SC2TC,c);
	}
	
	public static char sbc2dbc(char c) {
		return map(CHARMAP_SBC2DBC,c);
	}
	
	public static CharsetConverter getInstance() {
		return instance;
	}
	
	/**
	 * 取简体对应的繁体汉字
	 * @return 简体对应的繁体汉字
	 */
	public char getBig5OfGBK(char c) {
		return sc2tc(c);
	}
	
	/**
	 * 取繁体对应的简体汉字
	 * @return 繁体对应的简体汉字
	 */
	public char getGBKOfBig5(char c) {
		return tc2sc(c);
	}
	
	/**
	 * 取繁体对应的简体汉字
	 * @return 繁体对应的简体汉字
	 */
	public String getGBKOfBig5(String text) {
		if (text == null) return NULL_STRING;
		// Maps one char per input char, so the output has the same length as the input.
		StringBuffer ret = new StringBuffer();
		for (int i=0; i<text.length(); i++) {
			ret.append(getGBKOfBig5(text.charAt(i)));
		}
		return ret.toString();
	}
	
	/**
	 * 取简体对应的繁体汉字
	 * @return 简体对应的繁体汉字
	 */
	public String getBig5OfGBK(String text) {
		if (text == null) return NULL_STRING;
		StringBuffer ret = new StringBuffer();
		for (int i=0; i<text.length(); i++) {
			ret.append(getBig5OfGBK(text.charAt(i)));
		}
		return ret.toString();
	}
	
	/**
	 * 依据指定的字符编码，对内容进行编码
	 */
	public String encodeString(String text, String enc) {
		if (text == null) return NULL_STRING;
		// Matching is exact and case-sensitive, so "BIG5" or a null enc returns text unchanged.
		if (STRING_BIG5.equals(enc)) {
			return getBig5OfGBKString(text);
		} else {
			return text;
		}
	}
	/**
	 * 依据指定的字符编码，对内容进行编码
	 */
	public String encode(String text, String enc) {
		if (text == null) return NULL_STRING;
		if (STRING_BIG5.equals(enc)) {
			// Same choice as encodeString, but without HTML escaping.
			return getBig5OfGBK(text);
		} else {
			return text;
		}
	}
	/**
	 * 取简体转换为繁体字符串，同时会对html中的特定字符进行转换。
	 */
	public String getBig5OfGBKString(String text) {
		if (text == null) return NULL_STRING;
		// Extra capacity leaves room for the longer entity strings that the escaping adds.
		StringBuffer ret = new StringBuffer((int)(text.length() * 1.3));
		for (int i=0; i<text.length(); i++) {
			boolean match = false;
			// A character found in htmlSpec is replaced by its entity and is not mapped; for
			// example, "a<b" becomes a mapped 'a', then "&lt;", then a mapped 'b'.
			for (int j=0; j<htmlSpec.length; j++) {
				if (text.substring(i, i + 1).equals(htmlSpec[j][0])) {
					match = true;
					ret.append(htmlSpec[j][1]);
					break;
				}
			}
			if (match) continue;
			ret.append(getBig5OfGBK(text.charAt(i)));
		}
		return ret.toString();
	}
	
	/**
	 * html 特殊字符及其转义形式
	 */
	private static final String[][] htmlSpec = new String[][] {
		{ "&", "&amp;" },
		{ "<", "&lt;" },
		{ ">", "&gt;" },
		{ "\"", "&quot;" }
	};

	/**
	 * 将全角字符转换成半角（含英文字母），不区分简体繁体
	 */
	public char getHalfOfFull(char ch) {
		return sbc2dbc(ch);
	}
	
	/**
	 * 将全角字符转换成半角（含英文字母），不区分简体繁体
	 * 并将英文字母自动转换成小写字母
	 */
	public char toLowerCase(char ch) {
		// Applies the width mapping first, so lowercasing also reaches full-width letters that
		// table 2 maps to ASCII.
		return Character.toLowerCase(getHalfOfFull(ch));
	}
	
	/**
	 * 将全角字符转换成半角（含英文字母），不区分简体繁体
	 * 并将英文字母自动转换成小写字母
	 * @param text
	 */
	public String toLowerCase(String text) {
		if (text != null) {
			StringBuffer buff = new StringBuffer();
			for (int i=0; i<text.length(); i++) {
				buff.append(toLowerCase(text.charAt(i)));
			}
			return buff.toString();
		}
		return NULL_STRING;
	}
	
	/**
	 * 将全角字符转换成半角（含英文字母），不区分简体繁体
	 * @param text
	 */
	public String getHalfOfFull(String text) {
		if (text == null) return NULL_STRING;
		StringBuffer buff = new StringBuffer();
		for (int i=0; i<text.length(); i++) {
			buff.append(getHalfOfFull(text.charAt(i)));
		}
		return buff.toString();
	}
	
	/**
	 * 将字符进行归一
	 * @param c
	 */
	public static char regulate(char c) {
		// Uses table 6, the slot that the data/ucrglt.ctb resource fills by default.
		return map(CHARMAP_REGULATE, c);
	}
	
	/**
	 * 将字符串进行归一
	 * @param text
	 */
	public static String regulate(String text) {
		if (text != null) {
			StringBuffer buff = new StringBuffer();
			for (int i=0; i<text.length(); i++) {
				buff.append(regulate(text.charAt(i)));
			}
			return buff.toString();
		}
		return NULL_STRING;
	}
}
