package com.module.match.user_random_match;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.module.match.R;
import com.module.recommend.SignedInApp;
import com.sollelix.android.chat.socket.PeerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The random video match the user match tab starts: a matched host in the result dialog, accepted into a call. */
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
        // the tab's camera preview and ripple need a real surface: the screen is opened as the tab's tap opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YellooMatchActivity.class).putExtra("callMsgType", 6);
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
