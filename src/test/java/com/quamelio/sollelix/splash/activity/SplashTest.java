package com.quamelio.sollelix.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.module.recommend.SignedInApp;
import com.module.user.setting.YellooSettingActivity;
import com.sollelix.android.AppResources;
import com.sollelix.android.common.view.URLSpanNoUnderline;
import com.sollelix.android.global.WebPageUrls;
import com.sollelix.android.global.user.UserSession;
import com.yelloo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The launcher screen: it stops at the signature check, its privacy links open, and logout returns to it. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void theSplashStopsAtTheSignatureCheckAndItsPrivacyLinksOpenTheBrowser() {
        YellooSplashActivity splash = Robolectric.buildActivity(YellooSplashActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        TextView privacy = splash.findViewById(R.id.privacy_text);
        Spanned text = (Spanned) privacy.getText();
        URLSpanNoUnderline[] links = text.getSpans(0, text.length(), URLSpanNoUnderline.class);
        assertEquals(2, links.length);
        links[0].onClick(privacy);
        assertEquals(WebPageUrls.userAgreementUrl, opened(splash));
        links[1].onClick(privacy);
        assertEquals(WebPageUrls.privacyPolicyUrl, opened(splash));
    }

    @Test
    public void logoutFromSettingsReturnsToTheSplash() {
        // a user restarts through /userapp/restart_app, a host (role "anchor") through /hostapp/restart_app
        for (String account : new String[] {"fb-6104", "host_amy"}) {
            logOutFromSettings(account);
        }
    }

    private static void logOutFromSettings(String account) {
        BackendServer server = SignedInApp.signIn(account);
        try {
            YellooSettingActivity settings = Robolectric.buildActivity(YellooSettingActivity.class).setup().get();
            settings.binding.secondRowLayout.performClick();
            ShadowDialog.getLatestDialog().findViewById(AppResources.Id.confirmButton).performClick();
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(YellooSplashActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(settings.isFinishing());
            assertFalse(UserSession.isLoggedIn());
        } finally {
            SignedInApp.signOut(server);
        }
    }

    private static String opened(YellooSplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
