package com.sohu.common.connectionpool.async;

/**
 * A client of an asynchronous connection pool.
 */
public interface AsyncGenericQueryClient {
}
