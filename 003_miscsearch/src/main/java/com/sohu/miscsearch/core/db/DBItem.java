package com.sohu.miscsearch.core.db;

import java.sql.ResultSet;

/**
 * Base for a record tied to one database row; subclasses load, create, update and delete that row
 * by its key.
 */
public abstract class DBItem
{
	/**
	 * 为数据库记录的主键
	 */
	int key;
	
	/**
	 * 根据key从数据库中load所有需要的字段
	 * @return
	 * @throws Exception
	 */
	public abstract boolean load() throws Exception;
	
	/**
	 * 根据ResultSet的内容初始化类的属性
	 */
	public abstract boolean loadData(ResultSet resultSet);
	
	/**
	 * 在一个新建类的实例中使用，根据当前的类的属性更新数据库
	 * 一般在起运算FJ等等具备了的所有的属性的可以创建一般含有应该有属性的对象
	 * @return
	 * @throws Exception
	 */
	public abstract boolean create() throws Exception;
	
	/**
	 * 存在当前类中，进行修改后的更新
	 * 一般在这个对象创建的时候没有全部实例话的时候，更新实例化使用
	 * @return
	 * @throws Exception
	 */
	public abstract boolean update() throws Exception;
	
	/**
	 * 删除数据库中的记录
	 * @return
	 * @throws Exception
	 */
	public abstract boolean delete() throws Exception;
	
	/**
	 * 定制一个自动更新类的规则,就是增量更新
	 * @return
	 * @throws Exception
	 */
	public abstract boolean autoUpdate() throws Exception;
	
	/**
	 * key is package-private, so only code in this package can assign it; subclasses elsewhere can
	 * read it only through this getter.
	 */
	public int getKey()
	{
		return this.key;
	}
}
