// Stand-in for the Weex SDK: how a page is rendered (kept for the callers; the stand-in draws no page).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
