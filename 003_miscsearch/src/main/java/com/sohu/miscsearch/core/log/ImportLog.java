/*
 * Keeps per-hour import counters in the import_log table of the "log" connection pool. put stamps
 * each call with the current date and hour, and asks isExist whether a row for that project,
 * vendorType, date and hour is already there. It then either adds to that row through update or
 * creates the row through insert. Each database method opens its own pooled connection, logs
 * errors instead of throwing them, and reports failure as false.
 */
package com.sohu.miscsearch.core.log;

import com.sohu.miscsearch.core.util.dbpool.ConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImportLog
{
	private static Log log = LogFactory.getLog(ImportLog.class);

	private ImportLog()
	{

	}

	/**
	 * Returns whether the chosen write changed exactly one row. A failed lookup answers false, so
	 * an insert is tried. Example: a second call in the same hour with success 3 adds 3 to the
	 * stored success value.
	 */
	public static boolean put(String project, String vendorType, long success, long failed)
	{
		boolean ret = false;

		String date = getDate();// "20091120"
		String hour = getHour();// "17"

		if (isExist(project, vendorType, date, hour))
			ret = update(project, vendorType, date, hour, success, failed);
		else
			ret = insert(project, vendorType, date, hour, success, failed);

		return (ret);
	}

	/**
	 * Answers true when the select finds at least one matching row; any exception, including a
	 * failed connection, yields false.
	 */
	private static boolean isExist(String project, String vendorType, String date, String hour)
	{
		boolean ret = false;
		Connection c = null;
		PreparedStatement p = null;
		ResultSet r = null;
		String sql = "select "
				+ "project "
				+ "from import_log "
				+ "where "
				+ "project=? and "
				+ "vendorType=? and "
				+ "date=? and "
				+ "hour=?";

		try
		{
			c = ConnectionPool.getConnection("log");
			p = c.prepareStatement(sql);

			int i = 1;
			p.setString(i++, project);
			p.setString(i++, vendorType);
			p.setString(i++, date);
			p.setString(i++, hour);

			r = p.executeQuery();
			if (r.next())
				ret = true;
		}
		catch (Exception e)
		{
			log.error("check record error:" + e.toString());
		}
		finally
		{
			// Closes the result set, the statement and the connection in that order; a
			// SQLException from a close is swallowed so the lookup result is still returned.
			try
			{
				if (r != null)
				{
					r.close();
					r = null;
				}
				if (p != null)
				{
					p.close();
					p = null;
				}
				if (c != null)
				{
					c.close();
					c = null;
				}
			}
			catch (SQLException e)
			{
				r = null;
				p = null;
				c = null;
			}
		}

		return ret;
	}

	public static boolean insert(String project, String vendorType, String date, String hour, long success, long failed)
	{
		boolean ret = false;
		Connection c = null;
		PreparedStatement p = null;
		String sql = " insert into import_log(project,vendorType,date,hour,success,failed) "
				+ " values(?,?,?,?,?,?)";
		try
		{
			c = ConnectionPool.getConnection("log");
			p = c.prepareStatement(sql);

			int i = 1;
			p.setString(i++, project);
			p.setString(i++, vendorType);
			p.setString(i++, date);
			p.setString(i++, hour);
			p.setLong(i++, success);
			p.setLong(i++, failed);

			// executeUpdate reports the affected row count, and only a count of 1 is treated as
			// success.
			if (p.executeUpdate() == 1)
				ret = true;
		}
		catch (Exception e)
		{
			log.error("insert log error:" + e.toString());
			ret = false;
		}
		finally
		{
			try
			{
				if (p != null)
				{
					p.close();
					p = null;
				}
				if (c != null)
				{
					c.close();
					c = null;
				}
			}
			catch (SQLException e)
			{
				p = null;
				c = null;
			}
		}

		return (ret);
	}

	/**
	 * 当前面的操作经过了跟新统计信息,这个类封装了系统中使用的跟新信息 增量更新
	 * 
	 * @param project
	 * @param vendorType
	 * @param date
	 * @param hour
	 * @param success
	 * @param failed
	 * @return
	 */
	private static boolean update(String project, String vendorType, String date, String hour, long success, long failed)
	{
		boolean ret = false;
		Connection c = null;
		PreparedStatement p = null;
		// Adds the new counts to the stored ones instead of replacing them, so repeated calls in
		// one hour accumulate; the parameters are bound as success, failed, then the four key
		// columns, matching the placeholders.
		String sql = " update import_log set success=success+?, failed=failed+? "
				+ " where "
				+ "project=? and "
				+ "vendorType=? and "
				+ "date=? and "
				+ "hour=?";
		try
		{
			c = ConnectionPool.getConnection("log");
			p = c.prepareStatement(sql);

			int i = 1;
			p.setLong(i++, success);
			p.setLong(i++, failed);
			p.setString(i++, project);
			p.setString(i++, vendorType);
			p.setString(i++, date);
			p.setString(i++, hour);

			// If several rows share the key, all of them are incremented, but the count is not 1,
			// so false is returned.
			if (p.executeUpdate() == 1)
				ret = true;
		}
		catch (Exception e)
		{
			log.error("update log error:" + e.toString());
			ret = false;
		}
		finally
		{
			try
			{
				if (p != null)
				{
					p.close();
					p = null;
				}
				if (c != null)
				{
					c.close();
					c = null;
				}
			}
			catch (SQLException e)
			{
				p = null;
				c = null;
			}
		}

		return (ret);
	}

	/**
	 * 返回当前的日期
	 * 
	 * @return
	 */
	private static String getDate()
	{
		Calendar now = Calendar.getInstance();

		String year = "" + now.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; month 3 and day 7 are padded to "03" and
		// "07", giving an eight-digit yyyyMMdd string.
		String month = "" + (now.get(Calendar.MONTH) + 1);
		if (month.length() < 2)
			month = "0" + month;
		String day = "" + now.get(Calendar.DAY_OF_MONTH);
		if (day.length() < 2)
			day = "0" + day;

		return (year + month + day);
	}

	/**
	 * 返回当前的小时
	 * 
	 * @return
	 */
	private static String getHour()
	{
		Calendar now = Calendar.getInstance();

		// Hour of day 0 to 23 is not zero-padded, so nine o'clock is stored as "9", not "09".
		return ("" + now.get(Calendar.HOUR_OF_DAY));
	}

	public static void main(String[] args)
	{
		// Writes or increments a row for project "test" and vendorType "yama" with one success and
		// one failure.
		put("test", "yama", 1, 1);
	}
}
