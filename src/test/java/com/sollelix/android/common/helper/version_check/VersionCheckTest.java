package com.sollelix.android.common.helper.version_check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sollelix.android.AppResources;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /** A screen of the app: every screen that asks for permissions can offer the update. */
    public static class Screen extends BasePermissionActivity {
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aForcedUpdateDownloadsTheServedApkAndInstallsIt() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, 42};
        server.publishRelease("9.0.0", "8.0.0", apk);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.checkVersion("user");
        CoreTestSupport.await("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(AppResources.Id.confirmButton).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do { // the app's own start also asks the play services for the push token
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null);
        assertEquals(ApkDownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ApkDownloadService.class, started).create().startCommand(0, 1);

        // The system's download manager fetches the APK into the place the service asked for.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        File target = new File(shadowOf(request).getDestination().getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(target.toPath(), in.readAllBytes());
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(BasePermissionActivity.fileProviderAuthority, install.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void laterOnASuggestedUpdateDownloadsNothing() throws Exception {
        server.publishRelease("9.0.0", "0.1.0", new byte[]{'P', 'K', 3, 4});
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.checkVersion("user");
        CoreTestSupport.await("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String later = screen.getString(AppResources.StringIds.later);
        TextView confirm = dialog.findViewById(AppResources.Id.confirmButton);
        TextView cancel = dialog.findViewById(AppResources.Id.cancelButton);
        (later.contentEquals(confirm.getText()) ? confirm : cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(ApkDownloadService.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}
