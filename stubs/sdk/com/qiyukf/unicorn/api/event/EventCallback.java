// Stand-in for Qiyu customer service: the answer of an app's event handler.
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T result);
}
