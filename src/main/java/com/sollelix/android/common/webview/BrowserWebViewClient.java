/*
 * Decides how the owning BrowserFragment's WebView handles navigation, page completion, load
 * errors, form resubmission and SSL errors, building on the bridge client for normal URLs. Special
 * schemes are passed to other apps or turned into page actions instead of being loaded. A failed
 * load is replaced by a bundled fail page, and the client records in the fragment whether back may
 * leave that page.
 */
package com.sollelix.android.common.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.common.utils.UrlUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;
import com.sollelix.android.common.webview.jsbridge.BridgeWebViewClient;
import com.sollelix.android.common.webview.jsbridge.WVJBWebView;

import java.net.URLEncoder;

final class BrowserWebViewClient extends BridgeWebViewClient {

    final BrowserFragment owner;

    BrowserWebViewClient(BrowserFragment fragment, WVJBWebView webView) {
        super(webView);
        owner = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        // Every navigation drops the title set by setHeader, so the new page's own title is shown
        // again.
        owner.customTitle = null;
        if (StringUtils.isNotEmpty(urlStr)) {
            // 转URL解码，处理非法字符
            String decodeUrl = UrlUtils.decodeUrl(urlStr, "UTF-8");
            Uri uri = Uri.parse(decodeUrl);
            if (handleSpecialUrl(decodeUrl, uri)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, urlStr);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        owner.customTitle = null;
        // On API 21 and up the Uri from the request is passed on unchanged, and only the prefix
        // checks use the decoded string.
        if (request != null && Build.VERSION.SDK_INT >= 21) {
            Uri uri = request.getUrl();
            if (handleSpecialUrl(UrlUtils.decodeUrl(uri.toString(), "UTF-8"), uri)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    private boolean handleSpecialUrl(String decodeUrl, Uri uri) {
        String scheme = uri.getScheme();
        // These schemes are always consumed: a VIEW intent is started only if some app resolves
        // it; otherwise the tap does nothing and the WebView does not try to load it.
        if ("mailto".equals(scheme) || "tel".equals(scheme) || "sms".equals(scheme) || "market".equals(scheme)) {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(uri);
            try {
                if ((BaseActivity) owner.getActivity() != null && viewIntent.resolveActivity(((BaseActivity) owner.getActivity()).getPackageManager()) != null)
                    owner.startActivity(viewIntent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        }
        if (decodeUrl.startsWith("finish://mohangtimes.com")) {
            try {
                if ("vip_profile".equalsIgnoreCase(owner.from)) {
                    owner.finishPage();
                } else if ("default".equalsIgnoreCase(owner.from) || "topup".equalsIgnoreCase(owner.from)) {
                    ToastUtils.makeToast(owner.getContext(), "top up callback ", Toast.LENGTH_LONG);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        }
        // The intent string is parsed into an Intent, given the BROWSABLE category, and stripped
        // of component and selector, so resolution goes by its action, data and categories. It is
        // started only if something resolves, and is consumed even when parsing fails.
        if (decodeUrl.startsWith("intent://") || decodeUrl.startsWith("android-app://")) {
            try {
                Intent intent;
                if (Build.VERSION.SDK_INT >= 22) {
                    intent = Intent.parseUri(uri.toString(), 3);
                } else {
                    intent = Intent.parseUri(uri.toString(), 1);
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if ((BaseActivity) owner.getActivity() != null && intent.resolveActivity(((BaseActivity) owner.getActivity()).getPackageManager()) != null)
                    owner.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // When the bundled fail page finishes loading, back is marked as closing the page, and the
        // usual reset below is skipped.
        if (url != null && url.startsWith("file:///android_asset/webview_load_fail.html")) {
            Logger.verbose("local fail html loaded");
            owner.webNavigable = false;   // 错误页不可返回
            return;
        }
        if (owner.binding.reloadIcon != null) {
            // A normal page restores the reload button to its configured visibility, which
            // onReceivedError may have forced visible.
            owner.binding.reloadIcon.setVisibility(!owner.useTestUrlCheck && !owner.isRefreshEnabled() ? View.GONE : View.VISIBLE);
        }
        if (owner.browserListener != null) {
            BrowserListener browserlistener = owner.browserListener;
            boolean refreshVisible = owner.useTestUrlCheck || owner.isRefreshEnabled();
        }
        // A good page allows a later error to load the fail page again, and lets back navigate
        // once more.
        owner.errorPageLoaded = false;
        owner.webNavigable = true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (owner.binding.wvWebview == null) {
            return;
        }
        // The reload button is forced visible so the user can retry after an error.
        if (owner.binding.reloadIcon != null && !owner.binding.reloadIcon.isShown()) {
            owner.binding.reloadIcon.setVisibility(View.VISIBLE);
        }
        if (owner.browserListener != null) {
            BrowserListener browserlistener = owner.browserListener;
        }
        // The fail page is loaded only once per failure, which stops an error on the fail page
        // itself from loading it again.
        if (!owner.errorPageLoaded) {
            try {
                String reference = URLEncoder.encode(owner.url, "UTF-8");
                Logger.errorWithCaller((new StringBuilder()).append("onReceivedError load fail html: file:///android_asset/webview_load_fail.html?ref=").append(reference).toString());
                // 网络错误时错误页不可返回，否则仅nonolive.com域名可返回
                if (StringUtils.isNotEmpty(description) && description.startsWith("net::ERR")) {
                    owner.webNavigable = false;
                } else {
                    String host = Uri.parse(UrlUtils.decodeUrl(failingUrl, "UTF-8")).getHost();
                    owner.webNavigable = "nonolive.com".equals(host);
                }
                // The description and code are joined as description(code), so "abc" with code 5
                // becomes "abc(5)"; this is URL-encoded and passed with ref as query parameters of
                // the fail page.
                String rawDesc = (new StringBuilder()).append(description).append("(").append(errorCode).append(")").toString();
                String desc = URLEncoder.encode(rawDesc, "UTF-8");
                String failPageUrl = (new StringBuilder()).append("file:///android_asset/webview_load_fail.html?ref=").append(reference).append("&desc=").append(desc).toString();
                owner.binding.wvWebview.loadUrl(failPageUrl);
                owner.errorPageLoaded = true;
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
        // The resend message is always sent, so the form is posted again without asking the user.
        resend.sendToTarget();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.errorWithCaller((new StringBuilder()).append("onReceivedSslError error: ").append(error.toString()).toString());
        try {
            // 由用户确认是否继续加载
            if (owner.getActivity() != null) {
                String message = owner.getStringById(AppResources.StringIds.sslErrorMessage);
                AlertDialogBuilder.create(owner.getContext())
                        .setMessage(message)
                        .setConfirmText(owner.getStringById(AppResources.StringIds.confirmText))
                        .setCancelText(owner.getStringById(AppResources.StringIds.cancelText))
                        .setOnConfirmListener(() -> BrowserFragment.proceedSslError(handler))
                        .setOnCancelClickListener(dialog -> BrowserFragment.cancelSslError(handler, dialog))
                        .show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
