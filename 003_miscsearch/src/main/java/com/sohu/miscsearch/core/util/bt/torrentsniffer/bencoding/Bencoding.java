/*
 * Decodes bencoded data from a file path, stream or URL into a Dictionary, checks a dictionary
 * against criteria, and encodes an item to a stream.
 */
package com.sohu.miscsearch.core.util.bt.torrentsniffer.bencoding;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * bencoding decode approach
 */
public interface Bencoding {

    public Dictionary decode(String filePath) throws FileNotFoundException;

    public Dictionary decode(InputStream in);

    public Dictionary decode(URL url);

    public boolean match(Dictionary input, Dictionary criteria);

    public void encode(OutputStream out, Object item);
}
