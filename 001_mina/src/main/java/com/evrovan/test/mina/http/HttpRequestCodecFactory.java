/*
 * Registers an encoder for HttpRequestMessage objects and the response decoder, so a connector's
 * filter chain writes requests and reads HttpResponseMessage replies.
 */
package com.evrovan.test.mina.http;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * Client side: encodes requests and decodes responses.
 */
public class HttpRequestCodecFactory extends DemuxingProtocolCodecFactory {

	public HttpRequestCodecFactory() {
		addMessageEncoder(HttpRequestMessage.class, HttpRequestEncoder.class);
		addMessageDecoder(HttpResponseDecoder.class);
	}
}
