/*
 * Adapts the raw RequestCallback so that subclasses implement onRequestSucceed and
 * onRequestFailed, each receiving the untyped result unchanged.
 */
package com.obsadex.frame.net.biz;

import com.obsadex.frame.net.RequestCallback;

public abstract class BaseRequestCallback implements RequestCallback{
    @Override
    public void onRequestSuccess(Object dataResult) {
        onRequestSucceed(dataResult);
    }

    @Override
    public void onRequestFailure(Object dataResult) {
        onRequestFailed(dataResult);
    }

    public abstract void onRequestFailed(Object dataResult);

    public abstract void onRequestSucceed(Object dataResult);
}
