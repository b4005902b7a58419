package com.module.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.module.user.UserResources;
import com.module.user.about.YellooAboutActivity;
import com.module.user.databinding.ModuleUserActivityAboutBinding;
import com.module.user.debug.YellooDebugActivity;
import com.sollelix.android.AppResources;
import com.sollelix.android.common.helper.version_check.ApkDownloadService;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Settings: the update check offers a newer release; about: long press reveals the debug screen, which opens a typed URL. */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutDebugTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        UserSession.logout();
        CoreTestSupport.login("fb-8301", "Sam");
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void updateCheckOffersTheNewReleaseAndDownloadsItsApk() throws Exception {
        server.publishRelease("9.0.0", "0.1.0", new byte[]{'P', 'K', 3, 4});
        YellooSettingActivity settings = Robolectric.buildActivity(YellooSettingActivity.class).setup().get();
        settings.binding.thirdRowLayout.performClick();
        // the progress dialog of the check comes first, then the update offer
        CoreTestSupport.await("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(AppResources.Id.confirmButton) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources.Id.confirmButton).performClick();
        Intent download;
        do { // the app's own start also asks the play services for a service
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download.getComponent() == null);
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("APK_DOWNLOAD_URL").endsWith("sollelix_android-9.0.0.apk"));
    }

    @Test
    public void aboutRevealsTheDebugScreenWhichOpensATypedUrl() {
        YellooSettingActivity settings = Robolectric.buildActivity(YellooSettingActivity.class).setup().get();
        settings.binding.firstRowLayout.performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(YellooAboutActivity.class.getName(), about.getComponent().getClassName());

        YellooAboutActivity aboutScreen = Robolectric.buildActivity(YellooAboutActivity.class, about).setup().get();
        ModuleUserActivityAboutBinding aboutBinding = aboutScreen.binding;
        assertEquals(View.INVISIBLE, aboutBinding.actionButton.getVisibility());
        aboutBinding.versionLayout.performLongClick();
        assertEquals(View.VISIBLE, aboutBinding.actionButton.getVisibility());
        aboutBinding.actionButton.performClick();
        Intent debug = shadowOf(aboutScreen).getNextStartedActivity();
        assertEquals(YellooDebugActivity.class.getName(), debug.getComponent().getClassName());

        YellooDebugActivity debugScreen = Robolectric.buildActivity(YellooDebugActivity.class, debug).setup().get();
        ((EditText) debugScreen.findViewById(UserResources.ViewIds.hostEdit)).setText("http://127.0.0.1:9/page.html");
        debugScreen.findViewById(UserResources.ViewIds.saveButton).performClick();
        Intent page = shadowOf(debugScreen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("http://127.0.0.1:9/page.html"));
    }
}
