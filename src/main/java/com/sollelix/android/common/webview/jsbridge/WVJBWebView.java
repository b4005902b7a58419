package com.sollelix.android.common.webview.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sollelix.android.protocols.base.ServerUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JavaScript bridge: pages call native handlers by name through
 * {@code WebViewJavascriptBridge.callHandler(name, data, responseCallback)}, and each handler
 * answers through its {@link ResponseCallback}.
 */
public class WVJBWebView extends WebView {
    /** Name of the native object the bridge script talks to. */
    public static final String INTERFACE_NAME = "WVJBInterface";

    /** Script that defines window.WebViewJavascriptBridge in the page; injected once per page. */
    static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='';"
            + "if(typeof data==='function'){callback=data;data=null;}"
            + "if(callback){id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=callback;}"
            + INTERFACE_NAME + ".notice(JSON.stringify({handlerName:name,data:data===undefined?null:data,callbackId:id}));},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    public interface RequestHandler {
        void request(Object data, ResponseCallback callback);
    }

    public interface ResponseCallback {
        void onResult(Object data);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final Map<String, RequestHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnScrollChangedListener onScrollChangedListener;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, RequestHandler handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Defines the bridge in the page that is loaded now. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    /**
     * Runs the handler a message from the page names, on the main thread. A message naming no
     * registered handler, or sent by a page that is not on one of the app's servers, is dropped.
     */
    void dispatchMessage(String message) {
        if (!isAppServerPage(getUrl())) {
            return;
        }
        final String callbackId;
        final RequestHandler handler;
        final Object data;
        try {
            JSONObject json = new JSONObject(message);
            handler = handlers.get(json.optString("handlerName"));
            callbackId = json.optString("callbackId");
            data = json.isNull("data") ? null : json.get("data");
        } catch (JSONException e) {
            return;
        }
        if (handler == null) {
            return;
        }
        handler.request(data, result -> {
            if (callbackId.isEmpty()) {
                return;
            }
            String script = "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + "," + toJs(result) + ");";
            if (Looper.myLooper() == Looper.getMainLooper()) {
                evaluateJavascript(script, null);
            } else {
                mainHandler.post(() -> evaluateJavascript(script, null));
            }
        });
    }

    /** Whether the page's origin (scheme, host and port) is that of the app's H5, API or download server. */
    static boolean isAppServerPage(String url) {
        Uri page = Uri.parse(String.valueOf(url));
        for (String server : new String[]{ServerUrls.getH5Url(), ServerUrls.getCloudacUrl(), ServerUrls.getImageDownloadUrl()}) {
            Uri origin = Uri.parse(server);
            if (page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                    && String.valueOf(page.getScheme()).equalsIgnoreCase(origin.getScheme()) && page.getPort() == origin.getPort()) {
                return true;
            }
        }
        return false;
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    /** The native object the page calls; WebView calls it on a background thread. */
    final class BridgeInterface {
        @JavascriptInterface
        public void notice(final String message) {
            mainHandler.post(() -> dispatchMessage(message));
        }
    }
}
