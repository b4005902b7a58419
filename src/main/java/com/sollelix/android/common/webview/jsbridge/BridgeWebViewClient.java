package com.sollelix.android.common.webview.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a {@link WVJBWebView}: defines the JavaScript bridge in every page that
 * finishes loading. Subclasses call super.onPageFinished to keep the bridge.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public BridgeWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
