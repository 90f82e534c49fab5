/*
 * Tracker contract: an announce URL with getter and setter, a scrape URL, and the TorrentState
 * entries it reports.
 */
package com.sohu.miscsearch.core.util.bt.torrentsniffer.tracker;

import com.sohu.miscsearch.core.util.bt.torrentsniffer.torrent.TorrentState;

public interface Tracker {
	public String getAnnounce();
	public void setAnnounce(String url);
	public TorrentState[] getTrackerState();
	public String getScrapeUrl();

}
