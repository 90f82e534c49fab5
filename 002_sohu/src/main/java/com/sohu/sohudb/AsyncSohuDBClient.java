package com.sohu.sohudb;

import com.sohu.common.connectionpool.async.AsyncGenericQueryClient;

/**
 * The asynchronous pool client for SohuDB.
 */
public class AsyncSohuDBClient implements AsyncGenericQueryClient {
}
