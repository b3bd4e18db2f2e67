/*
 * A JSCallback that records every value it is given, in order, whether one-shot or kept alive;
 * last returns the newest value, or null when there is none.
 */
package com.zentera.secooseller.weex;

import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

/** A page's callback: keeps what the module answers. */
public class Answers implements JSCallback {
    public final List<Object> values = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        values.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        values.add(data);
    }

    public Object last() {
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }
}
