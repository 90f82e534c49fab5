/*
 * Maps one row of the eigenvalue table, keyed by filemd5, to an object that can load, insert,
 * update and delete that row through connections taken from the "baseDB.music" pool. Building it
 * with a key runs load(String), which fills the fields and sets exist, and autoUpdate later reads
 * exist to choose between update and create. create and update share execute, which binds the
 * eigenvalue and then the filemd5 and closes the statement. A failed read in load is logged and
 * rethrown, while a failed write is logged and reported as false.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.db.DBItem;
import com.sohu.miscsearch.core.util.CharSet;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 数据对象，对应数据库一条记录，主要用来对这个记录进行相关操作
 * 
 */
public class EigenvalueDBItem extends DBItem implements Serializable {
    private static final long serialVersionUID = 4123970146865588379L;
    // 日志
    private static Logger log = Logger.getLogger(EigenvalueDBItem.class);

    // 主键，filemd5
    private String filemd5;
    // 特征值
    private String eigenvalue;

    // 是否存在
    private boolean exist = false;

    // sql_load 语句
    private String sql_load = "select * from eigenvalue where filemd5=?";
    // sql_create 语句
    private String sql_create = "insert into eigenvalue ( eigenvalue , filemd5 ) values( ?, ? )";
    // sql_update 语句
    private String sql_update = "update eigenvalue set eigenvalue=? where filemd5=?";
    // sql_delete 语句
    private String sql_delete = "delete from eigenvalue where filemd5=?";

    // 默认构造方法
    public EigenvalueDBItem() {
    }

    // 根据filemd5加载
    public EigenvalueDBItem(String filemd5) throws Exception {
        // The key is stored before loading, so it stays set even when no row matches and a later
        // autoUpdate inserts under this key.
        this.filemd5 = filemd5;
        load(filemd5);
    }

    public boolean load() throws Exception {
        return false;
    }

    // 根据主键值(filemd5)加载
    public boolean load(String filemd5) throws Exception {
        // Cleared before querying so that a missing row leaves exist false, and autoUpdate then
        // inserts. A failed query is logged and thrown.
        exist = false;
        Connection c = null;
        PreparedStatement p = null;
        ResultSet r = null;
        try {
            c = ConnectionPool.getConnection("baseDB.music");
            p = c.prepareStatement(sql_load);
            p.setString(1, filemd5);
            r = p.executeQuery();
            // Only the first matching row is read; loadData then overwrites filemd5 and eigenvalue
            // with the stored values.
            if (r.next()){
            	exist=true;
            	loadData(r);
            	return exist;
            }
            return false;
        } catch (Exception e) {
            log.error("EigenvalueDBItem->load->" + e);
            e.printStackTrace();
            throw e;
        } finally {
            // Resources are closed in the reverse order of opening, and only those that were
            // actually obtained, since a failure can leave later ones null.
            if (r != null)
                r.close();
            if (p != null)
                p.close();
            if (c != null)
                c.close();
        }
    }

    // 从记录集加载
    public boolean loadData(ResultSet r) {
        try {
            // Each column is passed through CharSet.db2os. Any read error returns false and leaves
            // fields assigned before the error with their new values.
            filemd5 = CharSet.db2os(r.getString("filemd5"));
            eigenvalue = CharSet.db2os(r.getString("eigenvalue"));
            return true;
        } catch (Exception e) {
            log.error("EigenvalueDBItem->loadData->" + e);
            e.printStackTrace();
            return false;
        }
    }

    // 插入新对象
    public boolean create() throws Exception {
        Connection c = null;
        PreparedStatement p = null;
        try {
            c = ConnectionPool.getConnection("baseDB.music");
            p = c.prepareStatement(sql_create);
            // execute closes the statement itself, so this finally block only has to close the
            // connection.
            return execute(p, 1);
        } catch (Exception e) {
            log.error("EigenvalueDBItem->create->" + e);
            e.printStackTrace();
            return false;
        } finally {
            if (c != null)
                c.close();
        }
    }

    // 更新对象
    public boolean update() throws Exception {
        Connection c = null;
        PreparedStatement p = null;
        try {
            c = ConnectionPool.getConnection("baseDB.music");
            p = c.prepareStatement(sql_update);
            return execute(p, 2);
        } catch (Exception e) {
            log.error("EigenvalueDBItem->update->" + e);
            e.printStackTrace();
            return false;
        } finally {
            if (c != null)
                c.close();
        }
    }

    // 删除对象
    public boolean delete() throws Exception {
        Connection c = null;
        PreparedStatement p = null;
        try {
            c = ConnectionPool.getConnection("baseDB.music");
            p = c.prepareStatement(sql_delete);
            p.setString(1, filemd5);
            // Success here means only that the statement ran: deleting a key with no row still
            // returns true.
            p.execute();
        } catch (Exception e) {
            log.error("EigenvalueDBItem->delete->" + e);
            e.printStackTrace();
            return false;
        } finally {
            if (p != null)
                p.close();
            if (c != null)
                c.close();
        }
        return true;
    }

    // 执行sql操作
    private boolean execute(PreparedStatement p, int flag) throws SQLException {
        // Both sql_create and sql_update take eigenvalue as parameter 1 and filemd5 as parameter
        // 2, so one binding order serves both statements. Each value goes through CharSet.os2db
        // first.
        int i = 1;
        try {           
            p.setString(i++, CharSet.os2db(eigenvalue));
            p.setString(i++, CharSet.os2db(filemd5));
            p.execute();
            return true;
        } catch (Exception e) {
            log.error("EigenvalueDBItem->execute->" + e);
            e.printStackTrace();
            return false;
        } finally {
            if (p != null)
                p.close();
        }
    }

    // 自动选择更新方式(如果不存在,插入;如果存在,更新)
    public boolean autoUpdate() throws Exception {
        // exist is set only by load(String), so an item built with the default constructor always
        // takes the create path, even if its key already has a row.
        if (exist)
            return update();
        else
            return create();
    }

    // getter,setter 函数
    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getEigenvalue() {
        return eigenvalue;
    }

    public void setEigenvalue(String eigenvalue) {
        this.eigenvalue = eigenvalue;
    }

    // 是否存在
    public boolean isExist() {
        return exist;
    }
    
    public static void main(String[] args) throws Exception {
    	// Loads by a fixed key, prints both fields, then writes a new eigenvalue back, which is an
    	// update if the row was found and an insert otherwise.
    	EigenvalueDBItem item = new EigenvalueDBItem("BD3BABE243F0A6C22546444F20E3BBF6");
    	System.out.println(item.getFilemd5());
    	System.out.println(item.getEigenvalue());
    	item.setEigenvalue("adf");
    	item.autoUpdate();
    }
}
