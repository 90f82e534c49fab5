/*
 * Maps one row of the music table to an object and back. Each constructor that takes a key calls
 * load, which reads the row through the "baseDB.music" pool and hands it to loadData to fill the
 * fields; the cache-item constructor then overwrites most fields from a MusicCacheDBItem.
 * autoUpdate picks update or create by id, and both go through execute, which binds the fields in
 * the column order of the matching SQL string. Text goes through CharSet.db2os on read and
 * CharSet.os2db on write.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.util.CharSet;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;
import com.sohu.miscsearch.music.util.URLUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class MusicDBItem extends BaseDBItem implements Serializable {
	
	private static final long serialVersionUID = 7806023424117469855L;
	
	private static Logger log = Logger.getLogger(MusicDBItem.class);

	private String globalid;

	private String postfix;
	
	private String eigenvalue;
	
	private String filemd5;
	
	private String newfilemd5;

	private int playtime = 0;

	private int bitrate = 0;
	
	private int size = 0;
	
	private String type;
	
	private int year;
	
	private String genre;
	
	private String urltext;
	
	private String anchortext;
	
	private String surtext;
	
	/**
	 * Only these two values pass the type check in create and update; the match is exact and
	 * case-sensitive.
	 */
	public static final String MCACHE_TYPE_MUSIC = "MUSIC";				// 歌曲
	public static final String MCACHE_TYPE_ACCOMPANY = "ACCOMPANY";		// 伴奏

	private String sql_loadById = "select * from music where id=?";
	private String sql_loadByGid = "select * from music where globalid=?";
	/**
	 * The placeholder order here must match the binding order in execute: 21 values, with
	 * updatetime 16th and createtime 17th. sql_update also has 21, with no createtime and id last,
	 * so an update never changes createtime.
	 */
	private String sql_create = "insert into music ( globalid, title, artist, album, url, postfix, eigenvalue, filemd5, playtime, bitrate, size, type, year, genre, vendortype, updatetime, createtime, urltext, anchortext, surtext, newfilemd5 ) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	private String sql_update = "update music set globalid=?, title=?, artist=?, album=?, url=?, postfix=?, eigenvalue=?, filemd5=?, playtime=?, bitrate=?, size=?, type=?, year=?, genre=?, vendortype=?, updatetime=?, urltext=?, anchortext=?, surtext=?, newfilemd5=? where id=?";


	private String sql_delete = "delete from music where id=?";

	//产生一个空的对象编号为0
	public MusicDBItem() {
		super();
	}
	
	//产生一个带主键的对象
	public MusicDBItem(long id) throws Exception{
		super();
		this.id = id;
		load(id);
	}
	
	//产生一个带globalid的对象
	public MusicDBItem(String globalid) throws Exception {
		super();
		this.globalid = globalid;
		load(globalid);
	}
	
	// 把MusicCacheDBItem转换成 MusicDBItem
	public MusicDBItem(MusicCacheDBItem cacheItem) throws Exception {
		super();
		// The globalid is derived from the cache item's url and then looked up. If a row exists,
		// loadData sets id, so a later autoUpdate updates that row instead of inserting a new one.
		this.globalid = URLUtil.globalID(cacheItem.getUrl(), 1);
		load(this.globalid);
		
		// These copies run after load, so the cache item's values win over the stored ones; id,
		// globalid, createtime and updatetime keep what load or the constructor gave them.
		this.title = cacheItem.getTitle();
		this.artist = cacheItem.getArtist();
		this.album = cacheItem.getAlbum();
		this.url = cacheItem.getUrl();
		this.postfix = cacheItem.getPostfix();
		this.eigenvalue = cacheItem.getEigenvalue();
		this.filemd5 = cacheItem.getFilemd5();
		this.playtime = cacheItem.getPlaytime();
		this.bitrate = cacheItem.getBitrate();
		this.size = cacheItem.getSize();
		this.type = cacheItem.getType();
		this.year = cacheItem.getYear();
		this.genre = cacheItem.getGenre();
		this.vendortype = cacheItem.getVendortype();
		this.urltext = cacheItem.getUrltext();
		this.anchortext = cacheItem.getAnchortext();
		this.surtext = cacheItem.getSurtext();
		this.newfilemd5 = cacheItem.getNewfilemd5();
	}

	/**
	 * Looks the row up by primary key and returns loadData's result on a hit, so true means the
	 * row was found and every column was read.
	 */
	public boolean load(long id) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql_loadById);
			p.setLong(1, id);
			r = p.executeQuery();

			if (r.next())
			{
				return loadData(r); //载入数据
			} else {
					// A missed id resets id to 0, so getItem returns null and autoUpdate inserts.
					// An exception is logged and thrown.
					this.id = 0;
					return false;
			}
		} catch (Exception e) {
			log.error("MusicDBItem->load->"+e);
			e.printStackTrace();
			throw e;
		} finally {
			if (r!=null) r.close();
			if (p!=null) p.close();
			if (c!=null) c.close();
		}
	}
	
	/**
	 * Unlike load(long), a miss here leaves id untouched, so the object keeps whatever id it had
	 * before the call.
	 */
	public boolean load(String globalid) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql_loadByGid);
			p.setString(1, globalid);
			r = p.executeQuery();

			if (r.next())
			{
				return loadData(r); //载入数据
			} else 
				return false;	
		} catch (Exception e) {
			log.error("MusicDBItem->load->"+e);
			e.printStackTrace();
			throw e;
		} finally {
			if (r!=null) r.close();
			if (p!=null) p.close();
			if (c!=null) c.close();
		}
	}

	//从结果集中读一行出来加载成自已
	@Override
	public boolean loadData(ResultSet r) {
		// Reads the current row of r by column name, so r must already be on a row through next().
		// Any failure is logged and gives false, and fields read before the failure keep their new
		// values; genre is the only text column read without CharSet.db2os.
		try {
			id = r.getLong("id");
			globalid = CharSet.db2os(r.getString("globalid"));
			title = CharSet.db2os(r.getString("title"));
			artist = CharSet.db2os(r.getString("artist"));
			album = CharSet.db2os(r.getString("album"));
			url = CharSet.db2os(r.getString("url"));
			postfix =  CharSet.db2os(r.getString("postfix"));
			eigenvalue = CharSet.db2os(r.getString("eigenvalue"));
			filemd5 =CharSet.db2os(r.getString("filemd5"));
			newfilemd5 =CharSet.db2os(r.getString("newfilemd5"));
			playtime = r.getInt("playtime");
			bitrate = r.getInt("bitrate");
			size = r.getInt("size");
			type = CharSet.db2os(r.getString("type"));
			year = r.getInt("year");
			genre = r.getString("genre");
			vendortype = CharSet.db2os(r.getString("vendortype"));
			createtime = r.getLong("createtime");
			updatetime = r.getLong("updatetime");
			urltext = CharSet.db2os(r.getString("urltext"));
			anchortext = CharSet.db2os(r.getString("anchortext"));
			surtext = CharSet.db2os(r.getString("surtext"));
			return true;
		} catch (Exception e) {
			log.error("MusicDBItem->loadData->"+e);
			e.printStackTrace();
			return false;
		}
	}

	//添加自己到数据库中
	@Override
	public boolean create() throws Exception{
		// Any type other than the two MCACHE_TYPE constants returns false before a connection is
		// opened. Errors from the insert are logged and turned into false rather than thrown;
		// execute closes the statement, so only the connection is closed here.
		if (type == null || (!type.equals(MCACHE_TYPE_MUSIC) && !type.equals(MCACHE_TYPE_ACCOMPANY))) {
			log.error("sorry,item must equals TYPE_MUSIC or TYPE_ACCOMPANY!!!");
			return false;
		}
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql_create);
			return execute(p, 1);
		} catch (Exception e) {
			log.error("MusicDBItem->create->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (c!=null) c.close();
		}
	}

	//更新自已到数据库中
	@Override
	public boolean update() throws Exception {
		// Same type check and error handling as create, but execute gets flag 2 so id is bound for
		// the where clause; if id matches no row, the statement still runs and true comes back.
		if (type == null || (!type.equals(MCACHE_TYPE_MUSIC) && !type.equals(MCACHE_TYPE_ACCOMPANY))) {
			log.error("sorry,item must equals TYPE_MUSIC or TYPE_ACCOMPANY!!!");
			return false;
		}
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql_update);
			return execute(p, 2);
		} catch (Exception e) {
			log.error("MusicDBItem->update->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (c!=null) c.close();
		}
	}
	
	//删除数对象
	@Override
	public boolean delete() throws Exception {
		// Deletes by the current id and returns true once the statement runs, whether or not a row
		// matched; a failure is logged and gives false.
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql_delete);
			p.setLong(1,id);
			p.execute();
		} catch (Exception e) {
			log.error("MusicDBItem->delete->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (p!=null) p.close();
			if (c!=null) c.close();
		}
		return true;
	}
	
	/**
	 * Flag 1 binds for sql_create and flag 2 for sql_update, and both bind the first 16 values the
	 * same way. With flag 1, createtime takes slot 17 and urltext slot 18; with flag 2, urltext
	 * takes slot 17 and id goes last at 21. Any bind or execute failure gives false, and p is
	 * closed in every case.
	 */
	private boolean execute(PreparedStatement p,int flag) throws SQLException{
		int i = 1;
		try {
			p.setString(i++,CharSet.os2db(globalid));
			p.setString(i++,CharSet.os2db(title));
			p.setString(i++,CharSet.os2db(artist));
			p.setString(i++,CharSet.os2db(album));
			// The url is normalized before storage, so the stored value can differ from the field,
			// and loadData reads back the normalized form.
			p.setString(i++,CharSet.os2db(URLUtil.normalizeURL(url)));
			p.setString(i++,CharSet.os2db(postfix));
			p.setString(i++,CharSet.os2db(eigenvalue));
			p.setString(i++,CharSet.os2db(filemd5));
			p.setInt(i++,playtime);
			p.setInt(i++,bitrate);
			p.setInt(i++,size);
			p.setString(i++,CharSet.os2db(type));
			p.setInt(i++,year);
			// genre is bound without CharSet conversion, matching how loadData reads it.
			p.setString(i++,genre);
			p.setString(i++,CharSet.os2db(vendortype));
			// updatetime is stamped in milliseconds on both insert and update; on insert,
			// createtime is stamped by a separate call.
			p.setLong(i++, System.currentTimeMillis()); //更新时间
			if(flag==1)
				p.setLong(i++, System.currentTimeMillis()); //创建时间
			p.setString(i++,CharSet.os2db(urltext));
			p.setString(i++,CharSet.os2db(anchortext));
			p.setString(i++,CharSet.os2db(surtext));
			p.setString(i++,CharSet.os2db(newfilemd5));
			if (flag == 2)
				p.setLong(i++,id);
			p.execute();
			return true;
		} catch (Exception e) {
			log.error("MusicDBItem->execute->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (p!=null) p.close();
		}
	}
	
	//根据实体id的情况来判断是要新建还是要更新
	@Override
	public boolean autoUpdate() throws Exception {
		// Only a positive id leads to update; 0 or a negative id leads to create, which adds a new
		// row and does not bind that id.
		if (id>0) {
			return update();
		} else {
			return create();
		}
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getEigenvalue() {
		return eigenvalue;
	}

	public void setEigenvalue(String eigenvalue) {
		this.eigenvalue = eigenvalue;
	}

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

	public String getNewfilemd5() {
		return newfilemd5;
	}

	public void setNewfilemd5(String newfilemd5) {
		this.newfilemd5 = newfilemd5;
	}

	public String getGlobalid() {
		return globalid;
	}

	public void setGlobalid(String globalid) {
		this.globalid = globalid;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getUrltext() {
		return urltext;
	}

	public void setUrltext(String urltext) {
		this.urltext = urltext;
	}

	public String getAnchortext() {
		return anchortext;
	}

	public void setAnchortext(String anchortext) {
		this.anchortext = anchortext;
	}

	public String getSurtext() {
		return surtext;
	}

	public void setSurtext(String surtext) {
		this.surtext = surtext;
	}

	/**
	 * Test run: loads by a fixed globalid, sets type so the check in create and update passes,
	 * fills a few fields and saves, which inserts when no row was found and updates otherwise.
	 */
	public static void main(String[] args) throws Exception {
		MusicDBItem item = new MusicDBItem("sdaetaetea44");
		item.setType("MUSIC");
		item.setGlobalid("sdaetaetea44");
		item.setUrl("d.sogou.com111");
		item.setVendortype("sohu");
		item.autoUpdate();
	}
}
