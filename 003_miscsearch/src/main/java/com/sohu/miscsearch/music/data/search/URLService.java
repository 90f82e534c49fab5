/*
 * Process-wide singleton that builds and runs the request pipeline. A RequestQueue sized from
 * configuration is handed to a FileFeeder, that FileFeeder is handed to a MemFeeder, and callers
 * take requests and report pingbacks only through the MemFeeder. The first getInstance call
 * constructs the service, which reads configuration and starts both feeders. start and shutdown
 * share runningLock, and the remaining methods expose the MemFeeder's status and contents.
 */
package com.sohu.miscsearch.music.data.search;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 提供各类数据查询的URL
 */
public class URLService {
	private static final Log log = LogFactory.getLog(URLService.class);
	private static ConfigManager cManager = ConfigManager.getInstance();

	private static volatile URLService instance;
	private static final Object lock = new Object();
	private static final int DEFAULT_QUEUE_SIZE = 1000;
	private static final int DEFAULT_MEMFEEDER_SIZE = 1000;
	private RequestQueue requestqueue;
	private FileFeeder fileFeeder;
	private MemFeeder memFeeder;
	private boolean running;
	private final Object runningLock = new Object();
	private static long counter;

	public static final URLService getInstance() {
		// Double-checked locking: the volatile field keeps a second thread from seeing a partly
		// constructed instance.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new URLService();
				}
			}
		}
		return instance;
	}

	private URLService() {
		init();
		start();
	}

	/**
	 * 初始化URLService
	 * 
	 * 主要是初始化fileFeeder和memFeeder
	 * 
	 */
	private void init() {
		int queueSize = cManager.getInt("musicdatasearch", "queue.size");
		// A missing or non-positive queue.size falls back to 1000, and memfeeder.size below is
		// handled the same way.
		if (queueSize <= 0) {
			log.warn("queue.size less than 0, use default value -> "
					+ DEFAULT_QUEUE_SIZE);
			queueSize = DEFAULT_QUEUE_SIZE;
		}
		requestqueue = new RequestQueue(queueSize);
		try {
			fileFeeder = new FileFeeder(requestqueue);
		} catch (Exception e) {
			log.error("can not start URLFetcher.", e);
		}

		int memfeederSize = cManager.getInt("musicdatasearch",
				"memfeeder.size");
		if (memfeederSize <= 0) {
			log.warn("memfeeder.size less than 0, use default value -> "
					+ DEFAULT_MEMFEEDER_SIZE);
			memfeederSize = DEFAULT_MEMFEEDER_SIZE;
		}

		memFeeder = new MemFeeder(memfeederSize, fileFeeder);
	}

	public void start() {
		synchronized (runningLock) {
			// A repeated start only logs a warning, and shutdown clears the flag, which lets start
			// run again.
			if (running) {
				log.warn("URLService is running.");
				return;
			}
			fileFeeder.start();
			memFeeder.start();
			running = true;
			counter = 0;
			log.info("URLService started.");
		}
	}

	public void shutdown() {
		synchronized (runningLock) {
			log.info("shutdown URLService ...");
			// The null checks let shutdown proceed even if a feeder was never created.
			if (fileFeeder != null)
				fileFeeder.shutdown();
			if (memFeeder != null)
				memFeeder.shutdown();
			running = false;
		}
		log.info("shutdown URLService successfully.");
	}

	/**
	 * 获取一个Request对象
	 */
	public Request getRequest() {
		return memFeeder.get();
	}

	/**
	 * 通过md5,url,title,artist四个字段来标示是否有效
	 */
	public void pingback(String md5, String url, String title, String artist,
			boolean valid) {
		memFeeder.pingback(md5, url, title, artist, valid);
	}
	
	/**
	 * 返回当前URLService里MemFeeder的status
	 */
	public String getMemfeederStatus(){
		return memFeeder.currentStatus();
	}
	
	/**
	 * 获取队列
	 */
	public List dumpMemFeederList(){
		return memFeeder.dumpList();
	}
	/**
	 * 获取map
	 */
	public Map dumpMemFeederMap(){
		return memFeeder.dumpMap();
	}
	public MemFeeder getMemFeeder(){
		return memFeeder;
	}
}
