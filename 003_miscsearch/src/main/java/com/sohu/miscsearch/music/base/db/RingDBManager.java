package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.db.DBItem;
import com.sohu.miscsearch.core.db.DBManager;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Singleton access to RingDBItem rows of the wirelessring table through the "baseDB" pool.
 * instance is created before log is assigned during static initialization, so the constructor must
 * not log.
 */
public class RingDBManager extends DBManager {

	/**
	 * 单例
	 */
	private static RingDBManager instance = new RingDBManager();

	/**
	 * 单例构造函数
	 */
	private RingDBManager() {
	}

	/**
	 * 单例获取函数
	 * 
	 * @return RingDBManager 实体
	 */
	public static RingDBManager getInstance() {
		return instance;
	}

	/**
	 * 日志
	 */
	private static final Logger log = Logger.getLogger(RingDBManager.class);

	/**
	 * 根据id查找item
	 * 
	 * @param id 数据库ID
	 * @return DBItem 返回item的接口，null表示item未找到
	 * @throws Exception
	 */
	@Override
	public DBItem getItem(long id) throws Exception {
		RingDBItem item = new RingDBItem(id);
		// load(long) sets id to 0 on a miss, so a non-positive id means the row does not exist.
		if (item.getId() <= 0)
			return null;
		return item;
	}

	/**
	 * 根据globalid查找item
	 * 
	 * @param globalid 全局id
	 * @return DBItem 返回item的接口，null表示item未找到
	 * @throws Exception
	 */
	@Override
	public DBItem getItem(String globalid) throws Exception {
		RingDBItem item = new RingDBItem(globalid);
		// A hit sets id from the row. The only "found" test here is getId() > 0.
		if (item.getId() <= 0)
			return null;
		return item;
	}

	/**
	 * Returns the item even on a miss. Its id is then reset to 0, so autoUpdate on it inserts a
	 * new row instead of updating.
	 */
	public DBItem createItem(long id) throws Exception {
		return new RingDBItem(id);
	}

	/**
	 * On a miss the given globalid is kept, so a row created from this item carries that globalid.
	 */
	public DBItem createItem(String globalid) throws Exception {
		return new RingDBItem(globalid);
	}

	/**
	 * 从SQL数据库中取出一个int值，一般是用来取count(1)的值
	 * 
	 * @param sql
	 * @return int
	 * @throws Exception
	 */
	public int getCountBySQL(String sql) throws Exception {
		// Returns the first column of the first row, typically a count. It returns 0 for no row; a
		// failed query is logged and thrown.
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
			log.error("RingDBManager->getCountBySQL->" + e);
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
	 * 从sql中取出字段，并加入到item中
	 * 
	 * @param sql
	 * @return ArrayList - 本次查询结果,没有查到，则为空（size == 0）；出错时为null
	 */
	public ArrayList getItems(String sql) throws Exception {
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
			// Each row becomes its own RingDBItem, filled by loadData.
			while (r.next()) {
				DBItem item = new RingDBItem();
				item.loadData(r);
				rList.add(item);
			}
			return rList;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("RingDBManager->getItems->" + e);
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
				c  = null;
			}
		}
		// Reached only after an exception. Callers must tell null (error) apart from an empty list
		// (no match).
		return null;
	}

	public static void main(String[] args) throws Exception {
		// Loads row 1, changes its album and writes it back through the manager's autoUpdate.
		RingDBManager manager = RingDBManager.getInstance();
		RingDBItem item = (RingDBItem) manager.getItem(1L);
		System.out.println(item.getUrl());
		item.setAlbum("haha");
		manager.autoUpdate(item);
	}

}
