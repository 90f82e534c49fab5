/*
 * HTTP helpers over HttpURLConnection: checkURL reports whether a URL answers with status 200, and
 * contentURL returns the response body as one string. Each call opens its own connection and
 * disconnects it in finally.
 */
package com.sohu.miscsearch.music.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SocketUrl<br>
 * 工具库
 */

public class SocketUrl {
  public static final Log log = LogFactory.getLog(SocketUrl.class);
  /**
   * 检查URL是否可访问
   * 
   * @param url_string
   *            URL地址
   * @return URL可访问返回true 不可访问返回false
   */
  public static boolean checkURL(String url_string){
    URL url = null;
    HttpURLConnection urlConn = null;
    try {
      // These are JVM-wide defaults in milliseconds, so setting them here also shortens timeouts
      // for other connections that rely on the defaults.
      System.setProperty("sun.net.client.defaultConnectTimeout", "500");
      System.setProperty("sun.net.client.defaultReadTimeout", "500");
      url = new URL(url_string);
      urlConn = (HttpURLConnection) url.openConnection();
      urlConn.connect();
      if(urlConn.getResponseCode() == 200){
        return true;
      }
      // Any status other than 200, such as 404, is logged and falls through to false; exceptions
      // also return false.
      log.error(url_string + urlConn.getResponseCode());
    } catch (Exception e) {
      log.error(url_string + e);
      return false;
    }
    finally{
      if (null != urlConn) {
        urlConn.disconnect();
      }
    }
    return false;
  }
  /**
   * 得到 URL 返回页面内容
   *
   * @param url_string
   *            URL 地址
   * @return URL 返回的页面内容
   */
  public static String contentURL(String url_string) throws Exception{
    URL url = null;
    HttpURLConnection urlConn = null;
    BufferedReader in = null;
    if (log.isDebugEnabled()){
      log.debug("url_string:" + url_string);
    }
    try {
      url = new URL(url_string);
      urlConn = (HttpURLConnection) url.openConnection();
      urlConn.connect();
      in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
      StringBuffer resultBuf = new StringBuffer();
      String buf = null;
      // Lines are appended without separators, and the stream is decoded with the platform default
      // charset.
      while ((buf = in.readLine()) != null) {
        resultBuf.append(buf);
      }
      if (log.isDebugEnabled()){
        log.debug("contentURL:" + resultBuf.toString());
      }
      return resultBuf.toString();
    } catch (Exception e) {
      log.error(e);
      // Errors are logged and rethrown, so callers must handle them; close and disconnect still
      // run.
      throw e;
    } finally {
      try {
        if (null != in) {
          in.close();
        }
        if (null != urlConn) {
          urlConn.disconnect();
        }
      } catch (Exception e) {
        log.error(e);
      }
    }
  }

  public static void main(String[] args) {}
}
