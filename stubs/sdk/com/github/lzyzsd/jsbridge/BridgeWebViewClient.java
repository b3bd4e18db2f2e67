// JsBridge replacement: hands the page's bridge messages (yy://message/<json>) to the view; other URLs load.
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    public static final String MESSAGE_PREFIX = "yy://message/";
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(MESSAGE_PREFIX)) {
            webView.handleMessage(Uri.decode(url.substring(MESSAGE_PREFIX.length())));
            return true;
        }
        return false;
    }
}
