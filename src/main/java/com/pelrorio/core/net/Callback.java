/*
 * Receives an asynchronous request's outcome: its parsed result or its failure.
 */
package com.pelrorio.core.net;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
}
