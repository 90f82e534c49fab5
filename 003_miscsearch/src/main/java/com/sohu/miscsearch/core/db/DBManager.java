package com.sohu.miscsearch.core.db;

import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

/**
 * 和数据库配合的类，主要用来执行数据库操作和事务
 * 
 */
public abstract class DBManager
{
	private static Logger log = Logger.getLogger(DBManager.class);
	
	/**
	 * 从数据库读取一个数据删除完成的类对象,通过数据库主键
	 * 比如取新闻通过ID就创建一个新闻对象
	 * 取网页通过ID就创建一个网页对象
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public abstract DBItem getItem(long key) throws Exception;
	
	/**
	 * 从数据库读取一个数据删除完成的类对象,通过数据库主键
	 * 比如取新闻通过ID就创建一个新闻对象
	 * 取网页通过ID就创建一个网页对象
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public abstract DBItem getItem(String key) throws Exception;
	
	/**
	 * 创建新的对象，插入到数据库中去
	 * @param item
	 * @return
	 * @throws Exception
	 */
	public boolean create(DBItem item) throws Exception
	{
		// Work is delegated to the item itself; a null item throws NullPointerException.
		return item.create();
	}
	
	/**
	 * 更新已经存在的对象,以此来更新数据库中的记录
	 * @param item
	 * @return
	 * @throws Exception
	 */
	public boolean update(DBItem item) throws Exception
	{
		return item.update();
	}
	
	/**
	 * 删除类对象对应的数据库中的记录
	 * @param item
	 * @return
	 * @throws Exception
	 */
	public boolean delete(DBItem item) throws Exception
	{
		return item.delete();
	}
	
	/**
	 * 自动更新一个数据库中的记录,以此来更新数据库中的记录
	 * @param item
	 * @return
	 * @throws Exception
	 */
	public boolean autoUpdate(DBItem item) throws Exception
	{
		return item.autoUpdate();
	}
	
	/**
	 * Returns PreparedStatement.execute's result, which is true only when the statement yields a
	 * ResultSet, so a successful insert or update also returns false. Errors while running are
	 * logged and thrown, as are errors from close in finally.
	 */
	public boolean executeSQL(String sql,String zoneName)throws Exception{
		Connection c=null;
		PreparedStatement p=null;
		try{
			c=ConnectionPool.getConnection(zoneName);
			p=c.prepareStatement(sql);			
			return p.execute();
			
		}catch(Exception e){
			log.error("DBManager->executeSQL->"+e);
			e.printStackTrace();
			throw e;
		}finally{
				if(p!=null)p.close();
				if(c!=null)c.close();
		}
	}	
}
