/*
 * Re-decodes strings between the OS and database charsets named by the env.os.charset and
 * env.db.charset settings.
 */
package com.sohu.miscsearch.core.util;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

/**
 * 字符集转换，在操作系统字符集和数据库字符集之间转换字符串
 * 
 * 
 */
public final class CharSet
{
	public static String convert(String s, String source, String target)
	{
		try
		{
			if(s == null)return s;
			// Encodes with the source charset and decodes those bytes as the target charset; an
			// unknown charset name returns the original string unchanged.
			return new String(s.getBytes(source), target);
		}
		catch (Exception e)
		{
			return s;
		}
	}

	public static String os2db(String string)
	{
		return convert(string, ConfigManager.getInstance().get("env.os.charset"), ConfigManager.getInstance().get("env.db.charset"));
	}

	public static String db2os(String string)
	{
		return convert(string, ConfigManager.getInstance().get("env.db.charset"), ConfigManager.getInstance().get("env.os.charset"));
	}
	
	
}
