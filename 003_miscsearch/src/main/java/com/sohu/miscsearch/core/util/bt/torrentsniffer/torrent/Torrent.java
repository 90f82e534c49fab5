/*
 * Read-only view of a parsed torrent: its header fields, its info section and state, the bencoded
 * root dictionary, and the primary and backup trackers.
 */
package com.sohu.miscsearch.core.util.bt.torrentsniffer.torrent;

import com.sohu.miscsearch.core.util.bt.torrentsniffer.bencoding.Dictionary;
import com.sohu.miscsearch.core.util.bt.torrentsniffer.tracker.Tracker;

import java.util.Date;

public interface Torrent {
	
	public String getComment();
	public Date getCreationDate();
	public String getCreatedBy();
	public TorrentInfo getInfo();
	public TorrentState getState();
	public Dictionary getRoot();
	
	public Tracker getTracker();
	public Tracker[] getBakupTrackers();

}
