package com.module.user.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.module.user.UserResources;
import com.module.user.sales.entity.PromotionEntity;
import com.module.user.topup.TopupController;
import com.module.user.topup.googlepay.GooglePayTopUp;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.base.FailEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotionPopupTest {
    public static class HostActivity extends BaseActivity {
    }

    @Rule
    public final CoreTestSupport.GuestBackend backend = new CoreTestSupport.GuestBackend();

    @Test
    public void thePromotionTheServerOffersPopsUpAndClosesThroughItsListener() throws Exception {
        CoreTestSupport.login("fb-promo-1", "Pia");
        final PromotionEntity[] loaded = new PromotionEntity[1];
        PromotionManager.getInstance().loadPromotion(entity -> loaded[0] = entity);
        CoreTestSupport.await("promotion", () -> loaded[0] != null);
        assertEquals("coins_600", loaded[0].promotion_item.product_id);
        assertFalse(loaded[0].promotion_item.channel_packages.isEmpty());

        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PromotionDialog dialog = new PromotionDialog(activity, loaded[0]);
        final boolean[] closed = new boolean[1];
        dialog.setListener(new PromotionDialog.PromotionDialogListener() {
            @Override
            public void onImageClick() {
            }

            @Override
            public void onCloseClick(DialogInterface d) {
                closed[0] = true;
                d.dismiss();
            }
        });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertNotNull(shown.findViewById(UserResources.ViewIds.promotionImage));
        shown.findViewById(UserResources.ViewIds.closeButton).performClick();
        assertTrue(closed[0]);
        assertFalse(shown.isShowing());

        // the offer's purchase orders the promoted coins (the billing stand-in then answers unpaid)
        final int[] status = new int[1];
        PromotionManager.getInstance().showRechargeDialog(activity, new GooglePayTopUp(activity), loaded[0], new TopupController.PayCallback() {
            @Override
            public void onStatus(int type) {
                status[0] = type;
            }

            @Override
            public void onFailure(FailEntity error) {
                status[0] = -1;
            }
        });
        CoreTestSupport.await("order", () -> status[0] != 0);
        assertEquals(1, status[0]);
    }
}
