/*
 * Receives the outcome of an AdResponseLoader request: either a LoadResult or the exception that
 * stopped it.
 */
package com.evtetia;

public interface LoadListener {
    void onError(Exception error);

    void onResult(LoadResult result);
}
