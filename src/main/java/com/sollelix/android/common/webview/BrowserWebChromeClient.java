/*
 * Passes WebView chrome events to the owning BrowserFragment by writing its package-private
 * fields: page titles, load progress, JS alert and confirm dialogs, image picking, geolocation
 * prompts and full-screen video. The progress callback ends each load by resetting the fragment's
 * refresh state.
 */
package com.sollelix.android.common.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder;

final class BrowserWebChromeClient extends WebChromeClient {

    /**
     * Latest title the page reported; it is applied at progress 100 or after back navigation,
     * unless the page set its own title.
     */
    private String pageTitle = null;
    final BrowserFragment owner;

    BrowserWebChromeClient(BrowserFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        pageTitle = title;
        // 从其他页面返回时会刷新title，此处检查
        if (owner.navigatingBack) {
            if (owner.customTitle == null) {
                owner.updateTitle(pageTitle);
            }
            owner.navigatingBack = false;
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // Applies the stored title once loading completes, unless the page set a custom title
        // through setHeader.
        if (progress == 100 && owner.customTitle == null && pageTitle != null) {
            owner.updateTitle(pageTitle);
        }
        // The literal 0 is LOADING_TOP_PROGRESS: only that mode shows the top bar, which is hidden
        // again at 100.
        if (owner.binding.progressBar != null && owner.getLoadingType() == 0) {
            owner.binding.progressBar.setVisibility(View.VISIBLE);
            owner.binding.progressBar.setProgress(progress);
            if (progress == 100) {
                owner.binding.progressBar.setVisibility(View.GONE);
            }
        }
        // Progress 100 ends a load: the reload spin stops and refreshing is cleared. After a
        // refresh, history is also cleared, so the reloaded page becomes the only entry and back
        // closes the page.
        if (progress == 100) {
            if (owner.binding.reloadIcon != null) {
                owner.binding.reloadIcon.clearAnimation();
            }
            if (owner.binding.htmlLoadProgress != null) {
                owner.binding.htmlLoadProgress.setVisibility(View.GONE);
            }
            owner.refreshing = false;
            if (owner.pendingHistoryClear) {
                owner.binding.wvWebview.clearHistory();
                owner.pendingHistoryClear = false;
            }
        }
        if (owner.browserListener != null) {
            BrowserListener browserlistener = owner.browserListener;
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(owner.binding.wvWebview);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Location is always refused, and retain=false means the page is asked again next time.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        owner.alertDialog = AlertDialogBuilder.create((BaseActivity) owner.getActivity());
        if (owner.alertDialog != null) {
            owner.alertDialog.setMessage(message).setConfirmText(owner.getStringById(AppResources.StringIds.okText)).show();
        }
        // The alert is confirmed at once, so the script carries on without waiting for the user to
        // close the dialog.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        owner.alertDialog = AlertDialogBuilder.create((BaseActivity) owner.getActivity());
        if (owner.alertDialog != null) {
            // The positive button confirms, and the negative button or dismissing the dialog
            // cancels, so the script gets one answer whichever way the dialog closes.
            owner.alertDialog.setMessage(message)
                    .setPositiveButton(owner.getStringById(AppResources.StringIds.confirmText), result::confirm)
                    .setNegativeButton(owner.getStringById(AppResources.StringIds.cancelText), dialog -> onConfirmNegative(result, dialog))
                    .show();
            owner.alertDialog.setOnCancelListener(dialog -> onDialogCancel(result, dialog));
        }
        return true;
    }

    private static void onConfirmNegative(JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    private static void onDialogCancel(JsResult result, DialogInterface dialog) {
        result.cancel();
    }

    /**
     * Picker entry points for older WebViews, named to match what the engine calls. Every variant
     * ignores the accept type and opens an image-only GET_CONTENT chooser; the result comes back
     * through the owner's onActivityResult.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadMsg) {
        owner.uploadCallback = uploadMsg;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        owner.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    public final void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        owner.uploadCallback = uploadMsg;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        owner.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        owner.uploadCallback = uploadMsg;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        owner.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The owner keeps the callback until onActivityResult answers it; returning true tells the
        // WebView the callback will be called. fileChooserParams is ignored, so only images can be
        // chosen.
        owner.fileChooserCallback = filePathCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        owner.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
        return true;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // An empty full-size frame is shown while a video prepares.
        FrameLayout framelayout = new FrameLayout((BaseActivity) owner.getActivity());
        framelayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return framelayout;
    }

    // 视频全屏播放
    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // A second full-screen request while one is showing is turned down at once through its own
        // callback. Otherwise the video is wrapped in a black touch-absorbing layer on the decor
        // view, and the view and callback are kept for exitCustomView.
        if (owner.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        } else {
            FrameLayout framelayout = (FrameLayout) ((BaseActivity) owner.getActivity()).getWindow().getDecorView();
            owner.customViewContainer = new BrowserFragment.BlackFrameLayout((BaseActivity) owner.getActivity());
            owner.customViewContainer.addView(view, BrowserFragment.fullScreenParams);
            framelayout.addView(owner.customViewContainer, BrowserFragment.fullScreenParams);
            owner.customView = view;
            owner.customViewCallback = customViewCallback;
            owner.setFullScreenFlags(false);
            ((BaseActivity) owner.getActivity()).setRequestedOrientation(6);
            return;
        }
    }

    @Override
    public final void onHideCustomView() {
        // Leaving full screen shares one path with back presses, so the same cleanup and portrait
        // reset always run.
        owner.exitCustomView();
    }
}
