/*
 * Holds the thread count and server port as plain bean properties, each zero until its setter is
 * called.
 */
package com.evrovan.test.mina;

/**
 * Server settings, filled by Spring from conf/basic-config.xml.
 */
public class BasicConfig {

	private int threadNum;

	private int serverPort;

	public int getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
}
