/*
 * Maps one row of the music_history table, keyed by id or by normalized url, to an object and back
 * through the "baseDB" pool. The keyed constructors call load, which fills the fields through
 * loadData. autoUpdate then picks update or create by id, and both bind the fields through
 * execute. On write, text is bracket-escaped and charset-converted, and the title, artist and
 * album setters filter their input; on read, only CharSet.db2os is applied.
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
 * 音乐历史记录的数据库对象
 */
public class MusicHistoryDBItem extends BaseDBItem {
	private static final long serialVersionUID = 8432206037538003250L;
	private static Logger log = Logger.getLogger(MusicHistoryDBItem.class);

	//该url对应的音乐对应的文件后缀
	private String postfix;
	
	//该url对应的音乐对应的文件的md5值
	private String filemd5;

	private int playtime = 0;

	private int bitrate = 0;
	
	private int size = 0;
	
	private String sql_loadById = "select * from music_history where id=?";
	private String sql_loadByUrl = "select * from music_history where url=?";
	
	private String sql_create = "insert into music_history ( title, artist, album, url, postfix, filemd5, playtime, bitrate, size, vendortype, updatetime, createtime ) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	private String sql_update = "update music_history set title=?, artist=?, album=?, url=?, postfix=?, filemd5=?, playtime=?, bitrate=?, size=?, vendortype=?, updatetime=? where id=?";

	private String sql_delete = "delete from music_history where id=?";
	
	//产生一个空的对象编号为0
	public MusicHistoryDBItem() {
		super();
	}
	
	//产生一个带主键的对象
	public MusicHistoryDBItem(long id) throws Exception{
		super();
		this.id = id;
		load(id);
	}
	
	//产生一个带url的对象
	public MusicHistoryDBItem(String url) throws Exception {
		super();
		// Set before load, so on a miss the object keeps the normalized url for a later create;
		// load normalizes its own argument again, and on a hit loadData replaces this with the
		// stored value.
		this.url = URLUtil.normalizeURL(url);
		load(url);
	}
	
	/**
	 * Works like the music table version but uses the "baseDB" pool. A hit returns loadData's
	 * result, a miss sets id to 0 and returns false, and errors are logged and rethrown.
	 */
	public boolean load(long id) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_loadById);
			p.setLong(1, id);
			r = p.executeQuery();

			if (r.next())
			{
				return loadData(r); //载入数据
			} else {
					this.id = 0;
					return false;
			}
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->load->"+e);
			e.printStackTrace();
			throw e;
		} finally {
			if (r!=null) r.close();
			if (p!=null) p.close();
			if (c!=null) c.close();
		}
	}

	/**
	 * The key is normalized and charset-converted the same way execute writes url, so a url is
	 * looked up in the form it was stored in. A miss leaves id unchanged.
	 */
	public boolean load(String url) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_loadByUrl);
			p.setString(1, CharSet.os2db(URLUtil.normalizeURL(url)));
			r = p.executeQuery();

			if (r.next())
			{
				return loadData(r); //载入数据
			} else 
				return false;	
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->load->"+e);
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
		// Reads the current row by column name, so r must already be on a row. Any failure is
		// logged and gives false, and fields read before it keep their new values.
		try {
			id = r.getLong("id");
			title = CharSet.db2os(r.getString("title"));
			artist = CharSet.db2os(r.getString("artist"));
			album = CharSet.db2os(r.getString("album"));
			url = CharSet.db2os(r.getString("url"));
			postfix =  CharSet.db2os(r.getString("postfix"));
			filemd5 = CharSet.db2os(r.getString("filemd5"));
			playtime = r.getInt("playtime");
			bitrate = r.getInt("bitrate");
			size = r.getInt("size");
			vendortype = CharSet.db2os(r.getString("vendortype"));
			createtime = r.getLong("createtime");
			updatetime = r.getLong("updatetime");
			return true;
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->loadData->"+e);
			e.printStackTrace();
			return false;
		}
	}
	
	//添加自己到数据库中
	@Override
	public boolean create() throws Exception {
		// There is no type check here, unlike the music table. Errors are logged and returned as
		// false, and execute closes the statement.
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_create);
			return execute(p, 1);
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->create->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (c!=null) c.close();
		}
	}
	
	//更新自已到数据库中
	@Override
	public boolean update() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_update);
			return execute(p, 2);
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->update->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (c!=null) c.close();
		}
	}
	//删除数对象
	@Override
	public boolean delete() throws Exception {
		// Returns true once the delete runs, even if no row had this id.
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_delete);
			p.setLong(1,id);
			p.execute();
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->delete->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (p!=null) p.close();
			if (c!=null) c.close();
		}
		return true;
	}

	/**
	 * Flag 1 binds 12 values for sql_create, with createtime 12th; flag 2 binds 12 for sql_update,
	 * with id 12th in place of createtime. Both bind the first 11 the same way, ending with
	 * updatetime.
	 */
	private boolean execute(PreparedStatement p,int flag) throws SQLException{
		int i = 1;
		try {
			// Brackets are escaped on write only, and loadData does not unescape them. For
			// example, "a<b>" is stored as "a&lt;b&gt;" and reads back that way. Saving it again
			// leaves it unchanged, because & is not escaped.
			p.setString(i++,CharSet.os2db(getAngleBracketESC(title)));
			p.setString(i++,CharSet.os2db(getAngleBracketESC(artist)));
			p.setString(i++,CharSet.os2db(getAngleBracketESC(album)));
			p.setString(i++,CharSet.os2db(URLUtil.normalizeURL(url)));
			p.setString(i++,CharSet.os2db(postfix));
			p.setString(i++,CharSet.os2db(filemd5));
			p.setInt(i++,playtime);
			p.setInt(i++,bitrate);
			p.setInt(i++,size);
			p.setString(i++,CharSet.os2db(vendortype));
			p.setLong(i++, System.currentTimeMillis());
			if(flag==1)
				p.setLong(i++, System.currentTimeMillis());
			if (flag == 2)
				p.setLong(i++,id);
			p.execute();
			return true;
		} catch (Exception e) {
			log.error("MusicHistoryDBItem->execute->"+e);
			e.printStackTrace();
			return false;
		} finally {
			if (p!=null) p.close();
		}
	}
	
	// 把尖括号转义成HTML实体
	private String getAngleBracketESC(String str) {
		// Null and empty strings come back unchanged. replaceAll takes a regex, but < and > have
		// no special meaning in one, so each is replaced literally.
		if(str!=null && str.length()>=1){
			str = str.replaceAll("<", "&lt;");
			str = str.replaceAll(">", "&gt;");
			return str;
		}else{
			return str;
		}
	}

	//根据实体id的情况来判断是要新建还是要更新
	@Override
	public boolean autoUpdate() throws Exception {
		// A positive id updates that row; any other id inserts a new row, whose id the insert does
		// not set.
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

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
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
	
	/**
	 * The title, artist and album setters pass the value through DataFilter.leach before storing
	 * it; loadData assigns these fields directly and skips the filter.
	 */
	@Override
	public void setAlbum(String album) {
		this.album = DataFilter.leach(album);
	}

	@Override
	public void setArtist(String artist) {
		this.artist = DataFilter.leach(artist);
	}

	@Override
	public void setTitle(String title) {
		this.title = DataFilter.leach(title);
	}

	/**
	 * Test run: loads by url, overwrites the fields, then calls update and delete on the loaded
	 * id, so a row for that url, if one exists, ends up removed.
	 */
	public static void main(String[] args) throws Exception {
		MusicHistoryDBItem item = new MusicHistoryDBItem("url_2");
		System.out.println(item.getId() +" : "+item.toString());
		item.setUrl("url_2");
		item.setTitle("title_2");
		item.setArtist("artist_2");
		item.setAlbum("album_2");
		item.setFilemd5("filemd5_2");
		item.setSize(2);
		item.setPostfix("postfix_2");
		item.setBitrate(2);
		item.setPlaytime(2);
		item.setVendortype("vendortype_2");
		item.update();
		item.delete();
	}
}
