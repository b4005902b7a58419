package com.module.match.match_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.module.recommend.SignedInApp;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.global.user.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/** The host's match tab: the online status from the server and its switch, then a random voice match that opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class HostMatchTest {
    private BackendServer server;
    private PeerClient peer;
    private ActivityController<SignedInApp.Host> controller;

    @Before
    public void setUp() throws Exception {
        // a host of the stand-in's data
        server = SignedInApp.signIn("host_amy");
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        if (peer != null) {
            peer.close();
        }
        SignedInApp.signOut(server);
    }

    @Test
    public void hostSwitchesStatusAndMatchesAUserByVoice() throws Exception {
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-voice", "Pia");
        assertTrue(UserSession.pendingSync);
        MatchFragment tab = openTab();
        SignedInApp.settle(() -> tab.binding.statusButton.isSelected());
        assertTrue(tab.binding.statusButton.isSelected());

        tab.binding.statusButton.performClick();
        SignedInApp.settle(() -> !tab.binding.statusButton.isSelected());
        assertFalse(tab.binding.statusButton.isSelected());

        tab.binding.actionText.performClick();
        Bundle chat = SignedInApp.opened("/activity_message/chat");
        assertNotNull(chat);
        assertEquals(peer.userId, chat.getInt("conversationIdentify"));
    }

    private MatchFragment openTab() {
        controller = Robolectric.buildActivity(SignedInApp.Host.class).setup();
        MatchFragment tab = new MatchFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }
}
