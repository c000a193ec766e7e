/*
 * Chains callback stages, each owning a CompletableFuture that it completes through the ReactSink
 * methods. A stage starts as soon as the previous future completes, receiving its value or error.
 * Since a future completes only once, later success, error or finish calls have no effect.
 */
package io.dratanor.react.mono;

import java.util.concurrent.CompletableFuture;

import reactor.core.publisher.Mono;

public class AsyncMono<T> implements ReactSink<T> {

    private final CompletableFuture<T> future = new CompletableFuture<>();

    private volatile boolean cancel;

    public static <T> AsyncMono<T> create(ReactAsyncCall<Object, T> call) {
        AsyncMono<T> mono = new AsyncMono<>();
        mono.run(call, null, null);
        return mono;
    }

    public <O> AsyncMono<O> then(ReactAsyncCall<? super T, O> call) {
        AsyncMono<O> mono = new AsyncMono<>();
        // The next stage runs on whichever thread completes this future and gets its own cancel
        // flag, not this one's.
        future.whenComplete((value, error) -> mono.run(call, error, value));
        return mono;
    }

    private <I> void run(ReactAsyncCall<? super I, T> call, Throwable error, I param) {
        try {
            call.onSubscribe();
            // Exceptions thrown here, including rethrown upstream errors, complete this stage
            // exceptionally.
            call.process(cancel, error, param, this);
        } catch (Throwable e) {
            error(e);
        } finally {
            call.onFinally();
        }
    }

    @Override
    public void success(T value) {
        future.complete(value);
    }

    @Override
    public void error(Throwable error) {
        future.completeExceptionally(error);
    }

    @Override
    public void finish() {
        future.complete(null);
    }

    public void cancel() {
        cancel = true;
    }

    public Mono<T> toMono() {
        return Mono.fromFuture(future).doOnCancel(this::cancel);
    }
}
