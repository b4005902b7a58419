package com.sollelix.android.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartupProtocolsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverListPointsTheServicesAtTheBackendAndGuestInitGivesAGuestId() throws Exception {
        CoreTestSupport.serverListAndGuestInit();

        assertEquals(server.baseUrl(), ServerUrls.getCloudacUrl());
        assertEquals(server.baseUrl(), ServerUrls.getApplogUrl());
        assertFalse(GuestIdentity.getInstance().getGuestId().isEmpty());
    }
}
