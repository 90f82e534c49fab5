/*
 * Decodes HTTP requests for a MINA demultiplexing codec. decodable asks HttpRequestMessage whether
 * the buffered bytes hold a full message, and decode then builds the message and passes it on. Any
 * exception during that check is reported as NOT_OK, and its stack trace is printed only when
 * kernel debug logging is on.
 */
package com.evrovan.test.mina.http;

import com.evrovan.test.mina.util.LoggerHelper;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderAdapter;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class HttpRequestDecoder extends MessageDecoderAdapter {

	@Override
	public MessageDecoderResult decodable(IoSession ioSession, IoBuffer iobuffer) {
		MessageDecoderResult result;
		try {
			// A false result makes MINA call again once more bytes arrive; the NIO buffer under
			// the IoBuffer is passed in directly.
			result = HttpRequestMessage.isMessageComplete(ioSession,iobuffer.buf())?MessageDecoderResult.OK:MessageDecoderResult.NEED_DATA;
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
		
		HttpRequestMessage request = HttpRequestMessage.decodeMessage(iobuffer.buf());
		// A null result counts as an incomplete message, not an error.
		if(request==null)	return MessageDecoderResult.NEED_DATA;
		msg.write(request);
		// These session attributes are removed only after a message has been written, so they do
		// not carry over to the next request on the session.
		ioSession.removeAttribute(HttpRequestMessage.HEADER_SIZE);
		ioSession.removeAttribute(HttpRequestMessage.CONTENT_SIZE);
		return MessageDecoderResult.OK;
	}

}
