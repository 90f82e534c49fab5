/*
 * Holds a torrent's piece length and its ordered list of BTFileInfo entries, visible only within
 * this package.
 */
package com.sohu.miscsearch.core.util.bt;

import java.util.ArrayList;

class BTFilesInfo {
    private long pieces;
    private long piece_length;
    private String name;
    private ArrayList<BTFileInfo> files;

    BTFilesInfo() {
        files = new ArrayList<BTFileInfo>();
    }

    public void setPiece_length(long piece_length) {
        this.piece_length = piece_length;
    }

    public long getPiece_length() {
        return this.piece_length;
    }

    public void addFile(BTFileInfo file) {
        files.add(file);
    }

    public BTFileInfo[] getFilesInfo() {
        // Returns a fresh array on each call, so changing it leaves the list untouched.
        return files.toArray(new BTFileInfo[files.size()]);
    }

    public String toString() {
        String result = new String();
        BTFileInfo[] files = getFilesInfo();
        for (int i = 0; i < files.length; i++) {
            // Files are numbered from 1 in the text, and each block opens with a newline.
            result += "\nFile " + (i + 1) + ":\n" + files[i].toString();
        }
        return result;

    }
}
