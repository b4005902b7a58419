package com.module.recommend.recommend_host.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.module.recommend.ResourceIds;
import com.module.recommend.SignedInApp;
import com.module.recommend.greeting.GreetingWordEditActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.protocols.entity.RecommendAnchorEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.BackendServer;

/** The host's recommend list: the users (not the hosts) from the server, and the way to the greeting editor. */
@RunWith(RobolectricTestRunner.class)
public class HostRecommendTest {
    private BackendServer server;
    private PeerClient peer;
    private ActivityController<SignedInApp.Host> controller;

    @Before
    public void setUp() throws Exception {
        server = SignedInApp.signIn("host_amy");
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-listed", "Pia");
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        peer.close();
        SignedInApp.signOut(server);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hostSeesTheUsersAndOpensTheGreetingEditor() {
        controller = Robolectric.buildActivity(SignedInApp.Host.class).setup();
        RecommendFragment list = new RecommendFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        AbsRecyclerAdapter<RecommendAnchorEntity> adapter = (AbsRecyclerAdapter<RecommendAnchorEntity>) list.binding.recyclerView.getAdapter();
        SignedInApp.settle(() -> !adapter.getItems().isEmpty());
        List<RecommendAnchorEntity> users = adapter.getItems();
        assertTrue(users.stream().anyMatch(u -> u.user_id == peer.userId));

        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds.StringResources.greeting_word_title),
                list.binding.textView6.getText().toString());
        list.binding.textView6.performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GreetingWordEditActivity.class.getName(), editor.getComponent().getClassName());
    }
}
