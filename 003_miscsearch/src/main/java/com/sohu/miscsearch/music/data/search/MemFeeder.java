/*
 * Keeps a bounded in-memory pool of URL requests, filled from a FileFeeder by a background thread
 * and consumed through get and pingback. Each URL is keyed by the MD5 of its trimmed text. list
 * holds the keys in rotation order and map holds each key's Request, both guarded by this object's
 * monitor. get returns a random pooled request without removing it, pingback removes it and prints
 * the outcome to standard output, and a timer evicts entries older than INTERVAL. The filler
 * blocks when the pool reaches size and is woken by pingback once the pool has drained to
 * critical.
 */
package com.sohu.miscsearch.music.data.search;

import com.sohu.miscsearch.core.util.md5.Md5;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemFeeder implements Runnable {

    private static final Log log = LogFactory.getLog(MemFeeder.class);

    public final static double GOLDEN_SECTION = 0.618;

    /**
     * Age limit in ms for pooled requests, also the Cleaner period. It is not final: clean reads
     * it on each run, and the period is read at start.
     */
    public static long INTERVAL = 10 * 60 * 1000;
    
    private final List<String> list = new LinkedList<String>();

    private final Map<String, Request>  map = new HashMap<String, Request>();

    private int size;

    private int critical;

    private volatile boolean running;
    
    private final Object runningLock = new Object();
	
    private FileFeeder fileFeeder;
    
    private Timer timer;

    public MemFeeder(int size, FileFeeder fileFeeder) {
    	this.fileFeeder = fileFeeder;
        this.size = size;
        // Low-water mark: a size of 1000 gives 382. pingback wakes a blocked filler only at or
        // below this count, so refilling happens in runs rather than after every removal.
        this.critical = (int) (size * 0.382);
    }

    public void start() {
        synchronized (runningLock) {
            if (running) {
                log.warn("MemFeeder is running.");
                return;
            }

            running = true;
            Thread t = new Thread(this);
            t.setDaemon(true);
            t.start();
            startTimer();
            log.info("MemFeeder started.");
        }
    }

    public void shutdown() {
    	log.info("shutdown MemFeeder ...");
        synchronized (runningLock) {
            if (!running) {
                log.warn("MemFeeder already shutdown.");
                return;
            }
            running = false;
            stopTimer();
        }
        // Wakes a filler waiting for room, so it sees running is false and ends.
        synchronized (this) {
        	notifyAll();
        }
    }

    /**
     * Each iteration adds one URL. A null or blank URL from the FileFeeder (stopped, switching
     * files, or an empty line) causes a 10-second pause. running is checked only between
     * iterations.
     */
    public void run() {
    	boolean ret = false;
    	while (running) {
    		ret = add();
    		if (!ret) {
    			try {
    			log.info("get NULL url from FileFeeder, sleep 10000 ms.");
    			Thread.sleep(10000);
    			} catch (InterruptedException e) {
    			}
    		}
    	}
    	log.info("shutdown MemFeeder successfully.");
    }
    
    /**
     * The url is fetched before waiting for room. wait() releases the lock, so pingback and get
     * can run meanwhile. After shutdown the url is added without waiting.
     */
    private synchronized boolean add() {
    	String url = fileFeeder.getUrl();
    	if ( (url == null) || (url.trim().length()==0) ) {
    		return false;
    	}
        while (running && list.size() >= size) {
            try {
                log.info("MemFeeder is full, waiting...");
                wait();
            } catch (InterruptedException e) {
                log.error(e);
            }
        }
        url = url.trim();
        String key = Md5.MD5(url);
        Request item = new Request(key, url);
        item.setCreatetime(System.currentTimeMillis());
        // Re-adding a pooled URL replaces its Request and so resets its create time, while the key
        // keeps its place in list.
        map.put(key, item);
        if (!list.contains(key)) {
        	list.add(key);
        }
        // Wakes a get waiting on an empty pool, along with any other waiters.
        notifyAll();
        return true;
    }

    /**
     * Acts only on a key still in list; a key already pinged back or evicted by clean gets just
     * the wake-up check. Output is PINGBACK_META:::title###artist###url or INVALID_URL:::url, and
     * pingurl appears only in the error line.
     */
    public synchronized void pingback(String key, String pingurl,
    		String title, String artist, boolean valid) {
    	boolean removed = list.remove(key);
    	if (removed) {
    		Request req = map.remove(key);
    		if (req == null) {
    			System.out.println("PINGBACK_ERROR:::[key:"
    					+ key + "][url:" + pingurl + "]");
    			return;
    		}
    		String url = req.getUrl();
    		if (valid) {
        		System.out.println("PINGBACK_META:::"
        				+ title + "###" + artist + "###" + url);
        	} else {
        		System.out.println("INVALID_URL:::" + url);
        	}
    	}
    	if (list.size() <= critical) notifyAll();
    }

    /**
     * listSize is read once, so a pool empty on entry yields null after a wait of about 5 ms.
     * Otherwise a random index is chosen, that key moves to the tail, and its Request is returned
     * but stays pooled, so it can be returned again. Example: 4 keys and Math.random() of 0.6 pick
     * index 2.
     */
    public synchronized Request get() {
    	int listSize = list.size();

    	while (listSize <= 0) {
            try {
            	wait(5);
            } catch (InterruptedException e) {
            	// An interrupt restarts the short wait instead of returning.
            	continue;
            }
            break;
        }

    	if (listSize > 0) {
    		int r = (int) (Math.random() * listSize);
            String key = list.remove(r);
            list.add(key);

            Request ret = map.get(key);
    		if (ret != null) {
    			return ret;
    		}
    		log.warn("canot find value in map [key:"
                    + key + "]");
    	}

    	return null;
    }
    
    public synchronized String currentStatus() {
        return "MemFeeder [" + (running?"running":"shutdown")
            	+ "] [list.size:" + list.size() + "][size:"
                + size + "][critical:" + critical
                + "][map.size:" + map.size() + "]";
    }
    
    public boolean getStatus() {
    	return running;
    }
    
    public int getSize() {
    	return this.size;
    }
    
    public int getCritical() {
    	return this.critical;
    }
    
    /**
     * Shallow copies taken under the lock, so callers can iterate them without holding it.
     */
    public synchronized List dumpList() {
    	return (List) ((LinkedList)list).clone();
	}
	
	public synchronized Map dumpMap() {
		return (Map) ((HashMap)map).clone();
	}
	
	/**
	 * Numbered listing in rotation order, entries separated by <br>.
	 */
	public synchronized String dumpByList() {
		StringBuilder sb = new StringBuilder();
		int c = 1;
		for (int i=0; list!=null && i<list.size(); i++) {
			String key = list.get(i);
			Request item = map.get(key);
			sb.append(c++);
			sb.append(" ");
			sb.append(item.toString());
			sb.append("<br>");
		}
		return sb.toString();
	}
	
	public synchronized String dumpByMap() {
		StringBuilder sb = new StringBuilder();
		int c = 1;
		if (map == null) {
			return "";
		}
		Iterator<Map.Entry<String, Request>> itr = map.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, Request> entry = itr.next();
			String key = entry.getKey();
			Request item = entry.getValue();
			sb.append(c++ + " ");
			sb.append(key + " -> " + item.toString() + "<br>");
		}
		return sb.toString();
	}
	
	private void startTimer() {
		timer = new Timer();
		Cleaner cl = new Cleaner();
		// First clean after one minute, then every INTERVAL ms.
		timer.schedule(cl, 60 * 1000, INTERVAL);
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public class Cleaner extends TimerTask {

		public void run() {
			clean();
		}
	}
	
	/*
	 * Removes requests older than INTERVAL.
	 */
	synchronized private void clean() {
		log.info("begin cleaning...");
		long t = System.currentTimeMillis();
		for (int i=0; list!=null && i<list.size(); i++) {
			String md5 = list.get(i);
			Request req = map.get(md5);
			if (req != null) {
				long ct = req.getCreatetime();
				if (t > (ct + INTERVAL)) {
					map.remove(md5);
					list.remove(md5);
					i--;
					String url = req.getUrl();
					log.info("clean url -> " + url);
				}
			}
		}
		log.info("cleaning end.");
	}
}
