package com.evrovan.test.mina;

import com.evrovan.test.mina.http.HttpServerCodecFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.service.SimpleIoProcessorPool;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioProcessor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class SystemMain {
	public static void main(String[] args) {
		int threadNum = SpringContext.getInstance().getBasicConfig()
				.getThreadNum();
		int port = SpringContext.getInstance().getBasicConfig()
				.getServerPort();
		// The acceptor runs on a pool of the configured thread number, and its I/O processors come
		// from a separately created NioProcessor pool.
		ExecutorService executor = Executors.newFixedThreadPool(threadNum);
		SocketAcceptor acceptor = new NioSocketAcceptor(executor,
				new SimpleIoProcessorPool(NioProcessor.class));
		// Added before the codec, so the logger sees raw buffers on input and encoded buffers on
		// output.
		acceptor.getFilterChain().addLast("loggfilter", new LoggingFilter());
		acceptor.getFilterChain().addLast("protocolFilter",
				new ProtocolCodecFilter(new HttpServerCodecFactory()));
		acceptor.setHandler(new RequestHandler());
		// A failed bind is printed, the pool is shut down so the process ends, and the listening
		// line below is not printed.
		try {
			acceptor.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			e.printStackTrace();
			executor.shutdown();
			return;
		}
		System.out.println("Server now listening on port " + port + ", thread number is: " + threadNum);
	}
}
