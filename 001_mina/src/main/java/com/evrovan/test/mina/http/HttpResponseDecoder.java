/*
 * Frames replies on the client side for MINA's demultiplexing decoder: decodable only checks
 * completeness, and decode builds the HttpResponseMessage, passes it on and clears the cached
 * sizes.
 */
package com.evrovan.test.mina.http;

import com.evrovan.test.mina.util.LoggerHelper;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderAdapter;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class HttpResponseDecoder extends MessageDecoderAdapter {

	@Override
	public MessageDecoderResult decodable(IoSession ioSession, IoBuffer iobuffer) {
		MessageDecoderResult result;
		try {
			// Any parse failure, such as bytes that do not start like "HTTP/", becomes NOT_OK
			// instead of an exception, with the trace printed only when kernel debug is on.
			result = HttpResponseMessage.isMessageComplete(ioSession,iobuffer.buf())?MessageDecoderResult.OK:MessageDecoderResult.NEED_DATA;
		} catch (Exception e) {
			if(LoggerHelper.enableKernelDebug())
				e.printStackTrace();
			result = MessageDecoderResult.NOT_OK;
		}
		return result;
	}

	@Override
	public MessageDecoderResult decode(IoSession ioSession, IoBuffer iobuffer, ProtocolDecoderOutput msg)
			throws Exception {
		HttpResponseMessage response = HttpResponseMessage.decodeMessage(iobuffer.buf());
		if(response==null)	return MessageDecoderResult.NEED_DATA;
		msg.write(response);
		// Clearing the cached sizes lets isComplete measure the next reply on the same session
		// afresh.
		ioSession.removeAttribute(HttpRequestMessage.HEADER_SIZE);
		ioSession.removeAttribute(HttpRequestMessage.CONTENT_SIZE);
		return MessageDecoderResult.OK;
	}

}
