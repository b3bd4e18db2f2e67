// Stand-in for the Weex SDK: the page's callback; whoever calls a module method hands one in.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
