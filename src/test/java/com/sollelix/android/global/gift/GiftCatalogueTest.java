package com.sollelix.android.global.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.FeatureConfigManager;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCatalogueTest {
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
    public void theConfigStartsTheGiftFetchAndTheBackpackLoads() throws Exception {
        GiftManager gifts = GiftManager.getInstance();
        ConfigManager.getInstance().loadConfigAsync();
        CoreTestSupport.login("fb-3001", "Dee");
        FeatureConfigManager.getInstance();

        CoreTestSupport.await("gift catalogue", () -> gifts.getShowGiftList() != null && gifts.getShowGiftList().size() == 3);
        assertEquals("Rose", gifts.getGiftById(1).name);

        EventRecorder recorder = new EventRecorder();
        PackGiftManager pack = PackGiftManager.getInstance();
        CoreTestSupport.await("backpack", () -> recorder.has(8224));
        recorder.stop();
        assertTrue(pack.hasGift(1));
        assertTrue(pack.getAvailableGiftRequest() > 0);
    }
}
