package com.sollelix.android.global.aivideo;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.HomeProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AiVideoCallScheduleTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        resetCalls();
        ConfigManager.getInstance().clearConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        resetCalls();
        ConfigManager.getInstance().clearConfig(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private static void resetCalls() {
        AiVideoCallManager.getInstance().stopAiLogic();
        AiVideoCallManager.getInstance().aiDataEntity = null;
    }

    @Test
    public void onceTheConfigArrivesACallIsPreparedWithTheFirstRecommendedHost() throws Exception {
        JsonObject aiCall = new JsonObject();
        aiCall.addProperty("total_video_call_times", 2);
        aiCall.addProperty("total_video_play_times", 0);
        aiCall.addProperty("peace_time_base", 0);
        aiCall.addProperty("peace_time_interval", 0);
        aiCall.addProperty("ready_time_base", 600);
        aiCall.addProperty("chance_play_on_profile", 0);
        aiCall.addProperty("force_play_interval", 0);
        server.setConfig("ai_call", aiCall);
        ConfigManager.getInstance().loadConfigAsync();
        CoreTestSupport.login("fb-7101", "Ida");
        ConfigManager.getInstance().forceReload();

        // config -> resource queue (after its start delay) -> peace and cross timers -> recommend list -> host's data
        AiVideoCallManager calls = AiVideoCallManager.getInstance();
        CoreTestSupport.await("a prepared call", () -> calls.onPrepareDuration && calls.aiTaskEntity != null
                && calls.aiTaskEntity.chatUserEntity != null);
        assertEquals("recommend", calls.aiTaskEntity.scene);
        int[] first = new int[1];
        new HomeProtocol().postFailEvent(1, new HomeProtocol.RecommendCallback() {
            @Override
            public void onSuccess(RecommendAnchorList anchors) {
                first[0] = anchors.anchors.get(0).user_id;
            }

            @Override
            public void onFailure(FailEntity errorEntity) {
            }
        });
        CoreTestSupport.await("recommend list", () -> first[0] != 0);
        assertEquals(first[0], calls.aiTaskEntity.chatUserEntity.user_id);
    }
}
