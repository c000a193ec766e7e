/*
 * Bridges an AsyncMono to a Spring MVC DeferredResult: the mono is subscribed at once, and when
 * the millisecond timeout fires the subscription is disposed.
 */
package io.dratanor.react.http.server;

import io.dratanor.react.mono.AsyncMono;

import org.springframework.web.context.request.async.DeferredResult;

public class AsyncResult {

    public static <T> DeferredResult<T> create(AsyncMono<T> mono, long timeout) {
        DeferredResult<T> result = new DeferredResult<>(timeout);
        result.onTimeout(mono.toMono().subscribe(result::setResult, result::setErrorResult)::dispose);
        return result;
    }
}
