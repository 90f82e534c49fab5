/*
 * Gives a single shared access point to MusicDBItem rows in the "baseDB.music" pool. Lookups by id
 * or globalid build a MusicDBItem, whose constructor runs the query, and return null when the
 * resulting id is not positive. The SQL-string methods run queries given by the caller, either for
 * one count or for a list of items.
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

public class MusicDBManager extends DBManager {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static MusicDBManager instance = new MusicDBManager();
	private static final Logger log = Logger.getLogger(MusicDBManager.class);
	private MusicDBManager() {
		super();
	}
	public static MusicDBManager getInstance() {
		return instance;
	}
	@Override
	public DBItem getItem(long id) throws Exception {
		// The constructor runs the query, and a miss resets id to 0, so the check below turns a
		// miss into null.
		MusicDBItem item = new MusicDBItem(id);
		if (item.getId()<=0)
			return null;
		else
			return item;
	}
	@Override
	public DBItem getItem(String globalid) throws Exception {
		// load(String) does not reset id on a miss, so this check relies on a fresh item's id not
		// being positive.
		MusicDBItem item = new MusicDBItem(globalid);
		if (item.getId()<=0)
			return null;
		else
			return item;
	}

	/**
	 * Unlike getItem, this returns the item even when no row was found, so it can be filled and
	 * then inserted through autoUpdate.
	 */
	public DBItem createItem(long id) throws Exception {
		return new MusicDBItem(id);
	}
	
	public DBItem createItem(String globalid) throws Exception {
		return new MusicDBItem(globalid);
	}
	
	/**
	 * The sql runs exactly as given, with no parameters bound. The first column of the first row
	 * is returned; no row gives 0, and an error is logged and thrown.
	 */
	public int getCountBySQL(String sql ) throws Exception{
		int r = 0;
		Connection c = null;
		PreparedStatement p = null;
		ResultSet rs = null;
		
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql);
			rs = p.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			}
		}catch (Exception e) {
			log.error("MusicDBManager->getCountBySQL->"+e);
			e.printStackTrace();
			throw e;
		} finally {
			if (p!=null) p.close();
			if (c!=null) c.close();
			log.info("getCountBySQL-> ok ! ");
		}
		return r;
	}
	
	
	/**
	 * Runs the sql as given and builds one MusicDBItem per row through loadData; a row whose
	 * loadData fails is still added. Errors are logged and give null rather than an exception, and
	 * an empty result gives an empty list.
	 */
	public ArrayList getItems(String sql) throws Exception {
		ArrayList rList;
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		
		try {
			c = ConnectionPool.getConnection("baseDB.music");
			p = c.prepareStatement(sql);
			r = p.executeQuery();
			rList = new ArrayList();
			while (r.next()) {
				DBItem item = new MusicDBItem();
				item.loadData(r);
				rList.add(item);
			}
			return rList;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("MusicDBManager->getItems->"+e);
			return null;
		}finally{
			if (r!=null) r.close();
			if (p!=null) p.close();
			if (c!=null) c.close();
		} 
	}
	
	/**
	 * getItem returns null for a missing id, so this run needs row 3 to exist.
	 */
	public static void main(String[] args) throws Exception {
		MusicDBManager manager = getInstance();
		MusicDBItem item = (MusicDBItem)manager.getItem(3L);
		System.out.println(item.getUrl());
		item.setAlbum("haha");
		manager.autoUpdate(item);
	}
}
