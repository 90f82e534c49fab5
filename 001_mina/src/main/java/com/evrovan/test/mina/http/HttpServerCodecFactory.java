/*
 * Server counterpart of the client factory: incoming bytes go to HttpRequestDecoder, and
 * HttpResponseMessage objects written to a session go out through HttpResponseEncoder.
 */
package com.evrovan.test.mina.http;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

/**
 * Server side: decodes requests and encodes responses.
 */
public class HttpServerCodecFactory extends DemuxingProtocolCodecFactory {

	public HttpServerCodecFactory() {
		addMessageDecoder(HttpRequestDecoder.class);
		addMessageEncoder(HttpResponseMessage.class, HttpResponseEncoder.class);
	}
}
