/*
 * Reads and writes the meddler table through the "fixsort" connection pool, where rows are grouped
 * by queryword and ordered by seq. The valid column marks the state of a row: 0 for rows still
 * being edited, 1 for rows online and 2 for rows taken offline by update. Strings are converted
 * with CharSet.os2db before being bound and with CharSet.db2os when read back, so callers pass and
 * receive the same form. Each method takes its own connection from the pool and closes it in a
 * finally block, so calls keep no shared state and need no order. getAll chooses a query by flag
 * and hands it to getItems.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.util.CharSet;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FixSortDBManager {

	private static final Logger log = Logger.getLogger(FixSortDBManager.class);

	/**
	 * Eager singleton built when the class loads; the private constructor keeps this the only
	 * instance.
	 */
	private static FixSortDBManager instance = new FixSortDBManager();

	/**
	 * These two statements are the only writers of valid=1 and valid=2 in this class; rows
	 * inserted with valid 0 are what sql_editquerywords lists.
	 */
	private String sql_update1 = "update meddler set valid=1,onlinetime=? where queryword=? ";
	private String sql_update2 = "update meddler set valid=2,offlinetime=? where queryword=? ";
	private String sql_insert = "insert into meddler (queryword,tid,seq,albummeta,song,singer,version,onlinetime,offlinetime,createtime,updatetime,valid,addedby) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private String sql_deletebyqueryword = "delete from meddler where queryword=?";
	private String sql_detailedqueryword = "select * from meddler where queryword=? order by seq";
	/**
	 * DISTINCT covers both selected columns, so one queryword with two different updatetime values
	 * comes back as two rows.
	 */
	private String sql_editquerywords = "select distinct(queryword),updatetime from meddler where valid=0 order by updatetime desc";
	private String sql_onlinequerywords = "select distinct(queryword),onlinetime from meddler where valid=1 order by onlinetime desc";
	private String sql_getvalid = "select * from meddler where valid =1 and queryword=?";
	private String sql_getall = "select * from meddler where valid in (1,0) and queryword=?";

	private FixSortDBManager() {
	}

	public static FixSortDBManager getInstance() {
		return instance;
	}

	/**
	 * Flag 1 sets valid=1 and stamps onlinetime; any other flag sets valid=2 and stamps
	 * offlinetime. It affects every row with that queryword. Query errors are logged and thrown
	 * as SQLException.
	 */
	public void update(String queryword, String time, int flag)
			throws SQLException {
		Connection c = null;
		PreparedStatement p = null;
		// Parameter index, bumped after each bind so time fills the first placeholder and
		// queryword the second.
		int i = 1;
		String sql;
		if (flag == 1) {
			sql = sql_update1;
		} else {
			sql = sql_update2;
		}
		if (sql == null || "".equals(sql))
			return;

		try {
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql);
			p.setString(i++, time);
			// The key is converted the same way insert stores it, so the WHERE clause matches the
			// stored form.
			p.setString(i++, CharSet.os2db(queryword));
			p.execute();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("FixSortDBManager->update->" + e);
			// Any failure, including failing to get a pooled connection, reaches the caller as one
			// SQLException wrapping the cause.
			throw new SQLException(e);
		} finally {
			// The statement is closed before its connection; both closes run on success and on
			// failure.
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
	}

	public boolean insert(String queryword, String tid, int seq,
			String albummeta, String song, String singer, String version,
			String onlinetime, String offlinetime, String createtime,
			String updatetime, int valid, String addedby) throws SQLException {
		// Only these three are required; a missing one returns false before any connection is
		// taken.
		if (queryword == null || tid == null || albummeta == null)
			return false;
		Connection c = null;
		PreparedStatement p = null;
		int i = 1;
		try {
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql_insert);
			// Binds follow the 13 columns of sql_insert in order, so adding a column means adding
			// a bind at the same position.
			p.setString(i++, CharSet.os2db(queryword));
			p.setString(i++, CharSet.os2db(tid));
			p.setInt(i++, seq);
			p.setString(i++, CharSet.os2db(albummeta));
			p.setString(i++, CharSet.os2db(song));
			p.setString(i++, CharSet.os2db(singer));
			p.setString(i++, CharSet.os2db(version));
			// Times arrive as strings and are bound as text, leaving the database to parse them
			// into its column types.
			p.setString(i++, CharSet.os2db(onlinetime));
			p.setString(i++, CharSet.os2db(offlinetime));
			p.setString(i++, CharSet.os2db(createtime));
			p.setString(i++, CharSet.os2db(updatetime));
			p.setInt(i++, valid);
			p.setString(i++, CharSet.os2db(addedby));
			p.execute();
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("FixSortDBManager->getItems->" + e);
			// Insert errors become false rather than an exception; only a failing close in the
			// finally block can throw.
			return false;
		} finally {
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
		return true;
	}

	public boolean deleteByQueryword(String queryword) throws SQLException {
		Connection c = null;
		PreparedStatement p = null;
		// A null or empty key returns false without a query; a delete that matches no rows still
		// returns true.
		if (queryword == null || "".equals(queryword))
			return false;

		try {
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql_deletebyqueryword);
			p.setString(1, CharSet.os2db(queryword));
			p.execute();
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("FixSortDBManager->getItems->" + e);
			return false;
		} finally {
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
		return true;
	}

	/*
	 * 根据queryword获取该词下所有的信息
	 */
	public ArrayList<FixSortDBItem> getItemsByQueryword(String queryword)
			throws Exception {
		// Returns null for an empty key and also on a query error, but an empty list when the key
		// has no rows.
		if (queryword == null || "".equals(queryword))
			return null;
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;

		try {
			// 初始化连接
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql_detailedqueryword);
			p.setString(1, CharSet.os2db(queryword));
			r = p.executeQuery();
			// 将操作的行记录放入arayList并返回
			ArrayList<FixSortDBItem> rList = new ArrayList<FixSortDBItem>();
			while (r.next()) {
				FixSortDBItem item = new FixSortDBItem();
				item.loadData(r);
				rList.add(item);
				log.debug("Add item to list with item:" + item);
			}
			return rList;
		} catch (Exception e) {

			e.printStackTrace();
			log.debug("FixSortDBManager->getItems->" + e);
			return null;
		} finally {
			if (r != null)
				r.close();
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
	}

	public ArrayList<String> getEditQueryWords() throws SQLException {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		// Flat list with two entries per row, the queryword then its timestamp text; two rows give
		// [w1, t1, w2, t2], and a null timestamp is stored as "".
		ArrayList<String> al = new ArrayList<String>();
		try {
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql_editquerywords);
			r = p.executeQuery();
			while (r.next()) {
				al.add(CharSet.db2os(r.getString("queryword")));
				Timestamp stmp = r.getTimestamp("updatetime");
				if (stmp == null) {
					al.add("");
				} else {
					al.add(CharSet.db2os(stmp.toString()));
				}
			}
			return al;
		} catch (Exception e) {
			e.printStackTrace();
			// On error the partly filled list is dropped and null is returned.
			return null;
		} finally {
			if (r != null)
				r.close();
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
	}

	/**
	 * Same flat word and time pairs as getEditQueryWords, but for rows with valid=1 ordered by
	 * onlinetime, newest first.
	 */
	public ArrayList<String> getOnlineQueryWords() throws SQLException {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		ArrayList<String> al = new ArrayList<String>();
		try {
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql_onlinequerywords);
			r = p.executeQuery();
			while (r.next()) {
				al.add(CharSet.db2os(r.getString("queryword")));
				Timestamp stmp = r.getTimestamp("onlinetime");
				if (stmp == null) {
					al.add("");
				} else {
					al.add(CharSet.db2os(stmp.toString()));
				}
			}
			return al;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (r != null)
				r.close();
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
	}

	/*
	 * 根据flag的值判断调用获取次query下所有还是获取该query的生效的。flag为0则获取所有，flag为1则获取生效的
	 */
	public ArrayList<FixSortDBItem> getAll(String queryword, int flag) {
		if (queryword == null || "".equals(queryword)) {
			return null;
		}
		String sql = null;
		ArrayList<FixSortDBItem> items = null;
		// Flag 0 reads rows with valid 0 or 1 and flag 1 only valid 1; any other flag, such as 2,
		// leaves sql null and returns null.
		if (flag == 0)
			sql = sql_getall;
		else if (flag == 1) {
			sql = sql_getvalid;
		}
		if (sql == null || "".equals(sql)) {
			log.debug("FixSortUtils --> flag error");
			return items;
		}
		try {
			items = getItems(queryword, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;

	}

	/*
	 * 根据queryword和给定的sql获取数据库的信息，只保留queryword完全一致的记录。
	 */
	public ArrayList<FixSortDBItem> getItems(String queryword, String sql)
			throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;

		try {
			// 初始化连接
			c = ConnectionPool.getConnection("fixsort");
			p = c.prepareStatement(sql);
			p.setString(1, CharSet.os2db(queryword));
			r = p.executeQuery();
			// 将操作的行记录放入arayList并返回
			ArrayList<FixSortDBItem> rList = new ArrayList<FixSortDBItem>();
			while (r.next()) {
				FixSortDBItem item = new FixSortDBItem();
				item.loadData(r);
				// Rows the SQL matched but whose loaded queryword differs from the argument under
				// String.equals are dropped, though still logged below.
				if (queryword.equals(item.getQueryword())) {
					rList.add(item);
				}
				log.debug("Add item to list with item:" + item);
			}
			return rList;
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("FixSortDBManager->getItems->" + e);
			return null;
		} finally {
			if (r != null)
				r.close();
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}
	}

	public static void main(String[] args) throws Exception {
		FixSortDBManager manager = FixSortDBManager.getInstance();
		// The query word is lowercased before lookup; flag 0 fetches both edited and online rows.
		String query = "爱了才懂".toLowerCase();
		ArrayList<FixSortDBItem> items = manager.getAll(query, 0);
		System.out.println(items != null ? items.size() : null);
	}
}
