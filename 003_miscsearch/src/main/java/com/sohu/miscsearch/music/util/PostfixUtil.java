/*
 * Recognises standard media file suffixes from a fixed list, comparing after trimming and ignoring
 * case.
 */
package com.sohu.miscsearch.music.util;

/**
 * 后缀辅助类
 */
public class PostfixUtil {
	private static final String[] POSTFIXS = { 
		".mp3",".wma",
		".rm",".asf",".mid",".ram",".3gp",".wav",".avi",".mpg",".asx",".ra",
		".rmvb",".mp4",".amr",".mov",".mpeg",".m3u",".mpga",".au",".mpa",".smi",
		".mp2",".rmj",".midi",".wmx",".smil",
		};

	public static String getSTDPostfix(String pfix) {
		if (!isSTDPostfix(pfix))
			return "";
		// The trimmed input is returned with its case unchanged, so " .RM" yields ".RM"; an
		// unknown or null suffix yields an empty string.
		return pfix.trim();
	}

	public static boolean isSTDPostfix(String pfix) {
		if (pfix == null)
			return false;
		for (int i = 0; i < POSTFIXS.length; i++) {
			if (pfix.trim().equalsIgnoreCase(POSTFIXS[i]))
				return true;
		}
		return false;
	}
	

	
	/**
	 * test case
	 * @param arg
	 */
	public static void main(String []arg)throws Exception{
		System.out.println(getSTDPostfix(".RM"));
	}

}
