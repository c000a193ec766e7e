/*
 * Declares a pool that asynchronously hands out HTTP connections for a URI and takes them back on
 * release.
 */
package io.dratanor.react.http.client;

import io.dratanor.react.mono.AsyncMono;

public interface HttpConnectionPool {

    AsyncMono<HttpConnection> acquire(String uri, int timeout, long deadline);

    void release(HttpConnection con);

    interface HttpConnectionCreate {

        HttpConnection create();
    }
}
