package com.sohu.common.encoding;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A table from every char to another, read from a .ctb file: 65536 two-byte entries, low byte
 * first.
 */
public class CharMap {

	private static final int SIZE = 65536;

	private char[] map = new char[SIZE];

	public CharMap() {
		for (int i = 0; i < SIZE; i++) {
			map[i] = (char) i;
		}
	}

	/**
	 * The table is replaced only once all of it has been read.
	 */
	public void load(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
		try {
			char[] loaded = new char[SIZE];
			for (int i = 0; i < SIZE; i++) {
				int l = dis.readUnsignedByte();
				int h = dis.readUnsignedByte();
				loaded[i] = (char) (h * 256 + l);
			}
			map = loaded;
		} finally {
			dis.close();
		}
	}

	public void load(String fileName) throws IOException {
		load(new FileInputStream(fileName));
	}

	public char map(char ch) {
		return map[ch];
	}
}
