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
 * 数据管理器，是数据库的完整操作，对数据库的操作提供一系列较上层的方法
 * 
 */
public class EigenvalueDBManager extends DBManager {
    // 自身对象
    private static EigenvalueDBManager instance = new EigenvalueDBManager();
    // 日志对象
    private static final Logger log = Logger.getLogger(EigenvalueDBManager.class);
  
    // 构造,不允许外部构造
    private EigenvalueDBManager() {

    }

    // 取得实例
    public static EigenvalueDBManager getInstance() {
        // Created when the class loads, so every caller shares one instance.
        return instance;
    }

    /**
     * @param key
     * @return DBItem DBItem对象
     * @throws Exception
     *             根据key取得一条数据对象
     */
    public DBItem getItem(long key) throws Exception {
        // Numeric keys are not looked up; this always returns null.
        return null;
    }

    /**
     * @param filemd5
     * @return DBItem DBItem对象
     * @throws Exception
     *             根据字符串key取得一条数据项对象
     */
    public DBItem getItem(String filemd5) throws Exception {
    	EigenvalueDBItem item =  new EigenvalueDBItem(filemd5);
    	// Null when no row matches; a failed lookup throws from load.
    	if(!item.isExist()) return null;
        return item;
    }

    /**
     * @param filemd5
     * @return DBItem DBItem对象
     * @throws Exception
     *             根据字符串key取得一条数据项对象，但如果key不存在，则生成一个
     */
    public DBItem createItem(String filemd5) throws Exception {
    	// Nothing is written here. The item carries the key, and its exist flag later decides
    	// whether a save inserts or updates.
    	return new EigenvalueDBItem(filemd5);
    }

    /**
     * @param sql
     * @return int 返回的记录数
     * @throws Exception
     * 执行一个count型的sql语句，返回记录数
     */
    public int getCountBySQL(String sql) throws Exception {
        Connection c = null;
        PreparedStatement p = null;
        ResultSet r = null;
        try {
            c = ConnectionPool.getConnection("baseDB.music");
            // The statement is run exactly as given, with no parameters bound.
            p = c.prepareStatement(sql);
            r = p.executeQuery();
            // Returns the first column of the first row. An empty result gives 0, and a failed
            // query is logged and thrown.
            if (r.next())
                return r.getInt(1);
            return 0;
        } catch (Exception e) {
            log.error("EigenvalueDBManager->getCountBySQL->" + e);
            e.printStackTrace();
            throw e;
        } finally {
            if (p != null)
                p.close();
            if (c != null)
                c.close();
            log.info("getCountBySQL-> ok ! ");
        }
    }

    /**
     * @param sql
     * @return ArrayList 数据项对象列表
     * @throws Exception
     *             执行一个select型的sql语句，返回一个记录集，并根据每个记录生成一个DBItem对象，然后返回这这些对象的列表
     */
    public ArrayList getItems(String sql) throws Exception {
        Connection c = null;
        PreparedStatement p = null;
        ResultSet r = null;
        try {
            c = ConnectionPool.getConnection("baseDB.music");
            p = c.prepareStatement(sql);
            r = p.executeQuery();
            ArrayList<DBItem> rList = new ArrayList<DBItem>();
            while (r.next()) {
                // Each row becomes a new item. The result of loadData is not checked, and exist
                // stays false on these items, so autoUpdate on one of them inserts.
                DBItem item = new EigenvalueDBItem();
                item.loadData(r);
                rList.add(item);
            }
            return rList;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("EigenvalueDBManager->getItems->" + e);
            // Null means the query failed; no matching rows give an empty list.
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
    
    
    public static void main(String[] args) throws Exception{
    	EigenvalueDBManager manager = EigenvalueDBManager.getInstance();
    	EigenvalueDBItem item = (EigenvalueDBItem)manager.createItem("BD3BABE243F0A6C22546444F20E3BBF6");
    	item.setEigenvalue("a");
    	
    	manager.autoUpdate(item);
    }

}
