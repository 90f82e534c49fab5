/*
 * Hands out URLs one line at a time from a queue of text files, keeping a cursor on disk so a
 * restarted process resumes where it stopped. The resource-queue file lists input file paths, one
 * per line, and the PID file holds one line "path##offset": the current input file and the byte
 * offset of its next unread line. Each getUrl call parses the PID file, reads one line at that
 * offset and rewrites the PID file with the new offset before returning. When the current file is
 * exhausted, the next path is popped from the queue file and the offset reset to 0. Once the queue
 * is empty, the resulting exception shuts the feeder down, and getUrl returns null until start is
 * called.
 */
package com.sohu.miscsearch.music.data.search;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从文件中获取url.
 */

public class FileFeeder {
	
	private static final Log log = LogFactory.getLog(FileFeeder.class);
	private static ConfigManager cManager = ConfigManager.getInstance();
	
	private RequestQueue queue;
	private volatile boolean running;
    private final Object runningLock = new Object();
    /**
     * Number of non-null URLs returned since the last start; used only for the progress log every
     * 1000.
     */
    private long counter = 0;
    
    private String RESOURCEQUEUE_FILE;
    private String PID_FILE;

    private static final String lineSep = System.getProperty("line.separator");
    
	/**
	 * Reads config and checks or repairs the PID file at once. Construction throws if the queue
	 * file is missing, or if an empty PID file cannot be seeded from the queue.
	 */
	public FileFeeder(RequestQueue queue) throws Exception {
		this.queue = queue;
		init();
	}
	
	public void start() {
		synchronized (runningLock) {
            if (running) {
                log.warn("FileFeeder is running.");
                return;
            }

            running = true;
            // Restarting resets only the progress count; the file cursor persists on disk.
            counter = 0;
            log.info("FileFeeder started.");
        }
	}
	
	public void shutdown() {
		synchronized (runningLock) {
            log.info("shutdown FileFeeder ...");
            if (!running) {
                log.warn("FileFeeder already shutdown.");
                return;
            }

            running = false;
            log.info("shutdown FileFeeder successfully.");
        }
	}
	
	/**
	 * Synchronized so that reading a line and saving the new offset happen as one step per caller.
	 * A null return means not running, a switch to the next file just happened, or an error shut
	 * the feeder down. An empty input line comes back as an empty string.
	 */
	public synchronized String getUrl() {
		if (running) {
			try {
			String url = getNextUrl();
			if (url != null) {
				counter++;
				if (counter % 1000 ==0) log.info("FileFeeder put " + counter + " urls.");
			}
            return url;
			} catch (Exception e) {
				log.error("FileFeeder exception - ", e);
				// Any failure stops the feeder, including an empty queue after the last input
				// file; later calls return null until start.
				shutdown();
				return null;
			}
		}
		return null;
	}
	
	private void init() throws Exception {
		PID_FILE = cManager.get("musicdatasearch", "pid.file");
    	RESOURCEQUEUE_FILE = cManager.get("musicdatasearch", "resourcequeue.file");
    	
    	initPIDFile();
    	checkResourceFileQueue();
	}
	
	/**
	 * Re-reads the queue file on every call and keeps order. Blank lines, paths that are not
	 * existing regular files, and repeats (equal File objects built from the trimmed text) are
	 * dropped. For example, lines "a", "", "a", "b", with a and b existing, give [a, b].
	 */
	private List<File> getResourceFileList() throws Exception {
		File p = new File(RESOURCEQUEUE_FILE);
		if (p.isDirectory()) throw new Exception(RESOURCEQUEUE_FILE
				+ " is directory, should be a FILE_PATH_NAME list.");
		List<File> spiderFileList = new LinkedList<File>();
		
        BufferedReader br = null;
        try {
            br = new BufferedReader(
            		new InputStreamReader(new FileInputStream(p)));
            String line = null;
            while ( (line=br.readLine()) != null ) {
            	line = line.trim();
            	if (line.length() == 0) continue;
            	File f = new File(line);
            	if ( (!f.exists()) || (!f.isFile()) ) {
            		log.warn(f.getCanonicalFile() + " is not a file.");
            		continue;
            	}
            	if (!spiderFileList.contains(f)) {
            		spiderFileList.add(f);
            	}
            }
        } catch (Exception e) {
        	throw e;
        } finally {
        	try {
        	if (br != null) br.close();
        	} catch (Exception e1) {
        		throw e1;
        	}
        }
        
        return spiderFileList;
    }
	
	/**
	 * Pops the head of the queue and rewrites the queue file with the rest as canonical paths.
	 * Entries dropped by getResourceFileList therefore also vanish from the file. An empty queue
	 * throws, which getUrl turns into a shutdown.
	 */
	private File getNextResourceFile() throws Exception {
		List<File> list = getResourceFileList();
		if ( (list == null) || (list.size() == 0) ) {
			throw new Exception("empty resource file."
					+ RESOURCEQUEUE_FILE);
		}
		File ret = list.remove(0);
		
		StringBuilder sb = new StringBuilder();
		for (int i=0; list!=null && i<list.size(); i++) {
			File f = list.get(i);
			sb.append(f.getCanonicalPath()+lineSep);
		}
		updateResourceFileQueue(sb.toString());
		
	    return ret;
	}
	
	private void updateResourceFileQueue(String content) throws Exception {
		FileWriter fw = null;
    	try {
    		fw = new FileWriter(RESOURCEQUEUE_FILE);
    		fw.write(content);
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		try {
    		if (fw != null) fw.close();
    		} catch (Exception e1) {
    			throw e1;
    		}
    	}
	}
	
	private void updateFinishedResourceFileQueue(String content) throws Exception {
	}

	/**
	 * True only when the PID file exists and parses as path##number. A missing file is created
	 * empty and reported as false.
	 */
	private boolean checkPIDFile() throws Exception {
		File f = new File(PID_FILE);
		if (!f.exists()) {
			log.warn("PIDFile not exist.");
			createNewPIDFile();
			return false;
		}
		PIDInfo pidInfo = getPIDInfo();
		if ( pidInfo != null ) {
			return true;
		}
		return false;
	}
	
	/**
	 * A missing PID file is created empty. Empty content starts at the first queued file.
	 * Non-empty content that fails to parse keeps its text before the first "##" as the file name
	 * and is rewound to offset 0.
	 */
	private void initPIDFile() throws Exception {
		log.info("init PIDFile...");
		if (!checkPIDFile()) {
			String content = getPIDContent();
			if (content.equals("")) {
				log.info("PIDFile no content.");
				updatePIDFileByResourceFile();
			} else {
				log.info("invalid PIDFile content, reset...");
				updatePIDFile(content.split("##")[0], 0);
			}
		} else {
			log.info("PIDFile is ok.");
		}
	}
	
	private void createNewPIDFile() throws Exception {
		File f = new File(PID_FILE);
		boolean ret = f.createNewFile();
		log.info("create PIDFile [" + PID_FILE + "] " + ret);
	}
	
	private void updatePIDFileByResourceFile() throws Exception {
		File f = getNextResourceFile();
		log.info("get [resource -> " + f.getCanonicalPath() + "] from resource file.");
		updatePIDFile(f.getCanonicalPath(), 0);
	}
	
	private class PIDInfo {
		private File file;
		private long position;
		
		public PIDInfo(File file, long position) {
			this.file = file;
			this.position = position;
		}
		
		public void setFile(File file) {
			this.file = file;
		}
		
		public File getFile() {
			return this.file;
		}
		
		public void setPosition(long position) {
			this.position = position;
		}
		
		public long getPosition() {
			return this.position;
		}
	}
	
	/**
	 * Malformed content yields null instead of an exception: anything other than exactly two parts
	 * around "##", or a non-numeric offset. "/data/a.txt##120" gives position 120. "/data/a.txt##"
	 * splits into one part and is rejected, as is any path containing "##".
	 */
	private PIDInfo getPIDInfo() throws Exception {
		try {
			String line = getPIDContent();
			String[] infos = line.split("##");
			if (infos.length != 2) {
				log.warn("PIDFile content is invalid. [PIDFile:"
	    				+ PID_FILE + "][content:" + line + "]");
				return null;
			}
			try {
				Long.parseLong(infos[1]);
			} catch (NumberFormatException e) {
				log.warn("PIDFile numberformat is invalid. [PIDFile:"
	    				+ PID_FILE + "][content:" + line + "]");
				return null;
			}
			return new PIDInfo(new File(infos[0]), Long.parseLong(infos[1]));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Only the first line, trimmed, is used; an empty file yields the empty string.
	 */
	private String getPIDContent() throws Exception {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
	    			new FileInputStream(PID_FILE)));
			String line = br.readLine();
			if (line == null) return "";
			return line.trim();
		} catch (IOException e) {
			throw e;
		} catch (Exception e2) {
			throw e2;
		} finally {
			try {
			if (br != null) br.close();
			} catch (Exception e1) {
				
			}
		}
	}

    /**
     * Replaces the whole file with one unterminated line in the format getPIDInfo parses.
     */
    private void updatePIDFile(String fileName, long position)
    		throws Exception {
    	FileWriter fw = null;
    	try {
    		fw = new FileWriter(PID_FILE);
    		fw.write(fileName + "##" + position);
    	} catch (IOException e) {
    		throw e;
    	} finally {
    		try {
    		if (fw != null) fw.close();
    		} catch (IOException e1) {
    			log.error("updatePIDFile exception - ", e1);
    		}
    	}
    }
	
	private void checkResourceFileQueue() throws Exception {
		File f = new File(RESOURCEQUEUE_FILE);
		if (!f.exists()) {
			throw new Exception("No resource file.");
		}
	}
	
	private class ResourceInfo {
		private String line;
		private long nextposition;
		
		public ResourceInfo(String line, long nextposition) {
			this.line = line;
			this.nextposition = nextposition;
		}
		
		public void setLine(String line) {
			this.line = line;
		}
		
		public String getLine() {
			return this.line;
		}
		
		public void setNextposition(long nextposition) {
			this.nextposition = nextposition;
		}
		
		public long getNextposition() {
			return this.nextposition;
		}
	}
	
	/**
	 * Returns null when the offset is at or past the file's end. Otherwise it reads one line and
	 * saves the following offset to the PID file before returning, so a restart continues after
	 * the last line handed out.
	 */
	private ResourceInfo getResourceInfo(PIDInfo pidinfo) throws Exception {
		RandomAccessFile r = null;
		try {
		    File file = pidinfo.getFile();
		    long pos = pidinfo.getPosition();
		    
		    r = new RandomAccessFile(file, "r");
		    if (pos == -1) throw new Exception("invalid PIDFile position.");
		    if (pos >= file.length()) {
		    	log.info("reach the end of resource file [resource -> "
		    			+ file.getCanonicalPath() + "]");
		        return null;
		    } else {
		        r.seek(pos);
		        // RandomAccessFile.readLine maps each byte to one char without charset decoding. A
		        // final line with no terminator is still returned.
		        String url = r.readLine();
		        // The offset moves past the line and whichever terminator ended it ("\n", "\r" or
		        // "\r\n"). For example, offset 0 and a 20-char line ending in "\r\n" gives 22.
		        long ep = r.getFilePointer();
		        updatePIDFile(pidinfo.getFile().getCanonicalPath(), ep);
		        return new ResourceInfo(url, ep);
		    }
		} catch (Exception e) {
			throw e;
		} finally {
			try {
			if (r != null) r.close();
			} catch (IOException e1) {
				throw e1;
			}
		}
	}

	/**
	 * At end of file this moves the cursor to the next queued file and returns null for this call.
	 * The next call gets that file's first line.
	 */
	private String getNextUrl() throws Exception {
		try {
			PIDInfo pidInfo = getPIDInfo();
			if (pidInfo == null) throw new Exception("PIDFile damaged.");
			ResourceInfo info = getResourceInfo(pidInfo);
			if (info == null) {
				updatePIDFileByResourceFile();
				return null;
			}
			return info.getLine();
		} catch (Exception e) {
			throw e;
		}
	}
}
