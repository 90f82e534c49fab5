/*
 * Pulls the text out of an HTML string with htmlparser. Callers set the markup with setHTML, which
 * returns the instance for chaining, then call extract, which walks each top-level node and
 * recurses through children, appending trimmed text nodes. getInstance hands out one shared
 * instance whose source is overwritten by each setHTML call.
 */
package com.sohu.miscsearch.core.util;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Text;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;

public class TextExtractor {
	
	private String source=null;
	
	public static TextExtractor extractor=null;
	/**
	 * to get the instance of text extractor
	 */
    public static TextExtractor getInstance(){
    	if(extractor==null){
    		extractor=new TextExtractor();
    	}
    	return extractor;
    }
    
    /**
     * set the html source content
     */
    public TextExtractor setHTML(String html){
    	this.source=html;
    	return this;
    }
    
    /**
     * extract the text from html source
     */
    public String extract() throws Exception{
        Parser parser=new Parser();  
    	parser.setInputHTML(source);
    	StringBuffer sb=new StringBuffer();
    	NodeIterator e = parser.elements ();
	    while (e.hasMoreNodes ())
	    {
	            Node node = e.nextNode ();
	            extractText(node,sb);
	    }
    	// Text pieces are joined with no separator, so "<p>a</p><p>b</p>" gives "ab".
    	return sb.toString();
    	
    }
    
    private void extractText(Node node, StringBuffer sb)
    {
            // A node that is neither text nor has children adds nothing.
            if (node instanceof Text)
            {
                    Text sn = (Text)node;
                    //去空格
                    sb.append(sn.getText().trim());
            }
            else if (node.getChildren() != null)
            {
                    NodeList children = node.getChildren();
                    for (int i = 0; i < children.size(); i++)
                            extractText(children.elementAt(i), sb);
            }
    }
    
    
    public static void main(String args[]) throws Exception{
    	TextExtractor t=new TextExtractor();
    	t.setHTML("<assdf>hehe</a>");
    	System.out.println(t.extract());
    }
}
