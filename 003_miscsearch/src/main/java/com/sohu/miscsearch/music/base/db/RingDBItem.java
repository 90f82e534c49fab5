/*
 * Maps one row of the wirelessring table to an object and moves it to and from the pooled "baseDB"
 * connection. The id and globalid constructors load a row at once, and each load passes the
 * matching row to loadData, which copies every column through CharSet.db2os. create and update
 * share execute, which binds the fields in one fixed order through CharSet.os2db and first
 * normalizes the three URLs. autoUpdate picks between create and update by whether id is positive.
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
 * 手机铃声数据表的字段对象,DBItem的子类。
 * 
 */
public class RingDBItem extends BaseDBItem {
	private static Logger log = Logger.getLogger(RingDBItem.class);
	private String globalid; // 全局id
	private String rbturl; // 彩铃地址
	private String rbtprice; // 彩铃价格
	private String ringurl; // 振铃地址
	private String ringprice; // 振铃价格
	private String downurl; // 全曲地址
	private String downprice; // 全曲价格
	private int lnum;
	private String filemd5; // 文件md5

	// 所有取数据的sql
	private String sql_loadById = "select * from wirelessring where id=?";
	/**
	 * Both lookups select every column, and loadData reads them by name, so column order in the
	 * table does not matter.
	 */
	private String sql_loadByGid = "select * from wirelessring where globalid=?";
	// 生成数据的sql
	private String sql_create = "insert into wirelessring ( globalid, title, artist, album, rbturl, rbtprice, ringurl, ringprice, downurl, downprice, lnum, filemd5, vendortype, updatetime, createtime ) values(" + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
	// 更新数据的sql
	private String sql_update = "update wirelessring set " + "globalid=?, title=?, artist=?, album=?, rbturl=?, rbtprice=?, ringurl=?, ringprice=?, downurl=?, downprice=?, lnum=?, filemd5=?, vendortype=?, updatetime=?" + " where id=?";
	// 删除数据的sql
	private String sql_delete = "delete from wirelessring where id=?";

	public RingDBItem() {
		super();
	}

	/**
	 * @throws Exception
	 * 构造时按id load一次
	 */
	public RingDBItem(long id) throws Exception {
		super();
		this.id = id;
		// Loading at once means a missing id leaves id at 0, which the manager's getItem turns
		// into null.
		load(id);
	}

	/**
	 * 构造时按globalid load一次
	 */
	public RingDBItem(String globalid) throws Exception {
		super();
		// The given globalid is kept only until a matching row is loaded, when loadData overwrites
		// it with the stored value.
		this.globalid = globalid;
		load(globalid);
	}

	// 取数据
	public boolean load(long id) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_loadById);
			p.setLong(1, id);
			r = p.executeQuery();
			// A found row still yields false if loadData fails to read a column.
			if (r.next()) {
				// 把值取出，赋予本对象的字段
				return loadData(r);
			} else {
				// id 在数据库中找不到
				this.id = 0;
				return false;
			}
		} catch (Exception e) {
			log.error("RingDBItem->load->" + e);
			e.printStackTrace();
			// Failures are logged and thrown, so a failed load never looks like a found row.
			throw e;
		} finally {
			if (r != null) {
				r.close();
				r = null;
			}
			if (p != null) {
				p.close();
				p = null;
			}
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	// 取数据
	public boolean load(String globalid) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_loadByGid);
			p.setString(1, globalid);
			r = p.executeQuery();
			// Unlike load(long), no match leaves id as it was, so this path does not mark the item
			// as missing.
			if (r.next()) {
				// 把值取出，赋予本对象的字段
				return loadData(r);
			} else {
				// globalid 在数据库中找不到
				return false;
			}
		} catch (Exception e) {
			log.error("RingDBItem->load->" + e);
			e.printStackTrace();
			throw e;
		} finally {
			if (r != null) {
				r.close();
				r = null;
			}
			if (p != null) {
				p.close();
				p = null;
			}
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	@Override
	public boolean loadData(ResultSet r) {
		// Columns are assigned one by one, so a failure part way, for example on lnum, leaves id
		// through downprice already set from the row while loadData returns false.
		try {
			id = r.getLong("id");
			globalid = CharSet.db2os(r.getString("globalid"));
			title = CharSet.db2os(r.getString("title"));
			artist = CharSet.db2os(r.getString("artist"));
			album = CharSet.db2os(r.getString("album"));
			rbturl = CharSet.db2os(r.getString("rbturl"));
			rbtprice = CharSet.db2os(r.getString("rbtprice"));
			ringurl = CharSet.db2os(r.getString("ringurl"));
			ringprice = CharSet.db2os(r.getString("ringprice"));
			downurl = CharSet.db2os(r.getString("downurl"));
			downprice = CharSet.db2os(r.getString("downprice"));
			lnum = r.getInt("lnum");
			filemd5 = CharSet.db2os(r.getString("filemd5"));
			vendortype = CharSet.db2os(r.getString("vendortype"));
			createtime = r.getLong("createtime");
			updatetime = r.getLong("updatetime");
			return true;
		} catch (Exception e) {
			log.error("RingDBItem->loadData->" + e);
			e.printStackTrace();
			return false;
		}
	}

	// 生成
	@Override
	public boolean create() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_create);
			// execute closes the statement itself, so only the connection is closed here; errors
			// are logged and reported as false rather than thrown, unlike load.
			return execute(p, 1);
		} catch (Exception e) {
			log.error("RingDBItem->create->" + e);
			e.printStackTrace();
			return false;
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	// 更新
	@Override
	public boolean update() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_update);
			// Flag 2 makes execute bind id as the last parameter, the where key of sql_update.
			return execute(p, 2);
		} catch (Exception e) {
			log.error("RingDBItem->update->" + e);
			e.printStackTrace();
			return false;
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
	}

	// 删除
	@Override
	public boolean delete() throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql_delete);
			// Deletes by the current id; the number of affected rows is not checked, so an id with
			// no row still returns true.
			p.setLong(1, id);
			p.execute();
		} catch (Exception e) {
			log.error("RingDBItem->delete->" + e);
			e.printStackTrace();
			return false;
		} finally {
			if (p != null) {
				p.close();
				p = null;
			}
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return true;
	}

	/**
	 * 设置statement的值，并执行create、update
	 * 
	 * @param p -  PreparedStatement
	 * @param flag -  1:create; 2:update
	 * @return
	 * @throws SQLException
	 */
	private boolean execute(PreparedStatement p, int flag) throws SQLException {
		// Parameters are bound by a running index in the column order shared by sql_create and
		// sql_update: 14 values from globalid to updatetime, then slot 15 is createtime for flag 1
		// or the where id for flag 2.
		int i = 1;
		try {
			p.setString(i++, CharSet.os2db(globalid));
			p.setString(i++, CharSet.os2db(title));
			p.setString(i++, CharSet.os2db(artist));
			p.setString(i++, CharSet.os2db(album));
			// URLs are normalized with URLUtil before storing, and loadData does not undo this, so
			// a URL read back may differ from the one set.
			p.setString(i++, CharSet.os2db(URLUtil.normalizeURL(rbturl)));
			p.setString(i++, CharSet.os2db(rbtprice));
			p.setString(i++, CharSet.os2db(URLUtil.normalizeURL(ringurl)));
			p.setString(i++, CharSet.os2db(ringprice));
			p.setString(i++, CharSet.os2db(URLUtil.normalizeURL(downurl)));
			p.setString(i++, CharSet.os2db(downprice));
			p.setInt(i++, lnum);
			p.setString(i++, CharSet.os2db(filemd5));
			p.setString(i++, CharSet.os2db(vendortype));
			p.setLong(i++, System.currentTimeMillis());
			if (flag == 1) {
				// createtime takes its own clock reading, so on insert it can differ from
				// updatetime by a millisecond.
				p.setLong(i++, System.currentTimeMillis());
			}
			if (flag == 2) {
				p.setLong(i++, id);
			}
			p.execute();
			return true;
		} catch (Exception e) {
			log.error("RingDBItem->execute->" + e);
			e.printStackTrace();
			return false;
		} finally {
			// The statement is closed here for both callers, even when binding or execution fails.
			if (p != null) {
				p.close();
				p = null;
			}
		}
	}

	// 自动判断，id > 0 则执行update，否则执行create
	@Override
	public boolean autoUpdate() throws Exception {
		// create does not read back the new row's id, so after an insert id stays non-positive and
		// a later autoUpdate inserts again.
		if (id > 0)
			return update();
		else
			return create();
	}

	/**
	 * Setters change only the in-memory fields; nothing reaches the table until create, update or
	 * autoUpdate runs.
	 */
	public String getGlobalid() {
		return globalid;
	}

	public void setGlobalid(String globalid) {
		this.globalid = globalid;
	}

	public String getRbturl() {
		return rbturl;
	}

	public void setRbturl(String rbturl) {
		this.rbturl = rbturl;
	}

	public String getRbtprice() {
		return rbtprice;
	}

	public void setRbtprice(String rbtprice) {
		this.rbtprice = rbtprice;
	}

	public String getRingurl() {
		return ringurl;
	}

	public void setRingurl(String ringurl) {
		this.ringurl = ringurl;
	}

	public String getRingprice() {
		return ringprice;
	}

	public void setRingprice(String ringprice) {
		this.ringprice = ringprice;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getDownprice() {
		return downprice;
	}

	public void setDownprice(String downprice) {
		this.downprice = downprice;
	}

	public int getLnum() {
		return lnum;
	}

	public void setLnum(int lnum) {
		this.lnum = lnum;
	}

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

}
