/*
 * Reads typed HTTP request parameters and cookies for servlets. Each getter has a strict form that
 * throws ServletException when the parameter is absent or not a number, plus lenient overloads
 * built on it: those taking a default call the strict form and turn any ServletException into the
 * default, while those with paramMustExist false return -1 or null for an absent parameter.
 * getParams copies parameters into a raw HashMap, and setCookie and getCookie write and read
 * cookies by name.
 */
package com.sohu.miscsearch.core.util;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request参数获取的帮助类
 */
public class RequestUtil extends HttpServlet {

    /**
     * 按NAME返回INTEGER参数, 没有或无效时返回默认值
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的INTEGER参数
     */
    public static int getIntParam(String intParamName, HttpServletRequest request, int defaultValue) throws ServletException {
    	try{
    		// Both a missing parameter and one that fails to parse end in the default; for example
    		// "page=abc" with default 1 returns 1.
    		return getIntParam(intParamName, request, true);
    	}catch(ServletException se){
    		return defaultValue;
    	}
    }
    /**
     * 按NAME返回Long参数, 没有或无效时返回默认值
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的Long参数
     */
    public static long getLongParam(String longParamName, HttpServletRequest request, long defaultValue) throws ServletException {
    	try{
    		// Same pattern as the int version: absence or a non-numeric value gives defaultValue.
    		return getLongParam(longParamName, request, true);
    	}catch(ServletException se){
    		return defaultValue;
    	}
    }
    
    /**
     * 按NAME返回String参数, 没有时返回默认值
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的String参数
     */

    public static String getStringParam(String stringParamName, HttpServletRequest request, String defaultValue) throws ServletException {
    	try{
    		// Only absence yields the default; a parameter sent empty is present and its empty
    		// string is returned.
    		return getStringParam(stringParamName, request, true);
    	}catch(ServletException se){
    		return defaultValue;
    	}
    }
    /**
     * 按NAME返回INTEGER参数
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的INTEGER参数
     * 
     * @throws ServletException 如果没有此参数
     */
    public static int getIntParam(String intParamName, HttpServletRequest request, boolean paramMustExist) throws ServletException {
        int intParam = -1;

        // verify parameter IS specified
        if (request.getParameter(intParamName) == null) {

            // When not required, -1 stands for absent, which is the same value a request sending
            // -1 produces.
            if (paramMustExist) {

                // throw ServletException
                throw new ServletException("no " + intParamName + " request parameter specified.");
            } else {
                return intParam;
            }
        }

        // convert parameter to integer
        try {
        	// A present but non-numeric or out-of-int-range value throws even when paramMustExist
        	// is false.
        	intParam=Integer.parseInt(request.getParameter(intParamName));
            return intParam;
        } catch (NumberFormatException nfe) {
        	
            throw new ServletException(intParamName + "must be an integer");
        }
    }
    
    /**
     * 按NAME返回Long参数
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的Long参数
     * 
     * @throws ServletException 如果没有此参数
     */
    public static long getLongParam(String longParamName, HttpServletRequest request, boolean paramMustExist) throws ServletException {
        long longParam = -1;

        // verify parameter IS specified
        if (request.getParameter(longParamName) == null) {

            // As with ints, an absent parameter gives -1 unless it is required.
            if (paramMustExist) {

                // throw ServletException
                throw new ServletException("no " + longParamName + " request parameter specified.");
            } else {
                return longParam;
            }
        }

        // convert parameter to long
        try {
        	// Parse failures, including values beyond long range, throw whatever paramMustExist
        	// says.
        	longParam=Long.parseLong(request.getParameter(longParamName));
            return longParam;
        } catch (NumberFormatException nfe) {
            throw new ServletException(longParamName + "must be an integer");
        }
    }

    /**
     * 按NAME返回String参数
     * 
     * 如果请求参数中抽取不到该数则返回NULL.
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的String参数 如果没有参数则返回NULL
     */

    public static String getStringParam(String stringParamName, HttpServletRequest request) throws ServletException {
        // paramMustExist is false here, so an absent name gives null rather than an exception.
        return getStringParam(stringParamName, request, false);
    }

    /**
     * 按名得到需要的String请求参数.
     * 
     * 如果请求参数中找不到该名字,将抛出一个异常.
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的String参数
     * 
     * @throws ServletException 如果没有此参数
     */
    public static String getRequiredString(String stringParamName, HttpServletRequest request) throws ServletException {

        // get param
        return getStringParam(stringParamName, request, true);
    }

    /**
     * 返回按名要求的int请求参数
     * 
     * 如果请求中找不到名,则抛出异常
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的INTEGER参数
     * 
     * @throws ServletException 如果没有此参数
     */
    public static int getIntParam(String intParamName, HttpServletRequest request) throws ServletException {
        // Strict form: an absent or unparseable value throws.
        return getIntParam(intParamName, request, true);
    }
    /**
     * 按NAME返回String参数
     * 
     * 
     * @param request  要获取的原始请求
     * 
     * @return 要获取的String参数
     * 
     * @throws ServletException 如果没有此参数
     */

    public static String getStringParam(String stringParamName, HttpServletRequest request, boolean paramMustExist) throws ServletException {
        String stringParam = null;

        // verify param if required
        if (paramMustExist && request.getParameter(stringParamName) == null) {
            throw new ServletException("no " + stringParamName + " request parameter specified.");
        }

        // get param
        stringParam = request.getParameter(stringParamName);

        return stringParam;
    }
    
    
    
    /**
     * 返回请求里所有参数
     */
    public static HashMap getParams(HttpServletRequest request) {
    	// A null prefix selects every parameter.
    	return getParams(request, null);
    }
    /**
     * 返回请求里带特定前缀的参数, 前缀为null时返回所有参数
     */
    public static HashMap getParams(HttpServletRequest request, String prefix)
    {
        HashMap nextPageParams = new HashMap();
        Enumeration params = request.getParameterNames();
        while (params.hasMoreElements()) {
            String param = (String) params.nextElement();
            if(prefix == null){
            	// getParameter gives only the first value of a name sent more than once.
            	nextPageParams.put(param, request.getParameter(param));
            }else if(param.indexOf(prefix) == 0){
                // substring(0) is the whole name, so keys keep the prefix; with prefix "q_" the
                // parameter "q_word" is stored as "q_word".
                nextPageParams.put(param.substring(0), request.getParameter(param));
            }
            
        }
        return nextPageParams;
    }
    /**
     * 设置COOKIE
     */
    public static void setCookie(HttpServletResponse rep,String Name,String Value,int time,String Domain){
		// Any exception, such as a null value, is swallowed and no cookie is added.
		try{
			// The value is encoded as GBK bytes and each byte re-read as one ISO-8859-1 character,
			// so a two-byte Chinese character becomes two chars in the cookie.
			Cookie C=new Cookie(Name,new String(Value.getBytes("GBK"),"ISO-8859-1"));
			C.setDomain(Domain);
			C.setPath("/");
			// time is the max age in seconds: negative keeps the cookie for the browser session,
			// zero deletes it.
			C.setMaxAge(time);
			rep.addCookie(C); 
		}catch(Exception E){ 
		}
	}
	public static String getCookie(HttpServletRequest req,String Name){
		Cookie[] Cs=req.getCookies();
		// getCookies returns null when the request carries no cookies.
		if(Cs==null) return null;
		for(int i=0;i<Cs.length;i++){
			// The first cookie with a matching name wins; its value is returned without reversing
			// the GBK to ISO-8859-1 conversion done in setCookie.
			if(Cs[i].getName().equals(Name)){
				return Cs[i].getValue();
			}
		}
		return null;
	}
}
