/*
 * Declares a contract over byte-array patterns and text: initialize, clear, search with a result
 * limit and caller object, and a hit report callback.
 */
package com.sohu.common.util.text;

interface StringMatcher {
	int ALPHABET_SIZE = 256;

	int initialize(byte[][] _pa, int _word_count, int _options);
	void clear();
	int search(byte[] _text, int _text_len, int _result_limit, Object userData);
	int hit_report(int _state, int _word_index, Object userData);
}
