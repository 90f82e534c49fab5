package com.sohu.miscsearch.core.db;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.util.Date;
import java.util.Iterator;

/**
 * The concrete subclass is chosen at runtime by the config key db.DBSearcher.
 */
public abstract class DBSearcher
{
	private static volatile DBSearcher instance = null;
	private static Object obj = new Object();
	
	/**
	 * Creates the single instance lazily by reflection, so the configured class needs an
	 * accessible no-arg constructor. Returns null when the class cannot be found, created or
	 * accessed, and because instance stays null, later calls try again.
	 */
	public static DBSearcher getInstance()
	{
		if(instance == null){
			// The second null check inside the lock keeps two threads that both saw null from
			// creating two instances.
			synchronized (obj){
				if(instance == null){
					String concreteClass = ConfigManager.getInstance().get("db.DBSearcher");
					try{
						Class c = Class.forName(concreteClass);
						// A configured class that does not extend DBSearcher throws
						// ClassCastException here, and that is not caught.
						instance = (DBSearcher) c.newInstance();
					}catch(ClassNotFoundException e){
						e.printStackTrace();
						return null;
					}catch (InstantiationException e){
						e.printStackTrace();
						return null;
					}catch(IllegalAccessException e){
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Names of the filter modes; the private filter field starts at DEFAULT_FILTER.
	 */
	public static final String DEFAULT_FILTER = "default";
	public static final String INCLUDE_FILTER = "include";
	public static final String EXCLUDE_FILTER = "exclude";
	
	private static String filter = DEFAULT_FILTER;
	private static String b2b_vendor = null;
	
	/**
	 * 设置数据库一段总共ID
	 * @param TotalCount
	 */
	public abstract void setStatus(int TotalCount);
	/**
	 * 使用默认Status方法,从ini中读取设置
	 * @param TotalCount
	 */
	public abstract void setDefaultStatus(int TotalCount);
	/**
	 * 特定时间前数据库中的总数
	 * @param deadline
	 * @return
	 * @throws Exception
	 */
	public abstract int getItemCountBeforeDate(Date deadline) throws Exception;
	/**
	 * 数据库中最新的记录
	 * @return
	 * @throws Exception
	 */
	public abstract long getHighestItemID() throws Exception;
	/**
	 * 按照ID段和时间获取库中的记录
	 * @param LowestItemID
	 * @param HighestItemID
	 * @param deadline
	 * @return
	 * @throws Exception
	 */
	public abstract Iterator getItemsBlockBeforeDate(long LowestItemID,long HighestItemID,Date deadline) throws Exception;
	/**
	 * 按照时间段查数据库,里面可以传参数filter
	 * @param LowestDate
	 * @param HighestDate
	 * @return
	 * @throws Exception
	 */
	public abstract Iterator getItemsBetweenDate(Date LowestDate,Date HighestDate) throws Exception;
	/**
	 * 按照时间段(参数)取ID
	 * @param LowestDate
	 * @param HighestDate
	 * @return
	 * @throws Exception
	 */
	public abstract String[] getItemIDsBetweenDate(Date LowestDate,Date HighestDate) throws Exception;
	/**
	 * 按照ID 和 时间取ID段
	 * 里面可以传参数filter
	 * @param LowestItemID
	 * @param HighestItemID
	 * @param LowestDate
	 * @param HighestDate
	 * @return
	 * @throws Exception
	 */
	public abstract String[] getItemIDsBetweenDate(long LowestItemID,long HighestItemID,Date LowestDate,Date HighestDate) throws Exception;
	/**
	 * 按照Id ,时间取段
	 * 如果需要可以传filte
	 * @param LowestItemID
	 * @param HighestItemID
	 * @param LowestDate
	 * @param HighestDate
	 * @return
	 * @throws Exception
	 */
	public abstract Iterator getItemsBlockBetweenDate(long LowestItemID,long HighestItemID,Date LowestDate,Date HighestDate) throws Exception;

	@Override
	public abstract String toString();
	/**
	 * 如果有关键词库需要配置此处函数
	 * 在索引中不能自动辨别出品牌的时候需要按关键词辨别
	 * @param line
	 */
	public abstract void setVendor(String line);
	
	public abstract void setFilter(String line);
	
}
