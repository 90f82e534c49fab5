/*
 * Prints log lines to standard output or standard error, using levels read from a log4j properties
 * file. configLoggerHelper should run first. It reads the Target and Threshold of two named
 * appenders, configures log4j, and derives a kernel level and an app level from the loggers of the
 * same names. The print methods drop messages below the matching level, build each line with
 * getPrintLog, and choose the stream from the Target and Threshold settings. Until configuration
 * runs, both levels are TRACE, so every message prints.
 */
package com.evrovan.test.mina.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LoggerHelper {
	/**
	 * An object implementing this has its UUID printed in angle brackets on each line logged with
	 * it.
	 */
	public interface Traceable{
		String getUUID();
	}
	
	/**
	 * Created in the static block and passed to appPrint in configLoggerHelper, so those lines
	 * carry the LoggerHelper class name.
	 */
	private static LoggerHelper instance;
	
	//Configures log4j and the print levels of this helper; call it before logging.
	public static void configLoggerHelper(String path,String appAppenderName,String conAppenderName){
		boolean fallback = false;
		File logFile = new File(path);
		// A missing or unreadable file skips both the properties read and the log4j configuration.
		// The static defaults then stay, and an ERROR line is printed at the end.
		if(logFile.exists() == false || logFile.canRead() == false){
			fallback = true;
		}else{
			try {
				Properties cfg = new Properties();
				try (FileInputStream fs = new FileInputStream(logFile)) {
					cfg.load(fs);
				}
				
				//kernel log properties
				kernelToStd = "System.out".equals(cfg.get("log4j.appender."+appAppenderName+".Target"));
				// getLoggerLevel maps a missing or unrecognised Threshold to TRACE.
				kernelThreshold = getLoggerLevel((String)(cfg.get("log4j.appender."+appAppenderName+".Threshold")));
				
				//console log properties
				appToStd = "System.out".equals(cfg.get("log4j.appender."+conAppenderName+".Target"));
				appThreshold = getLoggerLevel((String)(cfg.get("log4j.appender."+conAppenderName+".Threshold")));
			} catch (Exception e) {
				fallback = true;
				e.printStackTrace();
			}
			// log4j is configured even when reading the properties failed; only the closing
			// message differs.
			PropertyConfigurator.configure(logFile.getPath());
			
		}
		// The level becomes the finest one this logger has enabled, with WARN as the coarsest
		// result. For example, a logger at INFO gives INFO, so kernel DEBUG prints are then
		// dropped.
		Logger appLogger = Logger.getLogger(appAppenderName);
		if(appLogger != null)
			kernelLevel = appLogger.isTraceEnabled() ? TRACE : (appLogger.isDebugEnabled() ? DEBUG : (appLogger.isInfoEnabled() ? INFO :WARN));
		Logger conLogger= Logger.getLogger(conAppenderName);
		if(conLogger != null)
			appLevel = conLogger.isTraceEnabled() ? TRACE : (conLogger.isDebugEnabled() ? DEBUG : (conLogger.isInfoEnabled() ? INFO :WARN));
		
		// Microsecond timestamps are used only when both levels are TRACE.
		outputNanoTime = kernelLevel == TRACE && appLevel == TRACE;
		
		if(fallback)
			appPrint(ERROR,instance,"Can't find log4j configuration file "+logFile.getAbsolutePath()+", use default settings...");
		else
			appPrint(INFO,instance,"Load log4j configuration succeeded.");
	}
	
	/**
	 * True for TRACE or DEBUG, because lower numbers mean finer levels.
	 */
	public static boolean enableKernelDebug(){
		if(LoggerHelper.kernelLevel <= LoggerHelper.DEBUG)
			return true;
		return false;
	}
	public static boolean enableAppDebug(){
		if(LoggerHelper.appLevel <= LoggerHelper.DEBUG)
			return true;
		return false;
	}
	
	
	/**
	 * Severity rises with the number, and the print methods compare these values directly.
	 */
	public static final int TRACE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int FATAL = 6;
	
	/**
	 * Defaults that apply until configLoggerHelper runs.
	 */
	static int kernelLevel = TRACE;
	static int appLevel = TRACE;
	static boolean kernelToStd = false;
	static boolean appToStd = false;
	static int kernelThreshold = INFO;
	static int appThreshold = INFO;
	static boolean outputNanoTime = true;
	
	public static void kernelPrint(int level,Object object,String msg){
		kernelPrint(level,null,object,msg);
	}
	
	public static void kernelPrint(int level,Traceable traceObj, Object object,String msg){
		if(level < kernelLevel) return ;
		
		String result = getPrintLog(level, traceObj, object, msg ,false);
		
		// If Target is not System.out, lines below the threshold go only to standard output and
		// lines at or above it go to both streams. If Target is System.out, every line goes to
		// standard error, and also to standard output once it reaches the threshold. With the
		// defaults (false, INFO), DEBUG goes to stdout only and WARN goes to both.
		if(!kernelToStd || level>=kernelThreshold)
			System.out.println(result);
		if(kernelToStd || level>=kernelThreshold)
			System.err.println(result);
	}
	
	public static void appPrint(int level,Object object,String msg){
		appPrint(level,null,object,msg);
	}
	
	public static void appPrint(int level,Traceable traceObj, Object object,String msg){
		if(level < appLevel) return ;
		
		String result = getPrintLog(level, traceObj, object, msg,false);
		
		if(!appToStd || level>=appThreshold)
			System.out.println(result);
		if(appToStd || level>=appThreshold)
			System.err.println(result);
	}
	
	/**
	 * Always logs at INFO whatever appLevel is, and stamps the line with the full date.
	 */
	public static void appPrintOPLog(String msg){
		String result = getPrintLog(INFO, null, null, msg,true);
		if(!appToStd || INFO>=appThreshold)
			System.out.println(result);
		if(appToStd || INFO>=appThreshold)
			System.err.println(result);
	}
	
	private static String getPrintLog(int level,Traceable traceObj,Object object,String msg,boolean useIso){
		StringBuilder sb = new StringBuilder(512);
		// Any level outside the known values is labelled FATAL.
		if(level == INFO) 
			sb.append("INFO ");
		else if(level == DEBUG)
			sb.append("DEBUG ");
		else if(level == TRACE)
			sb.append("TRACE ");
		else if(level == ERROR)
			sb.append("ERROR ");
		else if(level == WARN)
			sb.append("WARN ");
		else
			sb.append("FATAL ");
			
		// The timestamp is a full date and time for operation logs, microseconds when
		// outputNanoTime is set, and milliseconds otherwise.
		if(useIso)
			sb.append('[').append(TimeHelper.printCurrentDateTime()).append("] ");
		else if(outputNanoTime)
			sb.append('[').append(TimeHelper.printCurrentMicroTime()).append("] ");
		else
			sb.append('[').append(TimeHelper.printCurrentTime()).append("] ");
		
		if(traceObj!=null)
		    sb.append('<').append(traceObj.getUUID()).append("> ");
		    
		if(object != null)
			sb.append(object.getClass().getSimpleName()).append("::");
		sb.append(msg);
		return sb.toString();
	}
	

	
	/**
	 * Matching is exact and case-sensitive after trimming; null, unknown names and TRACE all
	 * return TRACE.
	 */
	private static int getLoggerLevel(String value){
		if(value!=null) value = value.trim();
		if("FATAL".equals(value))
			return FATAL;
		if("ERROR".equals(value))
			return ERROR;
		if("WARN".equals(value))
			return WARN;
		if("INFO".equals(value))
			return INFO;
		if("DEBUG".equals(value))
			return DEBUG;
		return TRACE;
	}
	
	static{
		instance = new LoggerHelper();
	}
	
}
