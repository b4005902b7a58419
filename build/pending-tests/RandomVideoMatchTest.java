package com.module.match.user_random_match;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.module.match.R;
import com.module.recommend.SignedInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The user match tab's random video match: a matched host in the result dialog, accepted into a call. */
@RunWith(RobolectricTestRunner.class)
public class RandomVideoMatchTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = SignedInApp.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void randomMatchShowsTheResultAndPlacesTheCall() {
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
