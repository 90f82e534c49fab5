/*
 * Maps one row of the lyric table in the "baseDB" pool onto an object, using fields such as id,
 * title, artist, album, url, vendortype and the times that BaseDBItem holds alongside the
 * lyric-specific fields here. The id and globalid constructors load at once, and loadData copies a
 * result row into the fields. autoUpdate calls update when id is positive and create otherwise,
 * and both pass through execute, which binds the fields in one shared order.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.util.CharSet;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;
import com.sohu.miscsearch.music.util.URLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Music数据库单条记录处理
 */
public class LyricDBItem extends BaseDBItem {
	
	private static Logger log = Logger.getLogger(LyricDBItem.class);

	private String globalid;		//全局唯一ID
	
	private String lyric;			//歌词
	
	private String filemd5;			//文件MD5
	
	private int isdel;				//是否被删除
	
	private String sql_loadById = "select * from lyric where id=?";
	
	private String sql_loadByGid = "select * from lyric where globalid=?";
	
	private String sql_create = "insert into lyric ( globalid, title, artist, album, url, lyric, filemd5, vendortype, isdel, updatetime, createtime ) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?)";
	
	private String sql_update = "update lyric set globalid=?, title=?, artist=?, album=?, url=?, lyric=?, filemd5=?, vendortype=?, isdel=?, updatetime=? where id=?";
	
	private String sql_delete = "delete from lyric where id=?";
	
	/**
	 * 构造函数
	 */
	public LyricDBItem(){
		
	}
	
	/**
	 * 构造函数，给定ID
	 * 
	 * @param id
	 * @throws Exception 
	 */
	public LyricDBItem(long id) throws Exception{
		// The id is assigned first and then reloaded from the row; on a miss load(long) resets it
		// to 0.
		this.id = id;
		load(id);
	}
	
	/**
	 * 构造函数，给定globalid
	 * 
	 * @param globalid
	 * @throws Exception 
	 */
	public LyricDBItem(String globalid) throws Exception{
		// Unlike load(long), a miss in load(String) leaves id as it was, so only a found row sets
		// a positive id.
		this.globalid = globalid;
		load(globalid);
	}
	
	/**
	 * 加载指定ID
	 * 
	 * @param id
	 * @return
	 * @throws Exception 
	 */
	public boolean load(long id) throws Exception{
		// Returns true when a row is loaded. A miss zeroes id. A query error is logged and thrown.
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_loadById);
			p.setLong(1, id);
			r = p.executeQuery();
			if(r.next()){
				return loadData(r);
			}else{
				this.id = 0;
				return false;
			}
		}catch(Exception e){
			log.error("LyricDBItem->load->" + e);
			e.printStackTrace();
			throw e;
		}finally{
			if(r != null)r.close();
			if(p != null)p.close();
			if(c != null)c.close();
		}
		
	}
	
	/**
	 * 加载指定globalid的值
	 * 
	 * @param globalid
	 * @return
	 * @throws Exception 
	 */
	public boolean load(String globalid) throws Exception{
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_loadByGid);
			p.setString(1, globalid);
			r = p.executeQuery();
			if(r.next()){
				return loadData(r);
			}
		}catch(Exception e){
			log.error("LyricDBItem->load->" + e);
			e.printStackTrace();
			throw e;
		}finally{
			if(r != null)r.close();
			if(p != null)p.close();
			if(c != null)c.close();
		}
		
		return false;
	}

	@Override
	public boolean loadData(ResultSet r) {
		try{
			this.id = r.getLong("id");
			this.globalid = CharSet.db2os(r.getString("globalid"));
			this.title = CharSet.db2os(r.getString("title"));
			this.artist = CharSet.db2os(r.getString("artist"));
			this.album = CharSet.db2os(r.getString("album"));
			this.url = CharSet.db2os(r.getString("url"));
			this.lyric = CharSet.db2os(r.getString("lyric"));
			this.filemd5 = CharSet.db2os(r.getString("filemd5"));
			this.vendortype = CharSet.db2os(r.getString("vendortype"));
			this.isdel = r.getInt("isdel");
			// Both times are read as long milliseconds, matching the System.currentTimeMillis
			// values execute writes.
			this.createtime = r.getLong("createtime");
			this.updatetime = r.getLong("updatetime");
			return true;
		}catch(Exception e){
			log.error("LyricDBItem->loadData->" + e);
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean create() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_create);
			// execute closes the statement itself, so the finally block here only closes the
			// connection; flag 1 selects the insert binding.
			return execute(p, 1);
		}catch(Exception e){
			log.error("LyricDBItem->create->" + e);
			e.printStackTrace();
		}finally{
			if(c != null)c.close();
		}
		return false;
	}

	@Override
	public boolean update() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_update);
			return execute(p, 2);
		}catch(Exception e){
			log.error("LyricDBItem->update->" + e);
			e.printStackTrace();
		}finally{
			if(c != null)c.close();
		}
		return false;
	}

	@Override
	public boolean delete() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_delete);
			p.setLong(1, id);
			p.execute();
		}catch(Exception e){
			log.error("LyricDBItem->delete->" + e);
			e.printStackTrace();
			return false;
		}finally{
			if(p != null)p.close();
			if(c != null)c.close();
		}
		
		return true;
	}
	
	/**
	 * Binds the ten values shared by sql_create and sql_update in their column order; flag 1 adds
	 * createtime as the eleventh value, and flag 2 adds id for the WHERE clause.
	 */
	private boolean execute(PreparedStatement p, int flag) throws SQLException{
		int i = 1;
		try{
			p.setString(i++, CharSet.os2db(this.globalid));
			p.setString(i++, CharSet.os2db(this.title));
			p.setString(i++, CharSet.os2db(this.artist));
			p.setString(i++, CharSet.os2db(this.album));
			// The url is normalized with URLUtil.normalizeURL before storing, so the stored value
			// can differ from the field.
			p.setString(i++, CharSet.os2db(URLUtil.normalizeURL(this.url)));
			p.setString(i++, CharSet.os2db(this.lyric));
			p.setString(i++, CharSet.os2db(this.filemd5));
			p.setString(i++, CharSet.os2db(this.vendortype));
			p.setInt(i++, this.isdel);
			// updatetime is always the current time, not the field value; on insert createtime
			// takes a second clock reading, which may be a millisecond later.
			p.setLong(i++, System.currentTimeMillis());
			if(flag == 1){
				p.setLong(i++, System.currentTimeMillis());
			}
			if(flag == 2){
				p.setLong(i++, this.id);
			}
			p.execute();
			
			return true;
		}catch(Exception e){
			log.error("LyricDBItem->execute->" + e);
			e.printStackTrace();
		}finally{
			if(p != null)p.close();
		}
		// Binding or execution errors are logged and turned into false.
		return false;
	}

	@Override
	public boolean autoUpdate() throws Exception {
		// create does not read back a generated key, so id stays as it was after an insert.
		if(id > 0){
			return update();
		}else{
			return create();
		}
	}

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

	public String getGlobalid() {
		return globalid;
	}

	public void setGlobalid(String globalid) {
		this.globalid = globalid;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	
	public static void main(String args[]) throws Exception{
		// Loads row 2 and writes it back, an update when the row exists and an insert when the
		// load zeroed id.
		LyricDBItem item = new LyricDBItem(2);
		item.setGlobalid("sdaetaetea44");
		item.setUrl("d.music.example");
		item.setVendortype("sohu");
		item.autoUpdate();
	}

}
