/*
 * Servlet filter that reads an encoding value straight from the raw query string and applies it to
 * the request before the rest of the chain runs, so later parameter reads decode with it.
 */
package com.sohu.miscsearch.music.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Title: Servlet Filter
 * Description: 根据请求查询串中的encoding参数设置请求的字符编码，
 *              使各个页面不必分别进行编码转换。
 */

public class CharsetFilter implements Filter {

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		String encoding = ((HttpServletRequest)request).getQueryString();
		if (encoding != null) {
			int p = encoding.indexOf("encoding=");
			if (p != -1) {
				// 9 is the length of "encoding="; for a=1&encoding=GBK&b=2 the value is cut from
				// there up to the next '&', giving GBK.
				p += 9;
				int q = encoding.indexOf('&', p);
				if (q != -1) {
					encoding = encoding.substring(p, q);
				} else {
					encoding = encoding.substring(p);
				}
				if (!encoding.equals("")) {
					try {
						request.setCharacterEncoding(encoding);
						// Reading a parameter right after setCharacterEncoding makes the container
						// parse the parameters with that encoding; an unsupported name is only
						// printed.
						request.getParameter("encoding");
					} catch (UnsupportedEncodingException e) {
						System.err.println("[CharsetFilter] java.io.UnsupportedEncodingException : " + encoding);
					}
				}
			}
		}

		// Pass control on to the chain
		chain.doFilter(request, response);
	}

	public void destroy() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}
}
