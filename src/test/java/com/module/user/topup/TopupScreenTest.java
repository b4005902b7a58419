package com.module.user.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.module.user.UserResources;
import com.module.user.me_tab.MeFragment;
import com.module.user.me_tab.MeTabTest;
import com.module.user.topup.entity.MarqueeList;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.googlepay.util.IabHelper;
import com.module.user.topup_v2.TopUpVM2;
import com.module.user.topup_v2.adapter.TopUpVipAdapterV2;
import com.sollelix.android.common.mvvm.base.BaseFragment;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopupScreenTest {
    private static final int ITEM = 1; // the product row type of every top-up list

    @Rule
    public final CoreTestSupport.GuestBackend backend = new CoreTestSupport.GuestBackend();

    @Test
    public void coinsAndVipFromTheServerAndAPurchaseEndsUnpaid() throws Exception {
        CoreTestSupport.login("fb-topup-1", "Tia");
        TopupActivity vipPage = open(true);
        RecyclerView vips = list(vipPage);
        CoreTestSupport.await("VIP products", () -> count(vips) == 1);
        vipPage.finish();

        TopupActivity coinPage = open(false);
        RecyclerView coins = list(coinPage);
        CoreTestSupport.await("coin products", () -> count(coins) == 2);
        click(coins);
        BaseFragment<?, ?> fragment = fragment(coinPage);
        CoreTestSupport.await("order created", () -> Integer.valueOf(1).equals(payResult(fragment).getValue()));
        idle(1500); // the billing stand-in answers, the server takes no payment
        assertEquals(1, (int) payResult(fragment).getValue());
        assertEquals(0, UserSession.getCurrentUser().is_payed);
    }

    @Test
    public void webPayOpensTheOrdersPageInTheBrowser() throws Exception {
        CoreTestSupport.login("fb-topup-2", "Wes");
        TopupActivity coinPage = open(false);
        RecyclerView coins = list(coinPage);
        CoreTestSupport.await("coin products", () -> count(coins) == 2);
        // the stand-in offers Google Play only: this product is sold through a web channel instead
        TopupItemList items = itemList(fragment(coinPage));
        items.top_up_items.get(0).channel_packages.get(0).channel = "web";
        items.top_up_items.get(0).channel_packages.get(0).method = "card";
        click(coins);
        CoreTestSupport.await("browser", () -> shadowOf(coinPage).peekNextStartedActivity() != null);
        Intent browser = shadowOf(coinPage).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url"), browser.getStringExtra("url").contains("/views/order/detail.html?order_id=o"));
    }

    @Test
    public void aPaidVipPurchaseShowsTheCoinBalanceOnTheMeTab() throws Exception {
        CoreTestSupport.login("fb-topup-3", "Pam");
        IabHelper.setPaid("vip_30", "GPA.test-3"); // the test's own call: the store takes this payment
        TopupActivity vipPage = open(true);
        RecyclerView vips = list(vipPage);
        CoreTestSupport.await("VIP products", () -> count(vips) == 1);
        click(vips);
        CoreTestSupport.await("VIP bought", () -> UserSession.getCurrentUser().hasBuyVip());
        assertEquals(1, UserSession.getCurrentUser().is_payed);

        MeTabTest.Screen screen = Robolectric.buildActivity(MeTabTest.Screen.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        // 100 coins of a new user and 300 of the VIP package
        assertEquals("400", ((TextView) screen.findViewById(UserResources.ViewIds.userGenderText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(UserResources.ViewIds.userSideRowRight).getVisibility());
    }

    @Test
    public void theDealsMarqueeArrivingTwiceBeforeTheVipListStaysOneRow() {
        TopUpVipAdapterV2 adapter = new TopUpVipAdapterV2(RuntimeEnvironment.getApplication());
        adapter.setMarquee(new MarqueeList());
        adapter.setMarquee(new MarqueeList());
        assertEquals(1, adapter.getItemCount());
    }

    private static TopupActivity open(boolean vip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopupActivity.class)
                .putExtra("formType", 9).putExtra("isVipTopup", vip);
        return Robolectric.buildActivity(TopupActivity.class, intent).setup().get();
    }

    private static BaseFragment<?, ?> fragment(TopupActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                return (BaseFragment<?, ?>) f;
            }
        }
        throw new AssertionError("no top-up fragment");
    }

    private static LiveData<Integer> payResult(BaseFragment<?, ?> f) {
        Object vm = f.viewModel;
        return vm instanceof TopUpVM2 ? ((TopUpVM2) vm).getPayResultLiveData() : ((TopupVM) vm).getPayResult();
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static TopupItemList itemList(BaseFragment<?, ?> f) {
        Object vm = f.viewModel;
        return vm instanceof TopUpVM2 ? ((TopUpVM2) vm).getTopupListLiveData().getValue() : ((TopupVM) vm).getTopUpItems().getValue();
    }

    public static RecyclerView list(TopupActivity activity) {
        RecyclerView found = find(activity.getWindow().getDecorView());
        assertNotNull(found);
        return found;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) view).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public static int count(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            n += adapter.getItemViewType(i) == ITEM ? 1 : 0;
        }
        return n;
    }

    /** Taps the first product row. */
    public static void click(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == ITEM) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull("row " + i + " not laid out", holder);
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no product row");
    }
}
