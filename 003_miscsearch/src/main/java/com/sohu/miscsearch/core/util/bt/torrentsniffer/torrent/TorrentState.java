/*
 * Mutable holder for three torrent counters and a name, filled in through setters. The counts
 * start at zero and the name at null until set, and Tracker.getTrackerState returns arrays of
 * these.
 */
package com.sohu.miscsearch.core.util.bt.torrentsniffer.torrent;

public class TorrentState {
	int complete;
	int downloaded;
	int incomplete;
	String name;
	public int getComplete() {
		return complete;
	}
	public void setComplete(int complete) {
		this.complete = complete;
	}
	public int getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public int getIncomplete() {
		return incomplete;
	}
	public void setIncomplete(int incomplete) {
		this.incomplete = incomplete;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
