package com.sohu.miscsearch.core.util.bt.torrentsniffer.torrent;

/**
 * The info part of a torrent.
 */
public interface TorrentInfo {
}
