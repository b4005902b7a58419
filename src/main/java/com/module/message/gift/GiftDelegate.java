/*
 * Hosts the gift panel and the gift animation layer on an activity screen, and turns panel clicks
 * into GiftActionListener calls. initPanel picks AnchorGiftHolder when UserSession.pendingSync is
 * set; it has a request button and a send button. Otherwise it picks VipGiftHolder, which only
 * sends. setRootView and onResult both build a panel and an animator; onResult and clearRootView
 * first detach the old panel and stop the old animator. EventBus result codes clear the selection,
 * some also queue a gift animation through showGiftById, and coin refreshes go through
 * UserProtocol, throttled by lastRequestTime.
 */
package com.module.message.gift;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.UserProtocol;
import com.sollelix.android.websocket.entity.NotifyChatMessage;
import com.quamelio.media.framework.util.Logger;
import com.module.message.MessageResources;
import com.module.message.gift.animation.GiftAnimator;

public class GiftDelegate extends BindingActivityDelegate {
    private final String tag = GiftDelegate.class.getSimpleName();
    private GiftActionListener listener;

    private GiftPanel giftPanel;
    private GiftAnimator giftView;
    /**
     * Server time of the last coin refresh, shared by requestGiftRefresh's throttle and the
     * immediate refresh on 8214; it stays 0 until the first refresh runs.
     */
    private long lastRequestTime;
    private UserProtocol coinRefresher;

    public GiftDelegate(BaseActivity activity, GiftActionListener listener) {
        super(activity);
        this.listener = listener;

        // Starts the pack gift fetch as soon as the delegate exists, before any panel is shown.
        PackGiftManager.getInstance().ensureFetched();
    }

    @Override
    public final void setRootView(View rootView) {
        super.setRootView(rootView);
        initPanel(rootView);

        giftView = new GiftAnimator(getActivity(), (ViewGroup) rootView.findViewById(MessageResources.IdRes.giftAnimContainer));
    }

    @Override
    public final void onResult(ViewDataBinding binding) {
        super.onResult(binding);
        // Releases the panel and animator built earlier, for example by setRootView, before new
        // ones are built on rootView.
        if (giftPanel != null) {
            giftPanel.detach();
            giftPanel = null;
        }
        if (giftView != null) {
            giftView.stop();
            giftView = null;
        }
        initPanel(rootView);

        giftView = new GiftAnimator(getActivity(), (ViewGroup) rootView.findViewById(MessageResources.IdRes.giftAnimContainer));
    }

    private void initPanel(View rootView) {
        ViewGroup container = rootView.findViewById(MessageResources.IdRes.giftPanelContainer);
        if (UserSession.pendingSync) {
            createGiftPanel(container);
        } else {
            createSimplePanel(container);
        }
        // At this point the new panel has not inflated its view yet, so this refresh does nothing
        // until show() runs.
        clearSelection();
    }

    public final void requestGiftRefresh() {
        if(giftPanel == null){
            return;
        }
        // The soft keyboard is hidden before the panel slides in.
        ScreenUtils.hideSoftInput(getActivity());
        giftPanel.show();

        Logger.debug(tag, "limitFrequencyUpdateUserCoins");

        if (coinRefresher == null) {
            coinRefresher = new UserProtocol();
        }

        Runnable runnable = coinRefresher::refreshAsset;

        Logger.debug(tag, "limitFrequency");
        // Example: if 8214 refreshed at server time 100000, a call at 105000 gives a span of 5000
        // and returns early. A call at 112000 runs and moves lastRequestTime to 112000. The panel
        // is shown in both cases, because show() runs before the check.
        long currTime = ScreenUtils.getServerTime();
        long span = currTime - lastRequestTime;
        // refresh the coins at most once every 10 seconds
        if (span < 10000L) {
            Logger.debug(tag, "limitFrequency return");
            return;
        }
        lastRequestTime = currTime;

        runnable.run();
        Logger.debug(tag, "limitFrequency run");
    }

    private void createGiftPanel(ViewGroup panelContainer) {
        AnchorGiftHolder holder = new AnchorGiftHolder(getActivity());
        holder.attach(panelContainer);
        // setClickListener2 feeds the request path (onGiftRequested) and setClickListener the send
        // path (onGiftSent).
        holder.setClickListener2(view -> onPreviewClick(holder, view));
        holder.setClickListener(view -> onSendClick(holder, view));
        giftPanel = holder;
    }

    private void onPreviewClick(AnchorGiftHolder holder, View view) {
        GiftResEntity gift = holder.getSelectedGift();
        if (this.listener != null) {
            this.listener.onGiftRequested(gift);
        }
    }

    private void onSendClick(AnchorGiftHolder holder, View view) {
        GiftResEntity gift = holder.getSelectedGift();
        if (this.listener != null) {
            this.listener.onGiftSent(gift);
        }
    }

    private void createSimplePanel(ViewGroup panelContainer) {
        VipGiftHolder holder = new VipGiftHolder(getActivity());
        holder.attach(panelContainer);
        // VipGiftHolder's own setSelection overload takes a plain callback, and here that callback
        // only re-runs PackGiftManager.ensureFetched.
        holder.setSelection(GiftDelegate::refreshUserGifts);
        holder.setClickListener(view -> onSimpleSendClick(holder, view));
        giftPanel = holder;
    }

    private static void refreshUserGifts() {
        PackGiftManager.getInstance().ensureFetched();
    }

    private void onSimpleSendClick(VipGiftHolder holder, View view) {
        GiftResEntity gift = holder.getSelectedGift();
        if (this.listener != null) {
            this.listener.onGiftSent(gift);
        }
    }

    private void clearSelection() {
        if(giftPanel == null){
            return;
        }
        // GiftPanel.setSelection ignores a null argument and keeps its stored selection, so this
        // call only forces a refresh of the panel's content.
        giftPanel.setSelection((GiftPanel.Selection) null);
    }

    public final void setSelectedGift(int giftId, String giftName) {
        if(giftPanel == null){
            return;
        }
        giftPanel.setSelection(new GiftPanel.Selection(giftId, giftName));
    }

    @Override
    public final void onEvent(final EventWrapper wrapper) {
        super.onEvent(wrapper);

        switch (wrapper.getEventCode()) {
            // 8226, 8229 and 8230 are the result codes CallGiftDelegate posts after a gift request
            // or send. These and the other listed codes only reset the panel.
            case 4102:
            case 8223:
            case 8224:
            case 8226:
            case 8229:
            case 8230:
                clearSelection();
                break;

            case 8225:
                // arg1 is read as the sent gift's id and is played through showGiftById after the
                // selection reset.
                int sentGiftId = wrapper.arg1;
                clearSelection();

                showGiftById(sentGiftId);
                break;
            case 8227:
                // Opens the panel only while the delegate is active, then preselects the gift when
                // the event data is an Integer id.
                if (isActive()) {
                    requestGiftRefresh();

                    Object object = wrapper.getData();

                    if (this.giftPanel != null && object instanceof Integer) {
                        this.giftPanel.selectGift((Integer) object);
                    }
                }
                break;

            case 8228:
                showGiftById((Integer) wrapper.getData());
                break;

            case 8231:
                // A gift that arrives in chat is animated only while the delegate is active and
                // only when the notification carries gift_info.
                NotifyChatMessage gift = (NotifyChatMessage) wrapper.getData();
                if (gift != null) {
                    if (isActive()) {
                        if (gift != null) {
                            if (gift.msg_data != null && gift.msg_data.gift_info != null) {
                                showGiftById(gift.msg_data.gift_info.gift_id);
                            }
                        }
                    }
                }
                break;

            // Hides the panel and refreshes coins at once. Stamping lastRequestTime makes any
            // requestGiftRefresh within the next 10 s skip its own refresh.
            case 8214:
                if (giftPanel != null) {
                    giftPanel.hide();
                }

                Logger.debug(tag, "immediateUpdateUserCoins");

                if (coinRefresher == null) {
                    coinRefresher = new UserProtocol();
                }
                coinRefresher.refreshAsset();

                lastRequestTime = ScreenUtils.getServerTime();
                break;
        }
    }

    private void showGiftById(int giftId) {
        if(!isActive()){
            return;
        }
        if(giftView == null){
            return;
        }
        // An id GiftManager does not know (null) is dropped without an animation.
        GiftResEntity gift = GiftManager.getInstance().getGift(giftId);
        if (gift != null) {
            giftView.addGift(gift);
        }
    }

    @Override
    public final void clearRootView() {
        // Releases the panel and animator so nothing stays attached to the cleared root.
        super.clearRootView();
        if (giftPanel != null) {
            giftPanel.detach();
            giftPanel = null;
        }
        if (giftView != null) {
            giftView.stop();
            giftView = null;
        }
    }
}
