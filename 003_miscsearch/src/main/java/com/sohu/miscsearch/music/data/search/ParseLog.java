/*
 * Command-line tool that turns a request log into title###artist###url lines. main checks that the
 * source is an existing regular file and calls parse. parse passes each trimmed line to
 * splitRequest, buffers accepted records and writes them to the destination in chunks through
 * outputLog. splitRequest also updates static counters that parse prints at the end.
 */
package com.sohu.miscsearch.music.data.search;

import com.sohu.miscsearch.core.util.DataFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class ParseLog {

	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println(
					"Usage ParseLog /path/source.log /path/dest.log");
			return;
		}
		
		File sourceFile = getLogFile(args[0]);
		File destFile = new File(args[1]);
		if (sourceFile != null && parse(sourceFile, destFile)) {
			System.out.println("parse OK!");
		}
	}
	
	private static File getLogFile(String f) {
		File file = new File(f);
		if (!file.exists()) {
			System.out.println(f + " not exist.");
			return null;
		}
		if (!file.isFile()) {
			System.out.println(f + " is not a file.");
			return null;
		}
		return file;
	}

	/**
	 * Returns false when reading the source fails.
	 */
	private static boolean parse(File sourceFile, File outputfile) {
		System.out.println("Starting parse...");
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new InputStreamReader(new FileInputStream(sourceFile)));
			String line = null;
			int counter = 0;
			boolean append = false;
			StringBuffer sb = new StringBuffer();
			while ( (line=br.readLine()) != null )  {
				line = line.trim();
				Info info = splitRequest(line);
				if (info != null) {
					String url = info.getUrl();
					String title = info.getTitle();
					String artist = info.getArtist();
					
					try {
						sb.append(title);
						sb.append("###");
						sb.append(artist);
						sb.append("###");
						sb.append(url);
						sb.append("\n");
						counter++;
					} catch (Exception e) {
						System.err.println("invalid resource -> ");
						System.err.println("\turl -> " + String.valueOf(url));
						System.err.println("\ttitle -> " + String.valueOf(title));
						System.err.println("\tartist -> " + String.valueOf(artist));
						e.printStackTrace();
					}
				}
				
				// Checked after every line, not only accepted ones. The first write uses
				// append=false and truncates an existing destination: on the first line if it is
				// rejected (counter is still 0), otherwise at 1000 records. While counter stays at
				// a multiple of 1000, each rejected line writes an empty buffer and repeats the
				// message.
				if (counter % 1000 == 0) {
					outputLog(sb.toString(), outputfile, append);
					append = true;
					sb = new StringBuffer();
					System.out.println("output " + counter + " records.");
				}
			}
			// Writes the records after the last multiple of 1000. If no earlier write happened,
			// append is still false here, so the destination is created or truncated.
			if (sb != null && sb.length() > 0) {
				outputLog(sb.toString(), outputfile, append);
				append = true;
				System.out.println("output " + counter + " records.");
			}
			System.out.println("End parse.");
			System.out.println("所有url: " + allurl);
			System.out.println("有title: " + count_title);
			System.out.println("有artist: " + count_artist);
			System.out.println("既有title 也有artist: " + count_title_artist);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
			if (br != null) br.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return true;
	}
	
	private static long allurl = 0;
	private static long count_title = 0;
	private static long count_artist = 0;
	private static long count_title_artist = 0;
	
	/**
	 * Expects exactly three &-separated fields: URL, title=..., artist=... At least one of the
	 * last two must split into exactly two parts on "=". A field that fails this or decodes to
	 * empty becomes "". String.split drops trailing empty strings, so "title=" counts as missing
	 * and "u&t=a&" has two fields and is rejected. allurl counts every line.
	 */
	private static Info splitRequest(String line) {
		allurl++;
		String[] items = line.split("&");
		if (items.length != 3) return null;
		String[] ts = items[1].split("=");
		String[] as = items[2].split("=");
		if ( (ts.length != 2) && (as.length != 2) ) return null;

		Info info = new Info();
		String url = null;
		try {
			// Turns \x escapes into % escapes, e.g. \xAB becomes %AB. The URL is kept in this
			// escaped form, not decoded.
			url = items[0].trim().replace("\\x", "%");
		} catch (Exception e) {
			url = "";
			return null;
		}
		info.setUrl(url);
		
		boolean hasTitle = false;
		boolean hasArtist = false;
		if (ts.length == 2) {
			String title = null;
			try {
				// Decodes the % escapes as GBK bytes; a malformed escape throws, and the title is
				// then treated as missing.
				title = URLDecoder.decode(ts[1].replace("\\x", "%"), "GBK");
				title = DataFilter.leach(title);
			} catch (Exception e) {
				title = "";
				System.err.println("invalid resource -> ");
				System.err.println("\ttitle -> " + String.valueOf(ts[1]));
			}
			if (!title.equals("")) {
				info.setTitle(title.trim());
				count_title++;
				hasTitle = true;
			} else {
				info.setTitle("");
			}
		} else {
			info.setTitle("");
		}
		if (as.length == 2) {
			String artist = null;
			try {
				artist = URLDecoder.decode(as[1].replace("\\x", "%"), "GBK");
				artist = DataFilter.leach(artist);
			} catch (Exception e) {
				artist = "";
				System.err.println("invalid resource -> ");
				System.err.println("\tartist -> " + String.valueOf(as[1]));
			}
			if (!artist.equals("")) {
				info.setArtist(artist.trim());
				count_artist++;
				hasArtist = true;
			} else {
				info.setArtist("");
			}
		} else {
			info.setArtist("");
		}
		if (hasTitle && hasArtist) count_title_artist++;
		
		return info;
	}

	private static Info splitRequest_old(String line) {
		int idx = line.indexOf("?");
		if (idx == -1) return null;
		String[] items = line.substring(idx+1).split("&");
		if (items.length != 3) return null;
				
		String[] us = items[0].split("=");
		if ( (us.length != 2) || (us[1].trim().length() ==0 ) ) return null;
		String[] ts = items[1].split("=");
		String[] as = items[2].split("=");
		if ( (ts.length != 2) && (as.length != 2) ) return null;
		
		Info info = new Info();
		info.setUrl(us[1].trim());
		if ( (ts.length == 2) && (ts[1].trim().length() > 0) ) {
			info.setTitle(ts[1].trim());
		} else {
			info.setTitle("");
		}
		if ((as.length == 2) && (as[1].trim().length() > 0) ) {
			info.setArtist(as[1].trim());
		} else {
			info.setArtist("");
		}
		
		return info;
	}
	
	/**
	 * Opens, writes and closes the file on each call. Errors are only printed, so a failed write
	 * neither stops parsing nor changes what parse returns.
	 */
	private static void outputLog(String log, File file, boolean append) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(file, append);
			fw.write(log);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fw != null) fw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static class Info {
		private String url;
		private String title;
		private String artist;
		
		public Info() {}
		
		public Info(String url, String title, String artist) {
			this.url = url;
			this.title = title;
			this.artist = artist;
		}
		
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getArtist() {
			return artist;
		}
		public void setArtist(String artist) {
			this.artist = artist;
		}
	}

}
