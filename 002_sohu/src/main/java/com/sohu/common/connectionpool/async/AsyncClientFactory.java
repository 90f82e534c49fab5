package com.sohu.common.connectionpool.async;

/**
 * Makes the clients of an asynchronous connection pool.
 */
public interface AsyncClientFactory {

	AsyncGenericQueryClient newInstance();
}
