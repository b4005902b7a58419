package com.module.recommend.select.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.module.recommend.SignedInApp;
import com.module.recommend.databinding.ModuleRecommendActivityConditionSelectBinding;
import com.sollelix.android.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** The match-condition filter: the server's topics and the age range are shown; saving them is for paid VIP users only. */
@RunWith(RobolectricTestRunner.class)
public class MatchFilterTest {
    private BackendServer server;
    private ActivityController<YellooSelectActivity> controller;

    @Before
    public void setUp() {
        server = SignedInApp.signIn("fb-" + getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        SignedInApp.signOut(server);
    }

    @Test
    public void filterShowsTopicsAndSendsAnUnpaidUserToTheVipTopup() {
        controller = Robolectric.buildActivity(YellooSelectActivity.class).setup();
        ModuleRecommendActivityConditionSelectBinding binding =
                (ModuleRecommendActivityConditionSelectBinding) controller.get().binding;
        SignedInApp.settle(() -> binding.likeList.getAdapter() != null);
        // the four topics of the stand-in's data
        assertEquals(4, binding.likeList.getAdapter().getCount());
        assertFalse(binding.ageRangeText.getText().toString().isEmpty());

        binding.btnConfirm.performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate != null && gate.isShowing());
        assertFalse(controller.get().isFinishing());
        gate.findViewById(AppResources.Id.confirmButton).performClick();
        Bundle topup = SignedInApp.opened("/activity_user/topup");
        assertNotNull(topup);
        assertTrue(topup.getBoolean("isVipTopup"));
        assertEquals(8, topup.getInt("formType"));
    }
}
