/*
 * Maps one row of the music_cache table to an object and moves it between memory and the database
 * through pooled "baseDB" connections. The three constructors and their matching load overloads
 * fetch a row by id, by normalized url or by vendor type and id, and each passes a hit to
 * loadData, which copies every column into fields. create and update both reject items whose type
 * is not MUSIC or ACCOMPANY, then hand a prepared statement to execute, which binds the fields in
 * the column order of the insert or update SQL. autoUpdate picks between them by whether id is
 * positive, so a loaded row is updated in place and an item with id 0 is inserted.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.util.CharSet;
import com.sohu.miscsearch.core.util.DataFilter;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;
import com.sohu.miscsearch.music.util.URLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 
 * music_cache 表对应的 DBItem
 * 
 */
public class MusicCacheDBItem extends BaseDBItem
{

	private static final long serialVersionUID = -9185213660220892055L;

	private static Logger log = Logger.getLogger(MusicCacheDBItem.class);
	
	//数据类型：音乐或伴奏
	public static final String MCACHE_TYPE_MUSIC = "MUSIC";
	/**
	 * Together with MCACHE_TYPE_MUSIC, these are the only type values create and update accept,
	 * compared case-sensitively.
	 */
	public static final String MCACHE_TYPE_ACCOMPANY = "ACCOMPANY";

	//移动到临时库的状态
	public static final int MOVE_INIT = 0;
	/**
	 * MOVE_INIT, MOVE_SUCCESS and MOVE_FAILED are the values kept in the moved field; its default
	 * of 0 equals MOVE_INIT.
	 */
	public static final int MOVE_SUCCESS = 1;
	public static final int MOVE_FAILED = 2;
	
	private String refurl;/* 网页来源url */
	private String postfix;/* 后缀名 */
	private String eigenvalue;/* 特征值 */
	private String filemd5;/* 原文件md5值 */
	private String newfilemd5;/* 新文件md5值 */

	private int playtime = 0;/* 播放长度 */
	private int bitrate = 0;/* 比特率 */
	private int size = 0;/* 文件大小 */
	private String type;//（音乐/伴奏）
	private int year;/* 发行时间 */
	private String genre;/* 类别 */
	private String urltext;/* url */
	private String anchortext;/* 网页的链接文字 */
	private String surtext;
	private String referer;
	private String vendorid;/* 供应商歌曲id */

	private int moved = 0;/* 是否已移动到tmp临时库 */
	private int deleted = 0;//是否已删除



	protected boolean notAllowNull = false;//是否允许空值

	private String sql_loadById = "select * from music_cache where id=?";

	private String sql_loadByUrl = "select * from music_cache where url=?";
	private String sql_loadByVendor = "select * from music_cache where vendortype=? and vendorid=?";

	/**
	 * The column order here and in sql_update must match the bind order in execute; the insert has
	 * 25 placeholders, with createtime as the 20th.
	 */
	private String sql_create = "insert into music_cache ( title, artist, album, url, refurl, postfix, eigenvalue, filemd5, playtime, bitrate, size, type, year, genre, vendortype, vendorid, moved, deleted, updatetime, createtime, urltext, anchortext, surtext, referer, newfilemd5 ) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ? )";
	/**
	 * createtime is absent, so an update never changes the stored creation time; id is the 25th
	 * and last parameter.
	 */
	private String sql_update = "update music_cache set title=?, artist=?, album=?, url=?, refurl=?, postfix=?, eigenvalue=?, filemd5=?, playtime=?, bitrate=?, size=?, type=?, year=?, genre=?, vendortype=?, vendorid=?, moved=?, deleted=?, updatetime=?, urltext=?, anchortext=?, surtext=?, referer=?, newfilemd5=? where id=?";

	private String sql_delete = "delete from music_cache where id=?";

	/** Creates a new instance of MusicCacheDBItem */
	public MusicCacheDBItem()
	{
	}
	/**
	 * 根据id查找
	 * @param id id
	 * @throws Exception Exception
	 */
	public MusicCacheDBItem(long id) throws Exception
	{
		// id is set before loading; load(long) resets it to 0 when no row matches, which is how
		// MusicCacheDBManager.getItem(long) detects a miss.
		this.id=id;
		load(id);
	}
	/**
	 * 根据url查找
	 * @param url url
	 * @throws Exception Exception
	 */
	public MusicCacheDBItem(String url) throws Exception
	{
		// The normalized url stays on the object even if no row matches; on a hit loadData
		// overwrites it with the stored value.
		this.url=URLUtil.normalizeURL(url);
		load(url);
	}
	
	/**
	 * 根据供应商类型和供应商ID查找
	 */
	public MusicCacheDBItem(String vendortype, String vendorid) throws Exception {
		// The vendor pair stays on the object even when no row matches; on a hit loadData
		// overwrites it with the stored values.
		this.vendortype = vendortype;
		this.vendorid = vendorid;
		load(vendortype, vendorid);
	}

	/**
	 * Returns false if no row matches. An exception is logged and thrown.
	 */
	public boolean load(long id) throws Exception
	{
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try
		{
			// The finally block closes result set, statement and connection in that order, whether
			// the query succeeds or throws.
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql_loadById );
			p.setLong( 1, id );
			r = p.executeQuery();
			if ( r.next() )
			{
				// Only the first matching row is used, and the result is loadData's flag, so false
				// can also mean a column failed to read.
				return loadData( r );
			}
			else
			{
				this.id = 0;
				return false;
			}
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->load->" + e );
			e.printStackTrace();
			// Unlike create, update and delete, load failures are rethrown after logging, so the
			// constructors pass them on to their callers.
			throw e;
		}
		finally
		{
			if ( r != null ) r.close();
			if ( p != null ) p.close();
			if ( c != null ) c.close();
		}
	}

	/**
	 * Looks up the first row whose url equals the normalized form of url; unlike load(long), a
	 * miss leaves id unchanged.
	 */
	public boolean load(String url) throws Exception
	{
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql_loadByUrl );
			// execute stores url through the same normalizeURL and os2db steps, so a url written
			// by this class is found again by this lookup.
			p.setString( 1, CharSet.os2db( URLUtil.normalizeURL(url) ) );
			r = p.executeQuery();
			if ( r.next() )
			{
				return loadData( r );
			}
			else
			{
				return false;
			}
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->load->" + e );
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if ( r != null ) r.close();
			if ( p != null ) p.close();
			if ( c != null ) c.close();
		}
	}
	
	/**
	 * 根据供应商类型和供应商ID查找
	 */
	public boolean load(String vendortype, String vendorid) throws Exception
	{
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql_loadByVendor );
			p.setString( 1, vendortype);
			p.setString( 2, vendorid);
			r = p.executeQuery();
			if ( r.next() )
			{
				return loadData( r );
			}
			else
			{
				return false;
			}
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->load->" + e );
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if ( r != null ) r.close();
			if ( p != null ) p.close();
			if ( c != null ) c.close();
		}
	}
	
	/**
	 * Copies the current row into the fields, passing most strings through CharSet.db2os; on any
	 * failure it logs and returns false, and fields read before the failure keep their new values.
	 */
	@Override
	public boolean loadData( ResultSet r )
	{
		try
		{
			this.id = r.getLong( "id" );
			this.title = CharSet.db2os( r.getString( "title" ) );
			this.artist = CharSet.db2os( r.getString( "artist" ) );
			this.album = CharSet.db2os( r.getString( "album" ) );
			this.url = CharSet.db2os( r.getString( "url" ) );
			this.refurl = CharSet.db2os( r.getString( "refurl" ) );
			this.postfix = CharSet.db2os( r.getString( "postfix" ) );
			this.eigenvalue = CharSet.db2os( r.getString( "eigenvalue" ) );
			this.filemd5 = CharSet.db2os( r.getString( "filemd5" ) );
			this.newfilemd5 = CharSet.db2os( r.getString( "newfilemd5" ) );
			this.playtime = r.getInt( "playtime" );
			this.bitrate = r.getInt( "bitrate" );
			this.size = r.getInt( "size" );
			this.type = CharSet.db2os( r.getString( "type" ) );
			this.year = r.getInt( "year" );
			// genre is the one string read without db2os, matching execute, which writes it
			// without os2db.
			this.genre = r.getString( "genre" );
			this.vendortype = CharSet.db2os( r.getString( "vendortype" ) );
			this.vendorid = CharSet.db2os( r.getString("vendorid") );
			this.moved = r.getInt( "moved" );
			this.deleted = r.getInt( "deleted" );
			// Both times are stored as milliseconds from System.currentTimeMillis, as set in
			// execute.
			this.createtime = r.getLong( "createtime" );
			this.updatetime = r.getLong( "updatetime" );
			this.urltext = CharSet.db2os( r.getString( "urltext" ) );
			this.anchortext = CharSet.db2os( r.getString( "anchortext" ) );
			this.surtext = CharSet.db2os( r.getString( "surtext" ) );
			this.referer = CharSet.db2os( r.getString( "referer" ) );
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->loadData->" + e );
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public boolean create() throws Exception
	{
		// The check uses equals, so "music" or null is rejected and false is returned before any
		// connection is taken.
		if (type == null || !(type.equals(MCACHE_TYPE_MUSIC) || type.equals(MCACHE_TYPE_ACCOMPANY))) {
			log.error("sorry,item must equals TYPE_MUSIC or TYPE_ACCOMPANY!!!");
			return false;
		}
		
		Connection c = null;
		PreparedStatement p = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql_create );
			// execute binds the fields, runs the insert and closes the statement, so only the
			// connection is closed here; flag 1 makes it bind createtime.
			return execute( p, 1 );
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->create->" + e );
			e.printStackTrace();
			return false;
		}
		finally
		{
			if ( c != null ) c.close();
		}
	}

	@Override
	public boolean update() throws Exception
	{
		if (type == null || !(type.equals(MCACHE_TYPE_MUSIC) || type.equals(MCACHE_TYPE_ACCOMPANY))) {
			log.error("sorry,item must equals TYPE_MUSIC or TYPE_ACCOMPANY!!!");
			return false;
		}
		
		Connection c = null;
		PreparedStatement p = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql_update );
			// flag 2 makes execute skip createtime and append id as the parameter of the where
			// clause.
			return execute( p, 2 );
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->update->" + e );
			e.printStackTrace();
			return false;
		}
		finally
		{
			if ( c != null ) c.close();
		}
	}

	@Override
	public boolean delete() throws Exception
	{
		Connection c = null;
		PreparedStatement p = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql_delete );
			// Deletes by the current id; true is returned once the statement runs, even when no
			// row had that id.
			p.setLong( 1, id );
			p.execute();
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->delete->" + e );
			e.printStackTrace();
			return false;
		}
		finally
		{
			if ( p != null ) p.close();
			if ( c != null ) c.close();
		}
		return true;
	}

	
	/**
	 * Binds the fields in column order, with i counting parameter positions from 1: flag 1 binds
	 * 25 values ending at newfilemd5, while flag 2 binds 24 and then id as the 25th. Any bind or
	 * execution error is logged and returned as false, and the statement is closed in every case.
	 */
	private boolean execute( PreparedStatement p, int flag ) throws SQLException
	{
		int i = 1;
		try{
			// Angle brackets in title, artist, album and the trailing text fields are escaped
			// before storage.
			p.setString( i++, CharSet.os2db( getAngleBracketESC(title) ) );
			p.setString( i++, CharSet.os2db( getAngleBracketESC(artist) ) );
			p.setString( i++, CharSet.os2db( getAngleBracketESC(album) ) );
			// The url is normalized again here, so the stored form matches what load(String)
			// searches for.
			p.setString( i++,CharSet.os2db( URLUtil.normalizeURL(url) ) );
			p.setString( i++, CharSet.os2db( refurl ) );
			p.setString( i++, CharSet.os2db( postfix ) );
			p.setString( i++, CharSet.os2db( eigenvalue ) );
			p.setString( i++, CharSet.os2db( filemd5 ) );
			p.setInt( i++, playtime );
			p.setInt( i++, bitrate );
			p.setInt( i++, size );
			p.setString( i++, CharSet.os2db( type ) );
			p.setInt( i++, year );
			p.setString( i++, genre );
			p.setString( i++, CharSet.os2db( vendortype ) );
			p.setString( i++, CharSet.os2db( vendorid ));
			p.setInt( i++, moved );
			p.setInt( i++, deleted );
			// updatetime is set to the current time on both insert and update.
			p.setLong( i++, System.currentTimeMillis() );
			// 创建时间 createtime
			if ( flag == 1 )
			{
				// createtime is bound only for an insert, filling the 20th placeholder; on update
				// this slot goes to urltext instead.
				p.setLong( i++, System.currentTimeMillis() );
			}
			p.setString( i++, CharSet.os2db( getAngleBracketESC(urltext) ) );
			p.setString( i++, CharSet.os2db( getAngleBracketESC(anchortext) ) );
			p.setString( i++, CharSet.os2db( getAngleBracketESC(surtext) ) );
			p.setString( i++, CharSet.os2db( getAngleBracketESC(referer) ) );
			p.setString( i++, CharSet.os2db( getAngleBracketESC(newfilemd5) ) );
			if ( flag == 2 )
			{
				// id is bound only for an update, as the 25th parameter after newfilemd5 in 24th
				// place.
				p.setLong( i++, this.id );
			}
			p.execute();
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBItem->execute->" + e );
			e.printStackTrace();
			return false;
		}
		finally
		{
			if ( p != null ) p.close();
		}
		return true;
	}

	/**
	 * Replaces angle brackets with entities, e.g. "a<b>" becomes "a&lt;b&gt;". Null and empty
	 * strings come back unchanged. '&' is not touched, so applying it to already escaped text
	 * changes nothing further. loadData does not reverse this.
	 */
	private String getAngleBracketESC(String str) {
		if(str==null||str.length()<1){
			return str;
		}
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");
		return str;
	}

	@Override
	public boolean autoUpdate() throws Exception
	{
		// An id of 0, as left by a failed load(long), leads to an insert; any positive id is
		// treated as an existing row.
		if ( id > 0 )
		{
			return update();
		}
		else
		{
			return create();
		}
	}
	//--------------------------------------- 以下为 getter,setter方法 ------

	public int getBitrate()
	{
		return bitrate;
	}

	public void setBitrate( int bitrate )
	{
		this.bitrate = bitrate;
	}

	public int getDeleted()
	{
		return deleted;
	}

	public void setDeleted( int deleted )
	{
		this.deleted = deleted;
	}

	public String getEigenvalue()
	{
		return eigenvalue;
	}

	public void setEigenvalue( String eigenvalue )
	{
		this.eigenvalue = eigenvalue;
	}

	public String getFilemd5()
	{
		return filemd5;
	}

	public void setFilemd5( String filemd5 )
	{
		this.filemd5 = filemd5;
	}
	
	public String getNewfilemd5()
	{
		return newfilemd5;
	}

	public void setNewfilemd5( String newfilemd5 )
	{
		this.newfilemd5 = newfilemd5;
	}

	// ----------------------------------- 以下为 MusicCacheDB 独有
	public int getMoved()
	{
		return moved;
	}

	public void setMoved( int moved )
	{
		this.moved = moved;
	}

	// -------------------------------

	public int getPlaytime()
	{
		return playtime;
	}

	public void setPlaytime( int playtime )
	{
		this.playtime = playtime;
	}

	public String getPostfix()
	{
		return postfix;
	}

	public void setPostfix( String postfix )
	{
		this.postfix = postfix;
	}

	public String getRefurl()
	{
		return refurl;
	}

	public void setRefurl( String refurl )
	{
		this.refurl = refurl;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize( int size )
	{
		this.size = size;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear( int year )
	{
		this.year = year;
	}
	
	public String getGenre()
	{
		return genre;
	}
	
	public void setGenre( String genre )
	{
		this.genre = genre;
	}
	
	public String getUrltext()
	{
		return urltext;
	}

	public void setUrltext( String urltext )
	{
		this.urltext = urltext;
	}

	public String getAnchortext()
	{
		return anchortext;
	}

	public void setAnchortext( String anchortext )
	{
		this.anchortext = anchortext;
	}

	public String getSurtext()
	{
		return surtext;
	}

	public void setSurtext( String surtext )
	{
		this.surtext = surtext;
	}
	
	public String getReferer()
	{
		return referer;
	}

	public void setReferer( String referer )
	{
		this.referer = referer;
	}

	public String getVendorid() {
		return vendorid;
	}

	public void setVendorid(String vendorid) {
		this.vendorid = vendorid;
	}

	@Override
	public void setAlbum( String album ){
		// The three overridden setters pass their input through DataFilter.leach; execute later
		// escapes angle brackets in these same fields as well.
		this.album = DataFilter.leach(album);
	}
	
	@Override
	public void setArtist( String artist ){
		this.artist = DataFilter.leach(artist);
	}

	@Override
	public void setTitle( String title ){
		this.title = DataFilter.leach(title);
	}
	
	public void setNotAllowNull(boolean notAllowNull)
	{
		this.notAllowNull = notAllowNull;
	}

	public boolean getNotAllowNull(){
		return notAllowNull;
	}

	/**
	 * Loads by a vendor pair, then changes vendorid and saves; when the load found a row, its
	 * positive id makes autoUpdate rewrite that row's vendorid and moved status.
	 */
	public static void main(String[] args) throws Exception {
		MusicCacheDBItem item = new MusicCacheDBItem("sohu","sohu-2");
		log.debug("item.getId=="+item.getId());
		item.setType(MusicCacheDBItem.MCACHE_TYPE_MUSIC);
		item.setMoved(MOVE_SUCCESS);
		item.setVendortype("sohu");
		item.setVendorid("sohu-1");
		item.autoUpdate();
	}
}
