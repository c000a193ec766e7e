/*
 * Receives the outcome of an asynchronous step: a value, an error, or completion.
 */
package io.dratanor.react.mono;

public interface ReactSink<T> {

    void success(T value);

    void error(Throwable error);

    void finish();
}
