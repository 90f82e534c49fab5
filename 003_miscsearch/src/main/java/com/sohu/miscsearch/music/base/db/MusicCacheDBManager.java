/*
 * Provides one shared instance that turns music_cache rows into MusicCacheDBItem objects and runs
 * caller-supplied SQL against the baseDB pool. getItem builds an item by id or url and returns
 * null when its id is not positive, while createItem returns the item whether or not a row was
 * found. getCountBySQL and getItems run the SQL text exactly as given, with no parameters bound,
 * reading a single count or mapping each row through loadData.
 */
package com.sohu.miscsearch.music.base.db;

import com.sohu.miscsearch.core.db.DBItem;
import com.sohu.miscsearch.core.db.DBManager;
import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

public class MusicCacheDBManager extends DBManager
{
	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static MusicCacheDBManager instance = new MusicCacheDBManager();
	private static final Logger log = Logger.getLogger(MusicCacheDBManager.class);

	private MusicCacheDBManager(){}

	public static MusicCacheDBManager getInstance()
	{
		return instance;
	}

	/**
	 * 根据数据库中的id 查找对应的DBItem
	 *
	 * 若没有,返回null
	 */
	@Override
	public DBItem getItem(long id) throws Exception
	{
		MusicCacheDBItem item =  new MusicCacheDBItem( id );
		// An id of 0 or less marks a miss, since load(long) resets id to 0 when no row matches.
		if( item.getId() <= 0 )
		{
			return null;
		}
		else
		{
			return item;
		}
	}

	/**
	 * 根据url 查找对应的DBItem
	 *
	 * 若没有,返回null
	 */
	@Override
	public DBItem getItem( String url ) throws Exception
	{
		MusicCacheDBItem item = new MusicCacheDBItem( url );
		// load(String) leaves id unchanged on a miss, so this test depends on the id an item has
		// before any row is loaded.
		if( item.getId() <= 0 )
		{
			return null;
		}
		else
		{
			return item;
		}
	}

	/**
	 * 根据数据库中的id 创建对应的DBItem
	 */
	public DBItem createItem(long id) throws Exception
	{
		// Unlike getItem, this returns the item even when no row matched.
		return new MusicCacheDBItem( id );
	}

	/**
	 * 根据url 创建对应的DBItem
	 */
	public DBItem createItem( String url ) throws Exception
	{
		return new MusicCacheDBItem( url );
	}
	/**
	 * 根据语句 查找 数量(select count... )
	 */
	public int getCountBySQL( String sql ) throws Exception{
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql );
			r = p.executeQuery();
			if( r.next() )
			{
				// Reads the first column of the first row, so a count query whose result is 42
				// returns 42; with no rows the method falls through to return 0.
				return r.getInt(1);
			}
		}
		catch ( Exception e )
		{
			log.error( "MusicCacheDBManager->getCountBySQL->" + e );
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if ( p != null ) p.close();
			if ( c != null ) c.close();
			log.info( "getCountBySQL-> ok ! ");
		}
		return 0;
	}


	/**
	 *根据语句 查找 DBItem
	 *
	 * 出错时返回null
	 */
	public ArrayList getItems( String sql ) throws Exception{

		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		try
		{
			c = ConnectionPool.getConnection( "baseDB" );
			p = c.prepareStatement( sql );
			r = p.executeQuery();

			ArrayList rList = new ArrayList();
			DBItem item = null;
			// loadData's result is not checked, so every row is added to the list even when its
			// mapping reports false.
			while( r.next() )
			{
				item = new MusicCacheDBItem();
				item.loadData( r );
				rList.add( item );
			}
			return rList;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			log.error( "MusicCacheDBManager->getItems->" + e );
			// Errors give null rather than an exception, so callers must test for null before
			// using the list.
			return null;
		}
		finally
		{
			if( r != null ) r.close();
			if ( p != null ) p.close();
			if ( c != null ) c.close();
		}
	}


	public static void main(String[] args) throws Exception{
		// Selects up to 5 rows whose moved value is not MOVE_SUCCESS and whose deleted value is
		// below 3.
		String sql = "select * from music_cache where moved<>"+MusicCacheDBItem.MOVE_SUCCESS+" and deleted<3 limit 5";
		Queue q = new ConcurrentLinkedQueue();
		q.addAll(MusicCacheDBManager.getInstance().getItems( sql ));
		
		System.out.println(q.size());
	}
}
