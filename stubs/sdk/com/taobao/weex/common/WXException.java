// Stand-in for the Weex SDK: thrown when a module can't be registered.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
