/*
 * Moves a file into a backup tree whose subdirectories are named after the current month, day and
 * hour. Each backup method builds the target path from the source's file name and hands the move
 * to the system mv command. move offers the same step through File.renameTo.
 */
package com.sohu.miscsearch.core.util;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Backup
{
	private static Log log = LogFactory.getLog(Backup.class);

	public static boolean backupByHour(String source, String target)
	{
		target += (File.separator + getHour() + File.separator + getName(source));
		log.info("backup path: " + target);
		return (moveByLinux(source, target));
	}

	public static boolean backupByDay(String source, String target)
	{
		target += (File.separator + getDay() + File.separator + getName(source));
		log.info("backup path: " + target);
		return (moveByLinux(source, target));
	}

	public static boolean backupByDayHour(String source, String target)
	{
		// Time parts are plain integers without padding: with target "/bak", source "/data/a.txt",
		// day 5 and hour 9, the path becomes "/bak/5/9/a.txt" where the separator is "/".
		target += (File.separator + getDay() + File.separator + getHour() + File.separator + getName(source));
		log.info("backup path: " + target);
		return (moveByLinux(source, target));
	}

	public static boolean backupByMonthDay(String source, String target)
	{
		target += (File.separator + getMonth() + File.separator + getDay() + File.separator + getName(source));
		log.info("backup path: " + target);
		return (moveByLinux(source, target));
	}

	public static boolean move(String source, String target)
	{
		File srcFile = new File(source);
		File tgtDir = new File(FileSystem.getPath(target));

		// Only an existing regular file is moved; directories and missing paths return false
		// before any directory is created.
		if (srcFile.exists() == false || srcFile.isFile() == false)
			return false;
		if (tgtDir.exists() == false)
			tgtDir.mkdirs();

		// The moved file takes the last path part of target as its name.
		return srcFile.renameTo(new File(tgtDir, getName(target)));
	}

	public static boolean moveByLinux(String source, String target)
	{
		Runtime run = Runtime.getRuntime();
		boolean ret = false;
		File srcFile = new File(source);
		File tgtDir = new File(FileSystem.getPath(target));

		if (srcFile.exists() == false || srcFile.isFile() == false)
			return false;
		// mkdirs creates the directory and any missing parents, so mv has a place to write into.
		if (tgtDir.exists() == false)
			tgtDir.mkdirs();
		try
		{
			// pass paths as separate arguments so spaces in them are kept
			run.exec(new String[] { "/bin/mv", source, target });
			// True means only that the mv process was started; its exit status is not read.
			ret = true;
		}
		catch (IOException e)
		{
			ret = false;
			log.error("move file error: " + e.toString());
		}
		finally
		{
			run = null;
		}

		return ret;
	}

	private static String getName(String f)
	{
		// Returns the text after the last separator; a path without any separator comes back
		// whole, since lastIndexOf gives -1.
		return f.substring(f.lastIndexOf(File.separator) + 1);
	}

	private static int getMonth()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.MONTH) + 1;
	}

	private static int getDay()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_MONTH);
	}

	private static int getHour()
	{
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY);
	}

	public static void main(String[] args)
	{
		String p1 = "\\search\\miscsearch_data\\sohudata_person\\news\\sstemp";
		String p2 = "\\search\\miscsearch_data_backup\\people\\news\\";
		backupByDayHour(p1, p2);
	}

}
