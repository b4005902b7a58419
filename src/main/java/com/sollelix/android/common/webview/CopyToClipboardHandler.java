/*
 * Bridge handler that copies the content field of a JS request to the clipboard and replies
 * through the callback in the code/msg form: code 0 with "succ" on success, code 1 with "content
 * error" when there is nothing to copy.
 */
package com.sollelix.android.common.webview;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.utils.ClipboardUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.webview.jsbridge.WVJBWebView;

import org.json.JSONObject;

final class CopyToClipboardHandler implements WVJBWebView.RequestHandler {

    final BrowserFragment owner;

    CopyToClipboardHandler(BrowserFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void request(Object data, WVJBWebView.ResponseCallback callback) {
        // Data that is not JSON, or has no content, counts as empty, so nothing is copied and the
        // error reply is sent; no reply is sent when the callback is null.
        JSONObject param;
        String content;
        param = BrowserFragment.parseJsonObject(data);
        if (param != null) {
            content = param.optString("content");
        } else {
            content = null;
        }
        if (StringUtils.isEmpty(content)) {
            JSONObject errorResponse = BrowserFragment.buildCodeResponse(1, "content error");
            if (callback != null && errorResponse != null) {
                callback.onResult(errorResponse);
            }
        } else {
            ClipboardUtils.copyText((BaseActivity) owner.getActivity(), content);
            JSONObject response = BrowserFragment.buildCodeResponse(0, "succ");
            if (callback != null && response != null) {
                callback.onResult(response);
            }
        }
    }
}
