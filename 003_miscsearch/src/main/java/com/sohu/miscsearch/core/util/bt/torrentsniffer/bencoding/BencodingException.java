/*
 * Unchecked exception for bencoding failures, so decode and encode can raise it without declaring
 * it; all three constructors pass straight to RuntimeException.
 */
package com.sohu.miscsearch.core.util.bt.torrentsniffer.bencoding;

/**
 * Bencoding Exception
 */
public class BencodingException extends RuntimeException {

    public BencodingException(String message, Throwable exception) {
        super(message, exception);
    }

    public BencodingException(Throwable ex) {
        super(ex);
    }

    public BencodingException(String message) {
        super(message);
    }
}
