package com.module.match.user_match_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.module.match.R;
import com.module.match.user_random_match.RandomMatchDialog2;
import com.module.match.user_random_match.YellooMatchActivity;
import com.module.recommend.SignedInApp;
import com.sollelix.android.chat.socket.PeerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The user match tab starts a random video match: a matched host in the result dialog, accepted into a call. */
@RunWith(RobolectricTestRunner.class)
public class RandomVideoMatchTest {
    private BackendServer server;
    private PeerClient host;

    @Before
    public void setUp() throws Exception {
        server = SignedInApp.signIn("fb-" + getClass().getSimpleName());
        // a host of the stand-in's data, online on the chat socket: the match picks hosts online first
        host = new PeerClient(server.baseUrl(), server.socketUrl(), "host_amy", "Amy");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        SignedInApp.signOut(server);
    }

    @Test
    public void randomMatchShowsTheResultAndPlacesTheCall() {
        SignedInApp.connectChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SignedInApp.Host> main = Robolectric.buildActivity(SignedInApp.Host.class).setup();
        UserMatchFragment tab = new UserMatchFragment();
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        SignedInApp.settle(() -> tab.playing);
        tab.binding.backgroundView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !YellooMatchActivity.class.getName().equals(intent.getComponent().getClassName()))) {
            System.out.println("DBG started " + intent);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(6, intent.getIntExtra("callMsgType", 0));
        main.pause().stop().destroy();

        YellooMatchActivity activity = Robolectric.buildActivity(YellooMatchActivity.class, intent).setup().get();
        SignedInApp.settle(() -> ShadowDialog.getLatestDialog() instanceof RandomMatchDialog2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RandomMatchDialog2 && dialog.isShowing());

        dialog.findViewById(R.id.confirmButton).performClick();
        SignedInApp.settle(() -> activity.viewModel.callStarted.getValue() != null);
        assertTrue(activity.viewModel.callStarted.getValue());
        assertTrue(activity.isFinishing());
    }
}
