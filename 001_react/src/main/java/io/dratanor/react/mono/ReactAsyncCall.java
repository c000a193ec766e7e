/*
 * An asynchronous step that gets a cancel flag, an error or an input, reports through a sink, and
 * has empty default hooks.
 */
package io.dratanor.react.mono;

public interface ReactAsyncCall<I, O> {

    default void onSubscribe() {

    }

    default void onFinally() {

    }

    void process(boolean cancel, Throwable error, I param, ReactSink<? super O> sink) throws Throwable;
}
