package com.sohu.miscsearch.core.util;

public class QuerySyntax {
	/**
	 * 过滤Query的特殊语法如+-，只保留语素列表。
	 */
	public static String filterQuery(String query){
		try{
			String q=query;
			StringBuffer sb=new StringBuffer();
			// Each special character becomes exactly one space, so length and word breaks are
			// kept; for example "a+b" gives "a b".
			for(int i=0;i<q.length();i++){
				switch(q.charAt(i)){
				case '+':
				case '!': 
				case '(': 
				case ')': 
				case ':': 
				case '^': 
				case '[': 
				case ']': 
				case '\"': 
				case '{': 
				case '}': 
				case '~': 
				case '*': 
				case '?': 
				case '|': 
				case '&': 
				case '-':
				case '#':				
				case '\\':
					sb.append(" ");
					break;
				default:sb.append(q.charAt(i));
				}
			}
			return sb.toString();
		}
		catch(Exception e){
			
		}
		// Reached only after an exception; a null query ends up here and comes back as null.
		return query;
	}
	
    public static String stringFilter(String str)
    {
		 try{
		 	String t=str.replaceAll("\\[", "");
		 	t=t.replaceAll("\\]", "");
		 	t=t.replaceAll("\\(", "");
		 	t=t.replaceAll("\\)", "");
		 	t=t.replaceAll("http://", "");
		 	t=t.replaceAll("（", "");
		 	t=t.replaceAll("）", "");
		 	// Traced with the string in main: after bracket removal "梁静茹www.rosechanel.com " gives
		 	// b=3 and e=18, so the text keeps "梁静茹" plus what follows index 21, and trim returns
		 	// "梁静茹".
		 	int b=t.toLowerCase().indexOf("www");
		 	int e=t.toLowerCase().indexOf("com",b);
		 	// only strip a "www...com" part when one is present
		 	if(b>=0&&e>=0){
		 		if(b>0)
		 			t=t.substring(0,b)+t.substring(e+3);
		 		else
		 			t=t.substring(e+3);
		 	}
			 return t.trim();
		 }catch(Exception e)
		 {
			 return str;
		 }
    }
    public static void main(String args[]) throws Exception{
    	
    	String s="梁静茹[www.rosechanel.com] ";
    	System.out.println(stringFilter(s));
    }
}
