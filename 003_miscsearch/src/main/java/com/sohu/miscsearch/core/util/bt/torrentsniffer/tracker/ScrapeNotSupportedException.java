/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.sohu.miscsearch.core.util.bt.torrentsniffer.tracker;

public class ScrapeNotSupportedException extends RuntimeException{
	public ScrapeNotSupportedException(String mesg){
		super(mesg);
	}
}
