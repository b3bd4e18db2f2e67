// JsBridge replacement: a WebView whose page calls native handlers by name. A message from the page is JSON
// {handlerName, data, callbackId} or {responseId, responseData}; answers and calls toward the page go out through
// loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(<json>)").
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * This stub sends the message to the page at once, whereas JsBridge holds messages sent before
     * the page finishes loading and delivers them afterwards.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        toPage(message);
    }

    /** A message from the page. */
    public void handleMessage(String json) {
        // Pages reach this stub by a direct call carrying one JSON message. JsBridge has no such
        // method and reads page messages through URLs its WebViewClient intercepts.
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                CallBackFunction function = responseCallbacks.remove(message.getString("responseId"));
                if (function != null) {
                    function.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            CallBackFunction answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    toPage(response);
                }
            };
            BridgeHandler handler = message.has("handlerName") ? handlers.get(message.getString("handlerName")) : defaultHandler;
            if (handler != null) {
                handler.handler(message.optString("data", null), answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toPage(JSONObject message) {
        String js = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + js + "');");
    }
}
