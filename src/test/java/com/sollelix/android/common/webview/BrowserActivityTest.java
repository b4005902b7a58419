package com.sollelix.android.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.sollelix.android.AppResources;
import com.sollelix.android.global.GlobalDispatcherEntity;
import com.sollelix.android.protocols.base.ServerAddressConfig;
import com.sollelix.android.common.webview.jsbridge.WVJBWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Before
    public void theAppsH5ServerServesThePages() {
        GlobalDispatcherEntity servers = GlobalDispatcherEntity.getDefaultEntity();
        servers.h5svr = "http://127.0.0.1:8080";
        ServerAddressConfig.getInstance().updateFromEntity(servers);
    }

    @Test
    public void loadsTheUrlReloadsItAnswersBridgeCallsAndClosesOnBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8080/views/rule/gift_income.html?__refresh=1";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, BrowserActivity.createIntent(context, url)).setup().get();
        WVJBWebView webView = activity.findViewById(AppResources.Id.wv_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(url, shadowWebView.getLastLoadedUrl());

        // The reload icon loads the page the screen was opened with again.
        webView.loadUrl("http://127.0.0.1:8080/other.html");
        activity.findViewById(AppResources.Id.reload_icon).performClick();
        assertEquals(url, shadowWebView.getLastLoadedUrl());

        // A page calls a native handler through the bridge, and the answer goes back to its callback.
        Object bridge = shadowWebView.getJavascriptInterface(WVJBWebView.INTERFACE_NAME);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"copy_to_clipboard\",\"data\":{\"content\":\"invite-42\"},\"callbackId\":\"cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowWebView.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleResponse(\"cb_1\","));
        assertTrue(answer, answer.contains("\"code\":0"));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A page of another server gets no answer, and its handler does not run.
        webView.loadUrl("http://pages.example.org/ask.html");
        notice.invoke(bridge, "{\"handlerName\":\"copy_to_clipboard\",\"data\":{\"content\":\"other\"},\"callbackId\":\"cb_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answer, shadowWebView.getLastEvaluatedJavascript());
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no page to go back to, back closes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageDialogClosedWithoutConfirmAnswersThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8080/views/rule/gift_income.html";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, BrowserActivity.createIntent(context, url)).setup().get();
        WVJBWebView webView = activity.findViewById(AppResources.Id.wv_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        Object bridge = shadowWebView.getJavascriptInterface(WVJBWebView.INTERFACE_NAME);
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);

        // The page asks for a dialog and the user taps cancel: the page hears "cancel".
        notice.invoke(bridge, "{\"handlerName\":\"onCommonDialogShow\",\"data\":{\"msg\":\"Leave?\",\"confirm\":\"Yes\",\"cancel\":\"No\"},\"callbackId\":\"cb_7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(AppResources.Id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = String.valueOf(shadowWebView.getLastEvaluatedJavascript());
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleResponse(\"cb_7\","));
        assertTrue(answer, answer.contains("cancel"));

        // Closed with its close button instead, the page hears "cancel" too.
        notice.invoke(bridge, "{\"handlerName\":\"onCommonDialogShow\",\"data\":{\"msg\":\"Leave?\"},\"callbackId\":\"cb_8\"}");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources.Id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer = String.valueOf(shadowWebView.getLastEvaluatedJavascript());
        assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleResponse(\"cb_8\","));
        assertTrue(answer, answer.contains("cancel"));
    }
}
