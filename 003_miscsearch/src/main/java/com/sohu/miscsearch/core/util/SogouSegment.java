/*
 * Wraps a dictionary-based word segmenter behind one shared instance created on first use; segment
 * turns a string into the segmenter's output, lower-cased.
 */
package com.sohu.miscsearch.core.util;

import com.sohu.websearch.tools.DicTree;
import com.sohu.websearch.tools.WordSegment;

public class SogouSegment {
	public DicTree dic = null;
	public WordSegment seg =null;
	private static SogouSegment st=null;
	public static SogouSegment getInstance(){
		if(st==null)
			st=new SogouSegment();
   	 	return st;
    }
	private SogouSegment(){
		dic = new DicTree();
	    seg =new WordSegment(dic);
	}
public  String segment(String str) {
    	   try {
    	   // ###############分词过程###############
    		   byte[] res = new byte[10000]; 	
    		   // Strings over 2000 characters are cut to their first 1000 before segmenting; the
    		   // output buffer holds 10000 bytes.
    		   if(str.length()>2000)
	            	str=str.substring(0, 1000);
	    	   byte[] src = str.getBytes();	    	   
	    	   int len = seg.toSegment(src, src.length, res);
	    	   String result = new String(res, 0, len);
	    	   result = result.toLowerCase();
	            return result;
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		// On any exception the input, possibly already shortened, is returned unsegmented.
		return str;
    }
}
