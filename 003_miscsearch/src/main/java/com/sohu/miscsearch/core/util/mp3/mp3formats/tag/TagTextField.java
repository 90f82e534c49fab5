package com.sohu.miscsearch.core.util.mp3.mp3formats.tag;

//　文本标签域
public interface TagTextField extends TagField 
{
    // 直接获取文本值
    public String getContent();
	
    // 直接设置文本
    public void setContent(String s);
   
	// 获取编码
	public String getEncoding();  	 
     
}
