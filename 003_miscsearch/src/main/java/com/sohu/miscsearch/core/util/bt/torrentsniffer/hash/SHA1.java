package com.sohu.miscsearch.core.util.bt.torrentsniffer.hash;

/**
 * SHA1 digest implementation interface.
 *
 */
public interface SHA1 {
	/**
	 * Compute the SHA1 digest of the given data.
	 * @param data the data to digest
	 * @return the digest bytes
	 */
	public byte[] digest(byte[] data);
}
