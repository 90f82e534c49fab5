/*
 * Checks whether a URL can really be fetched, by opening an HTTP or FTP connection with a 10 s
 * connect and 15 s read timeout. isValid decodes the string as GBK, keeping '+' as a literal plus
 * and turning spaces into %20. downloadDetector then chooses httpDetect or ftpDetect from the
 * scheme before the first colon. httpDetect stores headers and content length in instance fields,
 * so getHeaderFields and getSize report the most recent HTTP check, and setBinary must be called
 * before checking for the size rule to apply.
 */
package com.sohu.miscsearch.music.util;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.log4j.Logger;

public class URLValidator {
    private static final int timeout_connect=10000;
    private static final int timeout_read=15000;

	private static Logger log = Logger.getLogger(URLValidator.class);

	/**
	 * When true, an HTTP 2xx response whose reported length is below 128 KiB counts as not
	 * downloadable.
	 */
	private boolean isBinary;

	private Map headerFields;

    private int size=0;

	public URLValidator() {
	}

	public boolean isValid(String url) {
		if (url == null)
			return false;
		try {
			// '+' is turned into %2B first, so that URLDecoder keeps it as a plus instead of
			// turning it into a space.
			url = URLDecoder.decode(url.trim().replaceAll("\\+", "%2B"),
					"GBK");
            url=url.trim().replaceAll(" ","%20");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// A '%' not followed by two hex digits leaves the url undecoded.
			url = url.trim();
		}
		return downloadDetector(url);
	}

	/**
	 * ftp\http判断下载
	 */
	public boolean downloadDetector(String url) {
		if (url.indexOf(":") == -1)// 非网络路径,直接返回
			return false;
		// Only "ftp" and "http", in any letter case, are probed; "https" and all other schemes
		// give false.
		String head = url.substring(0, url.indexOf(":"));
		if (head.equalsIgnoreCase("ftp")) {
			return ftpDetect(url);
		} else if (head.equalsIgnoreCase("http")) {
			return httpDetect(url);
		} else
			return false;
	}

	/**
	 * http 路径是否可下载
	 */
	public boolean httpDetect(String urlstr) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlstr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(timeout_connect);
			urlConnection.setReadTimeout(timeout_read);
			int code = urlConnection.getResponseCode();
			headerFields = urlConnection.getHeaderFields();
			String content_type = urlConnection.getContentType();
            // getContentLength returns -1 when the server sends no length, which is below the 128
            // KiB threshold, so a binary response without a length gives false.
            size=urlConnection.getContentLength();
            log.debug("content_type: "+content_type+"\tsize: "+size+"\turl: "+urlstr);
			if (code >= 200 && code < 300) {
				if (isBinary() && size<128*1024)
					return false;
				else
					return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			log.error("failed url --> " + urlstr, e);
			return false;
		} finally {
			// Disconnects on every path, success or failure.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	/**
	 * ftp 路径是否可下载
	 */
	public boolean ftpDetect(String urlstr) {
		InputStream in = null;
		try {
			URL url = new URL(urlstr);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(timeout_connect);
			urlConnection.setReadTimeout(timeout_read);
			urlConnection.connect();
			in = urlConnection.getInputStream();
			// FTP success means at least one byte could be read, so an empty file counts as not
			// downloadable.
			int read = -1;
			if (in != null)
				read = in.read();
			if (read >= 0)
				return true;
		} catch (Exception e) {
			log.error("failed url --> " + urlstr, e);
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					in = null;
				}
			}
		}
		return false;
	}

	public boolean isBinary() {
		return isBinary;
	}

	public void setBinary(boolean isBinary) {
		this.isBinary = isBinary;
	}

	public Map getHeaderFields() {
		return headerFields;
	}

    public int getSize(){
        return size;
    }

	/**
	 * Checks the URL given as the first command-line argument and prints the result.
	 */
	public static void main(String[] args) {
		URLValidator v=new URLValidator();
        System.out.println(args[0]);
        boolean b=v.isValid(args[0]);
        System.out.println(b);
	}
}
