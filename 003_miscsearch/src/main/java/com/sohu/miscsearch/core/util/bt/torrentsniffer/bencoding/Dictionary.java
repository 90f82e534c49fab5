package com.sohu.miscsearch.core.util.bt.torrentsniffer.bencoding;

/**
 * A bencoded dictionary, as Bencoding decodes it.
 */
public interface Dictionary {
}
