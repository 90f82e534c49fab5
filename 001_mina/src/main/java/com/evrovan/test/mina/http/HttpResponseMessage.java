/*
 * Holds a status code, reason, headers and a byte body, and reuses HttpRequestMessage's helpers to
 * encode and frame them, accepting only bytes that start like "HTTP/". Encoding always passes the
 * content, so Content-Length is written even for an empty body. Decoding takes the code and reason
 * from the first line and keeps the raw body bytes, which getReplyContentRecved reads as UTF-8.
 */
package com.evrovan.test.mina.http;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;

/**
 * An HTTP/1.1 response whose body length is always sent as Content-Length.
 */
public class HttpResponseMessage {

	public enum HttpStatus {
		Success(200, "OK");

		private final int code;
		private final String reason;

		HttpStatus(int code, String reason) {
			this.code = code;
			this.reason = reason;
		}
	}

	private int code;
	private String reason;
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Starts empty, so a response with no content set is sent with Content-Length: 0.
	 */
	private byte[] content = new byte[0];

	public HttpResponseMessage(HttpStatus status) {
		this(status.code, status.reason);
	}

	private HttpResponseMessage(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setReplyContentToSend(byte[] content) {
		this.content = content;
	}

	public String getReplyContentRecved() {
		return new String(content, StandardCharsets.UTF_8);
	}

	public boolean isSucceeded() {
		// Any 2xx code counts: 204 gives true, 301 false.
		return code >= 200 && code < 300;
	}

	public ByteBuffer encodeMessage() {
		return HttpRequestMessage.encode("HTTP/1.1 " + code + " " + reason, headers, content);
	}

	public static boolean isMessageComplete(IoSession session, ByteBuffer buffer) throws ProtocolDecoderException {
		return HttpRequestMessage.isComplete(session, buffer, "HTTP/");
	}

	public static HttpResponseMessage decodeMessage(ByteBuffer buffer) throws ProtocolDecoderException {
		String head = HttpRequestMessage.readHead(buffer, "HTTP/");
		if (head == null)
			return null;
		Map<String, String> headers = HttpRequestMessage.readHeaders(head);
		byte[] body = HttpRequestMessage.readBody(buffer, head, headers);
		if (body == null)
			return null;
		// At most three parts, so a reason with spaces stays whole: "HTTP/1.1 404 Not Found" gives
		// 404 and "Not Found"; a line with no reason gives an empty one.
		String[] line = head.substring(0, head.indexOf(HttpRequestMessage.CRLF)).split(" ", 3);
		HttpResponseMessage response = new HttpResponseMessage(Integer.parseInt(line[1]),
				line.length > 2 ? line[2] : "");
		response.headers = headers;
		response.content = body;
		return response;
	}
}
