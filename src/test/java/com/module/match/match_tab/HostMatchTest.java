package com.module.match.match_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.module.match.MatchResIds;
import com.module.match.R;
import com.module.recommend.SignedInApp;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.SignedInChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The host's match tab: the online status from the server and its switch both ways (the button drawn in the status's colour), then a random voice match that fails and, once a user is online, opens the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void hostGoesHidingAndBackOnlineThenMatchesAUserByVoiceAfterAFailedTry() throws Exception {
        assertTrue(UserSession.pendingSync);
        MatchFragment tab = openTab();
        SignedInApp.settle(() -> tab.binding.statusButton.isSelected());
        assertTrue(tab.binding.statusButton.isSelected());

        tab.binding.statusButton.performClick();
        SignedInApp.settle(() -> !tab.binding.statusButton.isSelected());
        assertFalse(tab.binding.statusButton.isSelected());
        assertEquals(tab.getResources().getColor(R.color.match_button_hiding), SignedInChat.drawnColourAt(tab.binding.statusButton));
        // past the button's tap throttle (a second by the wall clock, which Robolectric's clock does not move),
        // a second tap brings the host back online on the server
        Thread.sleep(1100);
        tab.binding.statusButton.performClick();
        SignedInApp.settle(() -> tab.binding.statusButton.isSelected());
        assertTrue(tab.binding.statusButton.isSelected());
        assertEquals(tab.getResources().getColor(R.color.match_button_online), SignedInChat.drawnColourAt(tab.binding.statusButton));
        MatchFragment reopened = openTab();
        SignedInApp.settle(() -> reopened.binding.statusButton.isSelected());
        assertTrue(reopened.binding.statusButton.isSelected());

        // no user online: the match fails; once one is, the next try opens the chat with that user
        String refused = reopened.getString(MatchResIds.StringIds.matchErrorToast);
        reopened.binding.actionText.performClick();
        SignedInApp.settle(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-voice", "Pia");
        Thread.sleep(1100);
        reopened.binding.actionText.performClick();
        Bundle chat = SignedInApp.opened("/activity_message/chat");
        assertNotNull(chat);
        assertEquals(peer.userId, chat.getInt("conversationIdentify"));
    }

    /** The tab, opened anew (in the same screen after the first time), reads the status from the server. */
    private MatchFragment openTab() {
        if (controller == null) {
            controller = Robolectric.buildActivity(SignedInApp.Host.class).setup();
        }
        MatchFragment tab = new MatchFragment();
        controller.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        return tab;
    }
}
