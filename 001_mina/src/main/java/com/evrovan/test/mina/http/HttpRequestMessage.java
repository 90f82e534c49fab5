/*
 * Builds and parses HTTP/1.1 messages over java.nio buffers, and holds the framing helpers that
 * HttpResponseMessage also calls. To encode a request, its parameters are URL-encoded into the
 * query string for GET or into a form body for POST, and encode then writes the first line,
 * headers and body. On the way in, isComplete finds the header block with readHead, caches its
 * length and the Content-Length, and compares them with the bytes present. decodeMessage then
 * parses the head again, takes the body with readBody and reads parameters from both query and
 * body.
 */
package com.evrovan.test.mina.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;

/**
 * An HTTP/1.1 request: GET carries its parameters in the query string, POST in a form-urlencoded
 * body.
 */
public class HttpRequestMessage {

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Session attribute keys, also used by HttpResponseDecoder, under which isComplete caches the
	 * sizes of the message being framed.
	 */
	static final String HEADER_SIZE = "http.HeaderSize";
	static final String CONTENT_SIZE = "http.ContentSize";
	static final String CRLF = "\r\n";
	private static final String ENCODING = "UTF-8";

	private HttpMethod method;
	private String path;
	/**
	 * LinkedHashMap keeps insertion order, so headers and parameters go out in the order set; a
	 * repeated name overwrites its value but keeps its first position.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	public HttpRequestMessage(HttpMethod method, String path) {
		this.method = method;
		this.path = path;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setParameters(String name, String value) {
		parameters.put(name, value);
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * Pairs are joined by '&' with both sides URL-encoded in UTF-8, so {name: "a b", x: null}
	 * gives "name=a+b&x=". GET adds them after '?' only when there are any and sends no body. POST
	 * copies the headers, leaving the message's own map unchanged, adds the form Content-Type, and
	 * always sends a body, so an empty form still yields Content-Length: 0.
	 */
	public ByteBuffer encodeMessage() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : parameters.entrySet()) {
			if (query.length() > 0)
				query.append('&');
			String value = e.getValue() == null ? "" : e.getValue();
			query.append(URLEncoder.encode(e.getKey(), ENCODING)).append('=')
					.append(URLEncoder.encode(value, ENCODING));
		}
		if (method == HttpMethod.GET) {
			String target = query.length() == 0 ? path : path + "?" + query;
			return encode("GET " + target + " HTTP/1.1", headers, null);
		}
		Map<String, String> postHeaders = new LinkedHashMap<String, String>(headers);
		postHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		return encode("POST " + path + " HTTP/1.1", postHeaders, query.toString().getBytes(ENCODING));
	}

	public static boolean isMessageComplete(IoSession session, ByteBuffer buffer) throws ProtocolDecoderException {
		return isComplete(session, buffer, "GET ", "POST ");
	}

	/**
	 * Returns null, with the position unchanged, until head and body are both in; on success the
	 * position moves past this message only, so a following message stays in the buffer.
	 */
	public static HttpRequestMessage decodeMessage(ByteBuffer buffer) throws Exception {
		String head = readHead(buffer, "GET ", "POST ");
		if (head == null)
			return null;
		Map<String, String> headers = readHeaders(head);
		byte[] body = readBody(buffer, head, headers);
		if (body == null)
			return null;
		String[] line = head.substring(0, head.indexOf(CRLF)).split(" ");
		String target = line[1];
		// Path is what comes before the first '?', query parameters what comes after; body
		// parameters are read next and overwrite query ones of the same name.
		int mark = target.indexOf('?');
		HttpRequestMessage request = new HttpRequestMessage(HttpMethod.valueOf(line[0]),
				mark < 0 ? target : target.substring(0, mark));
		request.headers = headers;
		if (mark >= 0)
			request.readParameters(target.substring(mark + 1));
		// With no body this is an empty string, whose single empty piece readParameters skips.
		request.readParameters(new String(body, ENCODING));
		return request;
	}

	private void readParameters(String query) throws UnsupportedEncodingException {
		// Each piece is split at its first '=', a piece without one becomes a name with an empty
		// value, and both sides are URL-decoded: "c=%26&flag" gives c="&" and flag="".
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			parameters.put(URLDecoder.decode(name, ENCODING), URLDecoder.decode(value, ENCODING));
		}
	}

	/**
	 * Writes the first line, the headers, a Content-Length when there is a body, and the body;
	 * the position is left at the end of what was written.
	 */
	static ByteBuffer encode(String firstLine, Map<String, String> headers, byte[] body) {
		StringBuilder head = new StringBuilder(firstLine).append(CRLF);
		for (Map.Entry<String, String> e : headers.entrySet())
			head.append(e.getKey()).append(": ").append(e.getValue()).append(CRLF);
		if (body != null)
			head.append("Content-Length: ").append(body.length).append(CRLF);
		head.append(CRLF);
		// ISO-8859-1 writes one byte per char, replacing chars outside it; body bytes pass through
		// as given.
		byte[] bytes = head.toString().getBytes(StandardCharsets.ISO_8859_1);
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length + (body == null ? 0 : body.length));
		buffer.put(bytes);
		if (body != null)
			buffer.put(body);
		return buffer;
	}

	/**
	 * True once the header block and the Content-Length body are in; their sizes are kept in the
	 * session until the decoder removes them.
	 */
	static boolean isComplete(IoSession session, ByteBuffer buffer, String... starts)
			throws ProtocolDecoderException {
		// A cached size means an earlier call already found the head, so later calls with more
		// bytes only compare lengths.
		Integer headerSize = (Integer) session.getAttribute(HEADER_SIZE);
		if (headerSize == null) {
			String head = readHead(buffer, starts);
			if (head == null)
				return false;
			headerSize = head.length();
			session.setAttribute(HEADER_SIZE, headerSize);
			session.setAttribute(CONTENT_SIZE, contentLength(readHeaders(head)));
		}
		// Example: a 40-byte head with Content-Length 7 is complete once 47 bytes remain; extra
		// bytes of a following message do not matter.
		return buffer.remaining() >= headerSize + (Integer) session.getAttribute(CONTENT_SIZE);
	}

	/**
	 * The header block from the buffer's position, ending with its blank line, or null while it is
	 * incomplete. Throws when the bytes do not start like one of the given first lines.
	 */
	static String readHead(ByteBuffer buffer, String... starts) throws ProtocolDecoderException {
		// The duplicate has its own position, so scanning never moves the caller's buffer.
		ByteBuffer view = buffer.duplicate();
		byte[] bytes = new byte[view.remaining()];
		view.get(bytes);
		// One char per byte, so string indexes equal byte offsets, which readBody relies on when
		// it skips head.length() bytes.
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		boolean http = false;
		for (String start : starts)
			http |= text.startsWith(start) || start.startsWith(text);
		if (!http)
			throw new ProtocolDecoderException("Not an HTTP message: "
					+ text.substring(0, Math.min(text.length(), 32)));
		// The head includes the 4-byte blank line: "GET / HTTP/1.1\r\n\r\n" gives end 14 and a
		// head of 18 chars.
		int end = text.indexOf(CRLF + CRLF);
		return end < 0 ? null : text.substring(0, end + 4);
	}

	/**
	 * The body that follows a complete header block, the position moved past both; null, with the
	 * position unchanged, while the body is incomplete.
	 */
	static byte[] readBody(ByteBuffer buffer, String head, Map<String, String> headers) {
		int length = contentLength(headers);
		if (buffer.remaining() < head.length() + length)
			return null;
		buffer.position(buffer.position() + head.length());
		byte[] body = new byte[length];
		buffer.get(body);
		return body;
	}

	static Map<String, String> readHeaders(String head) {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		// The first line is skipped, lines without a colon after index 0 are dropped, names and
		// values are trimmed, and a repeated name keeps its last value.
		String[] lines = head.split(CRLF);
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0)
				headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
		}
		return headers;
	}

	/**
	 * The name matches case-insensitively and the first match wins; with no such header the length
	 * is 0, and a non-numeric value makes parseInt throw.
	 */
	private static int contentLength(Map<String, String> headers) {
		for (Map.Entry<String, String> e : headers.entrySet())
			if ("Content-Length".equalsIgnoreCase(e.getKey()))
				return Integer.parseInt(e.getValue());
		return 0;
	}
}
