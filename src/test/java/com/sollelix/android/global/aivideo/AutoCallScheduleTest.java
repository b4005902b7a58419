package com.sollelix.android.global.aivideo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.module.recommend.hotshows.ShortVideoTest;
import com.sollelix.android.common.utils.FileUtils;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.base.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AutoCallScheduleTest {
    private BackendServer server;
    private final AutoCallManager calls = AutoCallManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        ConfigManager.getInstance().clearConfig(RuntimeEnvironment.getApplication());
        // the singletons keep the clip list and play counts of earlier tests
        set(AiVideoResManager.getInstance(), "cachedResList", null);
        set(calls, "autoCallData", null);
        set(calls, "startAutoCallLogic", false);
        UserSession.logout();
    }

    @After
    public void tearDown() {
        UserSession.logout();
        AiVideoCallManager.getInstance().stopAiLogic();
        ConfigManager.getInstance().clearConfig(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void eachDownloadedClipIsHandedOutOnceUpToTheConfiguredTimesAndNeverToAHost() throws Exception {
        // a host's two uploaded clips are the server's auto-call videos
        CoreTestSupport.login("host_amy", "Amy");
        String[] clips = {ShortVideoTest.upload(), ShortVideoTest.upload()};
        UserSession.logout();
        setCallTimes(1);
        ConfigManager.getInstance().loadConfigAsync();
        CoreTestSupport.login("fb-7201", "Uma");
        ConfigManager.getInstance().forceReload();

        // config -> resource queue (after its start delay) -> clip list and downloads -> hand-out
        String[] first = new String[1];
        CoreTestSupport.await("a clip handed out", () -> (first[0] = calls.findAutoCallVideoRes2()) != null);
        assertTrue(first[0].equals(local(clips[0])) || first[0].equals(local(clips[1])));
        CoreTestSupport.await("both clips downloaded", () -> FileUtils.fileExists(local(clips[0])) && FileUtils.fileExists(local(clips[1])));
        assertNull("one call only, though another clip is ready", calls.findAutoCallVideoRes2());

        // with a second call allowed, a host still gets none
        UserSession.logout();
        setCallTimes(2);
        CoreTestSupport.login("host_amy", "Amy");
        ConfigManager.getInstance().forceReload();
        CoreTestSupport.await("the new config", () -> ConfigManager.getInstance().getVideoCallTimes() == 2);
        calls.loadAutoCallData2();
        assertNull(calls.findAutoCallVideoRes2());
    }

    private void setCallTimes(int times) {
        JsonObject call = new JsonObject();
        call.addProperty("user_match_video_call_times", times);
        server.setConfig("call", call);
    }

    private static String local(String clip) {
        return AiVideoResManager.getLocalPath(ServerUrls.getDownloadUrl(clip));
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
