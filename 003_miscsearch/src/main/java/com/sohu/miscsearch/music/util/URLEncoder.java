package com.sohu.miscsearch.music.util;

/**
 * 播放URL解码器
 */
public class URLEncoder {

  /**
   * 原样返回传入的URL
   * @param url url地址或mp3文件名
   * @return 传入的字串
   */
  public static String decoding(String url) {
    // Returns the argument unchanged, so null stays null.
    return url;
  }
}
