/*
 * Supplies the async connection pool with clients: each newInstance call builds a fresh
 * AsyncSohuDBClient.
 */
package com.sohu.sohudb;

import com.sohu.common.connectionpool.async.AsyncClientFactory;
import com.sohu.common.connectionpool.async.AsyncGenericQueryClient;

public class AsyncSohuDBClientFactory implements AsyncClientFactory{
  @Override
  public AsyncGenericQueryClient newInstance() {
    return new AsyncSohuDBClient();
  }
}
