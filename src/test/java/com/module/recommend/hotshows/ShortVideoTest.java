package com.module.recommend.hotshows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import com.module.recommend.SignedInApp;
import com.module.recommend.hotshows.entity.HotSHowEntity;
import com.sollelix.android.AppResources;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserEntity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.FileUploadProtocol;
import com.sollelix.android.protocols.base.FailEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.BackendServer;

/** The short-video feed and one user's videos: a host's uploaded video shows in both; the free views of a user without VIP. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {
    private BackendServer server;
    private ActivityController<HotShowsAty> controller;

    @Before
    public void setUp() {
        server = SignedInApp.signIn("host_amy");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        SignedInApp.signOut(server);
    }

    @Test
    public void feedAndOneUsersVideosShowTheUploadedVideo() throws Exception {
        String video = upload();

        controller = Robolectric.buildActivity(HotShowsAty.class).setup();
        List<HotSHowEntity> feed = shows(controller.get());
        SignedInApp.settle(() -> !feed.isEmpty());
        assertFalse(feed.isEmpty());
        assertEquals(UserSession.getUserId(), feed.get(0).getUser_id());
        assertTrue(video.endsWith(feed.get(0).getVideo_url()));
        controller.pause().stop().destroy();

        UserEntity me = new UserEntity();
        me.user_id = UserSession.getUserId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotShowsAty.class).putExtra("user_info", me);
        controller = Robolectric.buildActivity(HotShowsAty.class, intent).setup();
        List<HotSHowEntity> mine = shows(controller.get());
        SignedInApp.settle(() -> !mine.isEmpty());
        assertEquals(1, mine.size());
        assertEquals(me.user_id, mine.get(0).getUser_id());
    }

    @Test
    public void feedStopsAUserWithoutVipAfterTheFreeVideosAndOffersTheVipTopup() throws Exception {
        upload();
        JsonObject limit = new JsonObject();
        limit.addProperty("video_rcmd_free_times", 0);
        server.setConfig("video_rcmd", limit);
        UserSession.logout();
        CoreTestSupport.login("fb-viewer", "Vic");
        ConfigManager.getInstance().forceReload();
        SignedInApp.settle(() -> ConfigManager.getInstance().getVideoRcmdFreeTimes() == 0);

        controller = Robolectric.buildActivity(HotShowsAty.class).setup();
        SignedInApp.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate != null && gate.isShowing());
        gate.findViewById(AppResources.Id.confirmButton).performClick();
        Intent topup = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.module.user.topup.TopupActivity", topup.getComponent().getClassName());
        assertTrue(topup.getBooleanExtra("isVipTopup", false));
        assertEquals(17, topup.getIntExtra("formType", 0));
    }

    private static List<HotSHowEntity> shows(HotShowsAty activity) {
        HotshowsFrag frag = (HotshowsFrag) activity.getSupportFragmentManager().getFragments().get(0);
        return ((HotShowsAdapter) frag.binding.viewpager2.getAdapter()).getItems();
    }

    public static String upload() throws Exception {
        File file = File.createTempFile("show", ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        String[] url = new String[1];
        new FileUploadProtocol().uploadFile(file.getPath(), "mp4", "", new FileUploadProtocol.FileUploadCallback() {
            @Override
            public void onSuccess(String u) {
                url[0] = u;
            }

            @Override
            public void onError(FailEntity failEntity) {
                url[0] = "";
            }
        });
        SignedInApp.settle(() -> url[0] != null);
        assertNotNull(url[0]);
        return url[0];
    }
}
