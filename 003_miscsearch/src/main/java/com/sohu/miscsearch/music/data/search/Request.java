/*
 * Holds one fetch request: a key and a url fixed at construction, plus a creation time that stays
 * 0 until setCreatetime sets it. toString prints all three fields.
 */
package com.sohu.miscsearch.music.data.search;

/**
 * One url to fetch, keyed by the md5 of the url.
 */
public class Request {
	private String key;
	private String url;
	private long createtime;

	public Request(String key, String url) {
		this.key = key;
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String toString() {
		return "Request[key:" + key + "][url:" + url + "][createtime:" + createtime + "]";
	}
}
