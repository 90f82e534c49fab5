/*
 * Starts an embedded Jetty server on a free local port, with CharsetFilter in front of a test
 * servlet, then sends real HTTP requests to check how RequestUtil reads parameters and cookies.
 * The servlet echoes each value it reads, separated by a bar. One response therefore shows the
 * defaults, the parsed numbers, the cookie, and the failure message of the parameter read without
 * a default.
 */
package com.sohu.miscsearch.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sohu.miscsearch.core.util.RequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServletTest {

	private static Server server;
	private static String base;

	/** Answers with what RequestUtil reads from the request, and sets a cookie. */
	public static class ParamServlet extends HttpServlet {
		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
			StringBuilder sb = new StringBuilder();
			try {
				sb.append(RequestUtil.getStringParam("name", req, "none")).append('|');
				sb.append(RequestUtil.getIntParam("n", req, -5)).append('|');
				sb.append(RequestUtil.getLongParam("l", req, -6L)).append('|');
				sb.append(RequestUtil.getCookie(req, "who")).append('|');
				sb.append(RequestUtil.getIntParam("n", req));
			} catch (ServletException e) {
				sb.append(e.getMessage());
			}
			// The cookie is set on every response, so the first request can read it back from the
			// Set-Cookie header.
			RequestUtil.setCookie(resp, "who", "me", 60, "127.0.0.1");
			resp.setContentType("text/plain;charset=UTF-8");
			resp.getWriter().write(sb.toString());
		}

		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException {
			doGet(req, resp);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		// No port is set, so the connector binds a free one, which is read back after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		// The filter runs on every path for plain requests, before the servlet reads any
		// parameter.
		context.addFilter(CharsetFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(ParamServlet.class, "/p");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/p";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String get(String query, String cookie, String[] setCookie) throws Exception {
		return request(query, null, cookie, setCookie);
	}

	/**
	 * Sends a GET, or a form POST when form is given. When setCookie is given, its first slot
	 * receives the response's Set-Cookie header.
	 */
	private static String request(String query, String form, String cookie, String[] setCookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + query).openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Writing a body makes HttpURLConnection send a POST.
			c.getOutputStream().write(form.getBytes());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		if (setCookie != null)
			setCookie[0] = c.getHeaderField("Set-Cookie");
		return out.toString("UTF-8");
	}

	@Test
	public void encodingParameterMakesGbkParametersReadRight() throws Exception {
		// The form carries the name as percent-encoded GBK bytes, and with encoding=GBK in the
		// query the name reads back as the asserted text.
		assertEquals("你好|7|8|null|7", request("?encoding=GBK", "name=%C4%E3%BA%C3&n=7&l=8", null, null));
	}

	@Test
	public void parametersFallBackToDefaultsOrFail() throws Exception {
		assertEquals("none|-5|-6|null|no n request parameter specified.", get("", null, null));
		// A non-numeric n and a decimal l fall back to their defaults, while the read of n without
		// a default reports the error.
		assertEquals("x|-5|-6|null|nmust be an integer", get("?name=x&n=abc&l=1.5", null, null));
	}

	@Test
	public void setsAndReadsCookies() throws Exception {
		String[] setCookie = new String[1];
		get("?n=1", null, setCookie);
		assertTrue(setCookie[0], setCookie[0].startsWith("who=me;"));
		assertEquals("none|1|-6|me|1", get("?n=1", "who=me", null));
	}
}
