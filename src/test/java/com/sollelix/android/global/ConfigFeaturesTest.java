package com.sollelix.android.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigFeaturesTest {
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
    public void aNewerSettingVersionFetchesTheClientConfigAndFeaturesArrive() throws Exception {
        ConfigManager config = ConfigManager.getInstance();
        config.loadConfigAsync();
        CoreTestSupport.login("fb-2001", "Cy");
        // every reply carries setting_version; the features request is the first one after login
        FeatureConfigManager features = FeatureConfigManager.getInstance();
        // the app's own start may have created the manager in an earlier test: fetch for this session
        features.updateFeatureConfig();

        CoreTestSupport.await("client config", () -> config.getVersion() == 1);
        assertEquals(30, config.getInviteTimeout());
        assertEquals(20, config.getCollectCount());
        CoreTestSupport.await("features", features::isVideoRcmdEnabled);
        assertTrue(features.isProfilePrivatePicEnabled());
    }
}
