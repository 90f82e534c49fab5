/*
 * Turns an HttpRequestMessage into bytes for MINA's demultiplexing encoder: the message fills an
 * NIO buffer, which is then wrapped as an IoBuffer.
 */
package com.evrovan.test.mina.http;

import java.nio.ByteBuffer;

import org.apache.mina.core.buffer.SimpleBufferAllocator;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

public class HttpRequestEncoder
		implements MessageEncoder<HttpRequestMessage> {
	
	@Override
	public void encode(IoSession session, HttpRequestMessage message, ProtocolEncoderOutput out)
			throws Exception {
		ByteBuffer byteBuffer = message.encodeMessage();
		// flip switches the buffer from writing to reading, so the wrap covers exactly the bytes
		// written.
		byteBuffer.flip();
		out.write(new SimpleBufferAllocator().wrap(byteBuffer));
	}
}
