package com.module.user.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.module.user.topup.TopupActivity;
import com.sollelix.android.protocols.SignedInChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProviderRouteTest {

    @Test
    public void theUserServiceOpensVipAndHostCoinTopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedInChat.startRouter();

        new TopupRouteService().refreshUserInfo(22);
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = shadowOf(app).getNextStartedActivity();
        assertNotNull(vip);
        assertEquals(TopupActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getBooleanExtra("isVipTopup", false));
        assertEquals(22, vip.getIntExtra("formType", 0));

        new TopupRouteService().updateUserRelation(21, 4242);
        shadowOf(Looper.getMainLooper()).idle();
        Intent coins = shadowOf(app).getNextStartedActivity();
        assertEquals(TopupActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(4242, coins.getIntExtra("hostId", 0));
        assertTrue(!coins.getBooleanExtra("isVipTopup", false));
    }
}
