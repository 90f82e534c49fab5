package com.sohu.miscsearch.core.util.mp3.mp3formats.tag;

import java.io.UnsupportedEncodingException;

// 标签域
public interface TagField 
{
	// 取得标签ID
	public String getId();

	// 是否是通用标签
	public boolean isCommon();

	// 是否是二进制
	public boolean isBinary();

	// 设置是否是二进制
	public void isBinary(boolean b);
	
	// 直接内容获取
	public byte[] getRawContent() throws UnsupportedEncodingException;

}
