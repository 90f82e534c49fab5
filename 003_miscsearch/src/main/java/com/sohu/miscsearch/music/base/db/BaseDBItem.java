/*
 * Base for the music items: it holds their common columns with accessors, and a load that queries
 * nothing, leaving loading to subclasses.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.db.DBItem;

import java.io.Serializable;

/**
 * The columns that the music items share.
 */
public abstract class BaseDBItem extends DBItem implements Serializable {
	/**
	 * Fixed explicitly, so serialized items stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -3412640158311372716L;

	/**
	 * id has a getter but no setter, so only subclasses and this package assign it.
	 */
	protected long id;

	protected String title;

	protected String artist;

	protected String album;

	protected String url;

	protected String vendortype;

	/**
	 * createtime and updatetime have no accessors here; only subclasses and this package reach
	 * them.
	 */
	protected long createtime;

	protected long updatetime;

	/**
	 * Runs no query and always returns false; each item loads through its own load methods.
	 */
	public boolean load() throws Exception {
		return false;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVendortype() {
		return vendortype;
	}

	public void setVendortype(String vendortype) {
		this.vendortype = vendortype;
	}
}
