/*
 * Loads one Spring application context from conf/basic-config.xml when the class is first
 * initialised, and hands out its basicConfig bean. If the load fails, the error is logged and
 * printed, and appContext is left unset.
 */
package com.evrovan.test.mina;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class SpringContext {

	private static final Log log = LogFactory.getLog(SpringContext.class);
	private static SpringContext instance = new SpringContext();
	private FileSystemXmlApplicationContext appContext;

	private SpringContext() {
		init();
	}

	private void init() {
		// FileSystemXmlApplicationContext resolves this plain path against the process working
		// directory.
		String[] config = new String[] { "conf/basic-config.xml" };
		try {
			appContext = new FileSystemXmlApplicationContext(config);
		} catch (BeansException e) {
			log.fatal("Load application context failed.", e);
			e.printStackTrace();
		}
	}

	public static SpringContext getInstance() {
		return instance;
	}

	public BasicConfig getBasicConfig() {
		return (BasicConfig) appContext.getBean("basicConfig");
	}

}
