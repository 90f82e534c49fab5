/*
 * Holds one path and length; toString puts them on two lines, "path=" then "length=".
 */
package com.sohu.miscsearch.core.util.bt;

/**
 * One file of a torrent.
 */
class BTFileInfo {
    private String path;
    private long length;

    BTFileInfo(String path, long length) {
        this.path = path;
        this.length = length;
    }

    public String toString() {
        return "path=" + this.path + "\nlength=" + this.length;
    }
}
