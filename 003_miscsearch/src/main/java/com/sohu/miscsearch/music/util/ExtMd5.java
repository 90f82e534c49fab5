/*
 * Builds upper-case MD5 strings and an extended variant whose first character is replaced by a
 * lower-case 'x', so isExtMD5 can tell the two kinds apart.
 */
package com.sohu.miscsearch.music.util;

import com.sohu.miscsearch.core.util.md5.Md5;

import java.io.InputStream;

/**
 * 扩展md5，方便辨认一个权威md5标示和民间md5标示
 */
public class ExtMd5 {
	private static final char EXT_MD5_PREFIX = 'x'; // 扩展md5的前缀

	/**
	 * 生成扩展后的md5值
	 */
	public static String extMD5(String s) {
		return _ext(MD5(s));
	}

	public static String extMD5(InputStream is) {
		return _ext(MD5(is));
	}

	private static String _ext(String s) {
		// ^\w matches only the first character, so a digest starting "AB12" becomes one starting
		// "xB12".
		return s.replaceAll("^\\w", String.valueOf(EXT_MD5_PREFIX));
	}

	/**
	 * 生成大写的md5值
	 */
	public static String MD5(String s) {
		return Md5.MD5(s).toUpperCase();
	}

	public static String MD5(InputStream is) {
		return Md5.MD5(is).toUpperCase();
	}

	/**
	 * 是否是扩展md5值
	 */
	public static boolean isExtMD5(String md5) {
		if (md5.charAt(0) == EXT_MD5_PREFIX) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(Md5.MD5("1"));
		System.out.println(extMD5("1"));
		System.out.println(isExtMD5(Md5.MD5("1")));
		System.out.println(isExtMD5(extMD5("1")));
	}

}
