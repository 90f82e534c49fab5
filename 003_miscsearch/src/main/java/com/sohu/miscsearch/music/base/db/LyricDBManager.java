/*
 * Serves as the singleton entry point for lyric rows in the "baseDB" pool. getItem and createItem
 * build LyricDBItem objects that load themselves; getItem returns null unless a positive id came
 * back, while createItem returns the object either way. The remaining methods run caller-built SQL
 * as given, either turning rows into LyricDBItem objects or reading the first column of the first
 * row as a count.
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

/**
 * Music数据库处理类
 */
public class LyricDBManager extends DBManager {
	private static LyricDBManager instance = new LyricDBManager();
	private static final Logger log = Logger.getLogger(LyricDBManager.class);

	private LyricDBManager() {
	}

	/**
	 * 获取单例模式
	 * 
	 * @return
	 */
	public static LyricDBManager getInstance() {
		return instance;
	}

	/**
	 * 通过数据库id值获取item
	 */
	@Override
	public DBItem getItem(long id) throws Exception{
		// A missing row leaves id at 0, giving null. A failed query throws from the constructor.
		LyricDBItem item = new LyricDBItem(id);
		if(item.getId() <= 0)
			return null;
		else
			return item;
	}
	
	/**
	 * 通过globalid获取item
	 */
	@Override
	public DBItem getItem(String globalid) throws Exception{
		// Returns the item only when a loaded row gave it a positive id.
		LyricDBItem item = new LyricDBItem(globalid);
		if(item.getId() <= 0)
			return null;
		else
			return item;
	}

	/**
	 * 建立一个新的item
	 */
	public DBItem createItem(long id) throws Exception{
		// Unlike getItem, a miss still returns the object, with id zeroed by load(long), so a
		// later autoUpdate inserts a new row.
		return new LyricDBItem(id);
	}
	
	/**
	 * 建立一个新的item
	 */
	public DBItem createItem(String globalid) throws Exception{
		return new LyricDBItem(globalid);
	}

	/**
	 * 按照给定的SQL语句进行统计处理
	 * 
	 * @param sql
	 * @return
	 * @throws Exception 
	 */
	public int getCountBySQL(String sql) throws Exception {
		// The SQL runs exactly as passed and the first column of the first row is returned;
		// "select count(*) ..." yielding 5 returns 5, and no row returns 0.
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try {
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql);
			r = p.executeQuery();
			if (r.next()) {
				return r.getInt(1);
			} else {
				return 0;
			}
		} catch (Exception e) {
			log.error("LyricDBManager->getCountBySQL->"+e);
			e.printStackTrace();
			throw e;
		} finally {
			if(p != null)p.close();
			if(c != null)c.close();
			// Logged on every exit, including after an exception is rethrown.
			log.info("getCountBySQL-> ok ! ");
		}
	}

	/**
	 * 查询数据库的item记录集合
	 * 
	 * @param sql
	 * @return
	 * @throws Exception 
	 */
	public ArrayList getItems(String sql) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;

		try {
			// 初始化连接
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql);
			r = p.executeQuery();
			// 将操作的行记录放入arayList并返回
			ArrayList rList = new ArrayList();
			while (r.next()) {
				DBItem item = new LyricDBItem();
				item.loadData(r);
				rList.add(item);
			}
			return rList;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("LyricDBManager->getItems->"+e);
		} finally {
			if (r != null)
				r.close();
			if (p != null)
				p.close();
			if (c != null)
				c.close();
		}

		// Reached only after an error, so null means failure and an empty list means no rows.
		return null;
	}
	
	/**
	 * 查询MD5是否在库中存在
	 * 
	 * @param sql
	 * @return
	 * @throws Exception 
	 */
	public boolean md5IsExist(String sql) throws Exception {
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql);
			r = p.executeQuery();
			if(r.next()){
				int count = r.getInt(1);
				// Exists when the first column is above zero; a count of 0 or no row at all gives
				// false.
				return (count>0);
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			log.error("LyricDBManager->md5IsExist->" + e);
			throw e;
		}finally{
			if(r != null)
				r.close();
			if(p != null)
				p.close();
			if(c != null)
				c.close();
			}
	}
	
	/**
	 * 查询Meta是否在库中存在
	 * 
	 * @param sql
	 * @return
	 * @throws Exception 
	 */
	public boolean metaIsExist(String sql) throws Exception {
		// Same logic as md5IsExist; only the log label differs, and the caller's SQL decides what
		// is checked.
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try{
			c = ConnectionPool.getConnection("baseDB");
			p = c.prepareStatement(sql);
			r = p.executeQuery();
			if(r.next()){
				int count = r.getInt(1);
				return (count>0);
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			log.error("LyricDBManager->metaIsExist->" + e);
			throw e;
		}finally{
			if(r != null)
				r.close();
			if(p != null)
				p.close();
			if(c != null)
				c.close();
			}
	}
	
	public static void main(String args[]) throws Exception{
		LyricDBManager manager = LyricDBManager.getInstance();

		// The cast is needed because getItem returns DBItem; null comes back when row 2 is not
		// found.
		LyricDBItem item = (LyricDBItem)manager.getItem(2);
		System.out.println(item.getUrl());
		item.setAlbum("haha");
		manager.autoUpdate(item);
	}
}
