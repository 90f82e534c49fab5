/*
 * Maps traditional Chinese characters to simplified ones through a 65536-entry table, loaded once
 * from the uct2s.ctb resource and indexed by the UTF-16 char value.
 */
package com.sohu.miscsearch.core.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CharConvert
{
	private static char[] tc2sc = new char[65536];
	static
	{
		try
		{
			InputStream is = CharConvert.class.getResourceAsStream("/uct2s.ctb");
			DataInputStream dis = new DataInputStream(is);
			for (int i = 0; i < tc2sc.length; i++)
			{
				int l = dis.read();
				l = l < 0 ? l + 256 : l;
				int h = dis.read();
				h = h < 0 ? h + 256 : h;
				// Two bytes per entry, low byte first: bytes 0x34 then 0x12 give 0x1234. read
				// returns -1 at end of stream, which the adjustment turns into 255.
				tc2sc[i] = (char)(h * 256 + l);
			}
			dis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// 恢复 6 个特殊字符
		char[] cs = new char[] { 0x8457, 0x9ebc, 0x9ebd, 0x9394, 0x77ad, 0x634d };
		// These six code points map to themselves, overriding whatever the table gave them.
		for (int i = 0; i < cs.length; i++)
			tc2sc[cs[i]] = cs[i];
	}

	// 繁体转简体
	public static char tc2sc(char c)
	{
		try
		{
			return tc2sc[c];
		}
		catch (IndexOutOfBoundsException e)
		{
			return c;
		}
	}

	public static String tc2sc(String s)
	{
		if (s == null)
			return null;
		try
		{
			char[] c = s.toCharArray();
			StringBuilder bld = new StringBuilder();
			for (int i = 0; i < c.length; i++)
			{
				bld.append(tc2sc(c[i]));
			}
			return bld.toString();
		}
		catch (Exception e)
		{
			return s;
		}
	}

	public static void main(String[] args)
	{
		String s1 = "所有網頁    圖片    新聞    網上論壇    網頁目錄 ";
		System.out.println(tc2sc(s1));
	}

}
