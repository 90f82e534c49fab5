/*
 * Manual checks run from main, of which only the URL-service check is invoked. That check obtains
 * the URLService singleton, then runs a producer loop on the main thread and a PingbackThread
 * consumer, and both lock on the shared pingbackList. The producer adds a URL every 10 ms unless
 * it is already present, the consumer removes and logs the head every 500 ms, and neither loop
 * ends. The other helpers print a GBK URL encoding, some configuration values and a file's first
 * line.
 */
package com.sohu.miscsearch.music.data.search;

import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestCase {
	private static final Log log = LogFactory.getLog(TestCase.class);

	public static void main(String[] args) throws Exception {
		TestCase test = new TestCase();
		test.testURLService();
	}
	private void testEncode() throws Exception{
        String s = "\u5218\u5fb7\u534e";
        String s1 = URLEncoder.encode(s, "GBK");
        System.out.println(s1);

	}
	private void testConfig() throws Exception{
		ConfigManager cManager = ConfigManager.getInstance();
        int size = cManager.getInt("musicdatasearch", "queue.size");
        String pidfile = cManager.get("musicdatasearch", "pid.file");
        String resourcefile = cManager.get("musicdatasearch", "resourcequeue.file");
        System.out.println(size+" "+pidfile+" "+resourcefile);
	}
	private void testFile() throws Exception{
		File f = new File("d:\\temp\\tt.txt");
        long len = f.length();
        	System.out.println("length:"+len);
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(f, "r");
				raf.seek(0);
	            String line = raf.readLine();
	            // RandomAccessFile.readLine widens each byte to one char, so encoding the line
	            // back as ISO-8859-1 restores the raw bytes before they are decoded as GBK.
	            line = new String(line.getBytes("ISO_8859_1"), "GBK");
	            System.out.println("line:"+line);
			} catch (Exception e) {
				throw e;
			}finally{
				try {
					if(raf!=null){
						raf.close();
					}
				} catch (Exception e) {
					throw e;
				}
			}
	}
	private List<String> pingbackList = new LinkedList<String>();
	URLService service = null;
	private void testURLService(){
		
		service = URLService.getInstance();
		PingbackThread t = new PingbackThread();
		t.start();
		int c = 0;
		while(true){
			String url = "";
			if(url!=null){
				synchronized(pingbackList){
					// The contains check keeps at most one copy of each URL in the list until the
					// consumer removes it.
					if(!pingbackList.contains(url)){
						pingbackList.add(url);
						log.debug("service a url -> "+url);
					}
				}
			}else{
				log.debug("service get a url is null.");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	private class PingbackThread extends Thread{
		public void run(){
			while(true){
				synchronized(pingbackList){
					if(pingbackList.size()>0){
						String url = pingbackList.remove(0);						
						log.debug("pingback "+url);						
					}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
