/*
 * Serves as the single access point for music history items stored in the pooled "baseDB"
 * connection, building MusicHistoryDBItem objects. Lookups by id or url and both createItem calls
 * use that item's constructors. getCountBySQL and getItems run caller-supplied SQL on a pooled
 * connection and return either a single number or a list of items, each filled from one row
 * through loadData.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.db.DBItem;
import com.sohu.miscsearch.core.db.DBManager;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MusicHistoryDBManager extends DBManager {

	/*
	 * 单例
	 */
	private static MusicHistoryDBManager instance = new MusicHistoryDBManager();
	private MusicHistoryDBManager() {
	}
	public static MusicHistoryDBManager getInstance() {
		return instance;
	}

	/*
	 * 日志
	 */
	private static final Logger log = Logger
	.getLogger(MusicHistoryDBManager.class);

	/**
	 * 根据id查找item
	 * 
	 * @param id
	 *            数据库ID
	 * @return DBItem 返回item的接口，null表示item未找到
	 * @throws Exception
	 */
	@Override
	public DBItem getItem(long id) throws Exception {
		// An item whose id is not positive after construction is reported as not found, so callers
		// get null instead of an empty item.
		MusicHistoryDBItem item = new MusicHistoryDBItem(id);
		if (item.getId() <= 0)
			return null;
		return item;
	}

	/**
	 * 根据url查找item
	 * 
	 * @param url
	 *            url
	 * @return DBItem 返回item的接口，null表示item未找到
	 * @throws Exception
	 */
	@Override
	public DBItem getItem(String url) throws Exception {
		MusicHistoryDBItem item = new MusicHistoryDBItem(url);
		if (item.getId() <= 0)
			return null;
		return item;
	}

	/**
	 * Unlike getItem, this returns the constructed item even when its id is not positive, leaving
	 * the caller to check.
	 */
	public DBItem createItem(long id) throws Exception {
		return new MusicHistoryDBItem(id);
	}

	public DBItem createItem(String url) throws Exception {
		return new MusicHistoryDBItem(url);
	}

	/**
	 * Returns the first column of the first row. It returns 0 when there is no row, and a failed
	 * query is logged and thrown.
	 */
	public int getCountBySQL(String sql) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			// 从pool中获取connection
			c = ConnectionPool.getConnection("baseDB");

			// 生成statement对象
			p = c.prepareStatement(sql);
			// 生成result对象
			r = p.executeQuery();

			if (r.next()) {
				return r.getInt(1);
			}
		} catch (Exception e) {
			log.error("MusicHistoryDBManager->getCountBySQL->" + e);
			e.printStackTrace();
			throw e;
		} finally {
			if (p != null) {
				p.close();
				p = null;
			}
			if (c != null) {
				c.close();
				c = null;
			}
			log.info("getCountBySQL-> ok ! ");
		}
		return 0;
	}

	/**
	 * 从sql中获得dbitem
	 * 
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public ArrayList getItems(String sql) throws Exception {
		// Returns an empty list when the query matches no rows, and null when anything fails,
		// because the exception is logged and swallowed rather than thrown.
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			// 从pool中获取connection
			c = ConnectionPool.getConnection("baseDB");

			// 生成statement对象
			p = c.prepareStatement(sql);
			// 生成result对象
			r = p.executeQuery();
			// 取出result对象中的数据，生成item并加入到列表中
			ArrayList rList = new ArrayList();
			while (r.next()) {
				// Each row gets a fresh item so that loadData fills only that item; reusing one
				// would make every list entry the same object.
				DBItem item = new MusicHistoryDBItem();
				item.loadData(r);
				rList.add(item);
			}

			// 返回item列表
			return rList;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("MusicHistoryDBManager->getItems->" + e);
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
		return null;
	}

	public static void main(String[] args) throws Exception {
	}

}
