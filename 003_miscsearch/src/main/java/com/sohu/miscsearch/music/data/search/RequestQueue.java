/*
 * Bounded FIFO buffer of Request objects shared by producer and consumer threads through this
 * object's monitor. put blocks while the list already holds size entries, and it wakes all waiters
 * after each add. get waits once when the list is empty and then takes the head. It wakes blocked
 * producers only after the length falls to critical, so producers resume in batches rather than
 * after every item.
 */
package com.sohu.miscsearch.music.data.search;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务缓冲池，可以把任务缓存在此
 */
public class RequestQueue {
	private static final Log log = LogFactory.getLog(RequestQueue.class);
	public static final double GOLDEN_SECTION = 0.618;// 0.618法下一步门槛
	private int size; // 队列大小
	private int critical;// 队列门槛
	private final List<Request> queue = new LinkedList<Request>();

	/**
	 * 根据传入的size定义队列的最大长度，critical(门槛）<br>
	 * 当取出后队列长度不超过门槛的时候，唤醒等待放入的线程
	 */
	public RequestQueue(int size) {
		this.size = size;
		// 0.382 is 1 minus GOLDEN_SECTION; for size 1000, critical is 382, so get wakes a full
		// queue's producers only after 618 items have been drained.
		this.critical = (int) (size * 0.382);
	}

	/**
	 * 生产Request对象进入队列
	 */
	public synchronized void put(Request request) {
		while (queue.size() >= size) {
			try {
				log.info("queue.size[" + queue.size() + "] >= size[" + size
						+ "], canot put, waiting...");
				wait();
			} catch (InterruptedException e) {
			}
		}
		queue.add(request);
		notifyAll();
	}

	/**
	 * 从队列中取出一条Request
	 */
	public synchronized Request get() {
		if (queue.size() <= 0) {
			try {
				log.info("queue is empty, cannot get, waiting ...");
				wait();
			} catch (InterruptedException e) {
				// An interrupted consumer gets null, and a consumer woken while the list is still
				// empty falls through to the null at the end.
				return null;
			}
		}

		if (queue.size() > 0) {
			Request req = queue.remove(0);

			if (queue.size() <= critical) {
				log.info("get a request from queue, but queue.size["
						+ queue.size() + "] <= critical[" + critical
						+ "], notify to put");
				notifyAll();
			}
			log.info("get a request from queue. queue.size[" + queue.size()
					+ "]");
			return req;
		}
		return null;
	}

	public synchronized String dump() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; queue != null && i < queue.size(); i++) {
			Request item = queue.get(i);
			sb.append(item.getUrl() + "<br>");
		}
		return sb.toString();
	}

	public synchronized String currentStatus() {
		return "RequestQueue status [queue.size:" + queue.size() + "][size:"
				+ size + "][critical:" + critical + "]";
	}
}
