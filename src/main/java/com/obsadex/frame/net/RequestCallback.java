/*
 * Receives the parsed result of a request, as either success or failure.
 */
package com.obsadex.frame.net;

public interface RequestCallback<T> {

    void onRequestSuccess(T dataResult);

    void onRequestFailure(T dataResult);
}
