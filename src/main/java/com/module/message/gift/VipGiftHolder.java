/*
 * Sets up the gift panel for the sender side, where the cost of a gift depends on VIP status and
 * on the pack state recorded by giftLoader. prepareContent builds the header: non-VIP users get a
 * become-VIP link and a countdown to the next pack reward whose end notifies rewardListener, while
 * VIP users get their coin balance and a top-up link. bindGiftItem labels each gift with its pack
 * quantity, a VIP tag or its coin price. onConfirm applies the same rules to block a send with a
 * dialog or pass it to the base class. Top-up screens return through a callback that refreshes the
 * coin text or, after a VIP purchase, the whole panel.
 */
package com.module.message.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.common.utils.TimeUtils;
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.GuestIdentity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.message.MessageResources;

import java.util.Locale;

public final class VipGiftHolder extends GiftPanel {
    /**
     * Owned by this holder; at most one runs at a time because prepareContent cancels the old
     * timer before creating another, and detach and the VIP branch cancel it and clear the
     * reference.
     */
    private CountDownTimer countDownTimer;
    private TextView coinView;
    /**
     * Called when the countdown reaches zero; while it is null, the finish only resets the
     * countdown text.
     */
    OnNextRewardListener rewardListener;

    public interface OnNextRewardListener {
        void onNextRewardTimeReached();
    }

    public VipGiftHolder(Context context) {
        super(context);
    }

    public final void setSelection(OnNextRewardListener onNextRewardListener) {
        this.rewardListener = onNextRewardListener;
    }

    /**
     * Writes only the current coin balance to coinView, with Locale.US for ASCII digits; coinView
     * is assigned in prepareContent, so this must not run before it.
     */
    private void reloadGifts() {
        this.coinView.setText(String.format(Locale.US, "%d", Long.valueOf(UserSession.getCurrentUser().available_coin)));
    }

    @Override
    public final void detach() {
        super.detach();
        // Cancelling after the base detach keeps a live timer from writing to the countdown view
        // or calling rewardListener once the panel is detached.
        cancelTimer();
    }

    @Override
    protected final void prepareContent() {
        this.rootView.findViewById(MessageResources.IdRes.vip_layout).setVisibility(View.VISIBLE);
        this.rootView.findViewById(MessageResources.IdRes.vip_bar).setVisibility(View.VISIBLE);
        // The avatar and its profile link appear only when a selection exists with a non-empty
        // userPost; the click handler below reads both selection fields.
        if (this.selection != null && StringUtils.isNotEmpty(this.selection.userPost)) {
            ImageView imageView = (ImageView) this.rootView.findViewById(MessageResources.IdRes.user_avatar);
            imageView.setVisibility(View.VISIBLE);
            AppHelper.getImageLoader().loadImage(this.context, ServerUrls.getDownloadUrl(this.selection.userPost), imageView, MessageResources.DrawableRes.default_avatar);
            imageView.setOnClickListener(view -> openUserProfile(view));
        }
        boolean isVipValid = UserSession.getCurrentUser().isVipValid();
        TextView textView = (TextView) this.rootView.findViewById(MessageResources.IdRes.gift_info);
        this.coinView = (TextView) this.rootView.findViewById(MessageResources.IdRes.coin_balance);
        final TextView textView2 = (TextView) this.rootView.findViewById(MessageResources.IdRes.reward_countdown);
        textView.setVisibility(View.VISIBLE);
        if (!isVipValid) {
            this.coinView.setVisibility(View.GONE);
            textView.setText(MessageResources.ErrorCode.become_vip);
            TextViewUtils.setRightDrawable(textView, MessageResources.DrawableRes.ic_arrow);
            textView.setOnClickListener(view -> onBecomeVipClick(view));
            textView2.setVisibility(View.VISIBLE);
            // Milliseconds left until the next reward, measured against cloud time rather than the
            // device clock; the result is zero or negative once the reward time has passed.
            long j = PackGiftManager.getInstance().getNextRewardTime() - GuestIdentity.getCloudTimeMillis();
            // Cancels any timer from an earlier prepareContent so that two timers never write to
            // the same view.
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            final String string = this.context.getString(MessageResources.ErrorCode.next_reward_in);
            // Integer division truncates, so 90,500 ms left shows as 90 seconds. The label is set
            // once here so it is already correct before the first tick.
            textView2.setText(String.format("%s %s", string, TimeUtils.formatSeconds((int) (j / 1000))));
            // No timer starts for a reward time already reached; the countdown view is hidden
            // instead and rewardListener is not called.
            if (j > 0) {
                this.countDownTimer = new CountDownTimer(j, 1000L) {
                    @Override
                    public final void onTick(long j2) {
                        // j2 is the remaining time that CountDownTimer passes in, converted the
                        // same way as the first label.
                        textView2.setText(String.format("%s %s", string, TimeUtils.formatSeconds((int) (j2 / 1000))));
                    }

                    @Override
                    public final void onFinish() {
                        // The final text shows the zero time without the prefix label.
                        textView2.setText(TimeUtils.formatSeconds(0));
                        if (VipGiftHolder.this.rewardListener != null) {
                            VipGiftHolder.this.rewardListener.onNextRewardTimeReached();
                        }
                    }
                };
                this.countDownTimer.start();
            } else {
                textView2.setVisibility(View.GONE);
            }
        } else {
            textView.setText(MessageResources.ErrorCode.top_up);
            TextViewUtils.setRightDrawable(textView, MessageResources.DrawableRes.ic_arrow);
            textView.setOnClickListener(view -> onCloseClick(view));
            this.coinView.setVisibility(View.VISIBLE);
            TextViewUtils.setLeftDrawable(this.coinView, MessageResources.DrawableRes.ic_coin, 15, 15);
            reloadGifts();
            textView2.setVisibility(View.GONE);
            // VIP users have no countdown, so any timer left from an earlier non-VIP prepare is
            // stopped here.
            cancelTimer();
        }
        // Confirm depends on selection alone; whether the user may actually send is decided in
        // onConfirm.
        setConfirmEnabled(this.adapter.getSelectedPosition() >= 0);
    }

    private void openUserProfile(View view) {
        // Opens the profile route with the selected user's id and post as extras.
        ARouter.getInstance().build("/activity_user/user_profile").withInt("user_id", this.selection.userId).withString("user_post", this.selection.userPost).navigation(this.context);
    }

    private void onBecomeVipClick(View view) {
        openVipTopup();
    }

    private void onCloseClick(View view) {
        openTopup();
    }

    @Override
    protected final void bindGiftItem(ViewHolderHelper viewHolderHelper, GiftResEntity giftResEntity, int i) {
        boolean z = !UserSession.getCurrentUser().isVipValid();
        viewHolderHelper.setVisible(MessageResources.IdRes.item_price, true);
        TextView textView = (TextView) viewHolderHelper.getView(MessageResources.IdRes.item_price);
        // The price label has three cases. A gift in the pack shows its pack quantity in the pack
        // color for VIP and non-VIP users alike. For VIP users, a pack entry with quantity 0 is
        // absent from giftLoader's map, so it falls through to the coin price.
        if (this.giftLoader.isGiftPacked(giftResEntity.gift_id)) {
            viewHolderHelper.setVisible(MessageResources.IdRes.item_vip_tag, false);
            viewHolderHelper.setText2(MessageResources.IdRes.item_price, this.context.getResources().getString(MessageResources.ErrorCode.pack_quantity, Integer.valueOf(this.giftLoader.getPackedQuantity(giftResEntity.gift_id))));
            // Each branch sets the text, tag and icon explicitly; clearing the drawables here
            // means a view last bound as a priced gift does not keep its coin icon.
            textView.setCompoundDrawables(null, null, null, null);
            viewHolderHelper.setTextColor2(MessageResources.IdRes.item_price, this.context.getResources().getColor(MessageResources.MessageColors.pack_quantity_text));
        } else if (z) {
            // Non-VIP users see vip_only gifts with only the VIP tag and empty price text.
            if (giftResEntity.vip_only == 1) {
                viewHolderHelper.setVisible(MessageResources.IdRes.item_vip_tag, true);
                viewHolderHelper.setText2(MessageResources.IdRes.item_price, "");
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                viewHolderHelper.setVisible(MessageResources.IdRes.item_vip_tag, false);
                // The gift is not in the pack here, so getPackedQuantity returns 0 and the label
                // shows a quantity of zero.
                viewHolderHelper.setText2(MessageResources.IdRes.item_price, this.context.getResources().getString(MessageResources.ErrorCode.pack_quantity, Integer.valueOf(this.giftLoader.getPackedQuantity(giftResEntity.gift_id))));
                textView.setCompoundDrawables(null, null, null, null);
                viewHolderHelper.setTextColor2(MessageResources.IdRes.item_price, this.context.getResources().getColor(MessageResources.MessageColors.pack_quantity_text));
            }
        } else {
            viewHolderHelper.setVisible(MessageResources.IdRes.item_vip_tag, false);
            viewHolderHelper.setText2(MessageResources.IdRes.item_price, giftResEntity.price + "");
            // VIP users pay coins for gifts outside their pack, so the price gets a coin icon
            // sized 14 by 14.
            TextViewUtils.setLeftDrawable(textView, MessageResources.DrawableRes.ic_item_coin, 14, 14);
            viewHolderHelper.setTextColor2(MessageResources.IdRes.item_price, this.context.getResources().getColor(MessageResources.MessageColors.price_text));
        }
        // The selected row enables confirm unconditionally; a gift the user cannot send is caught
        // later in onConfirm.
        if (this.adapter.getSelectedPosition() == i) {
            setConfirmEnabled(true);
        }
    }

    @Override
    protected final void onItemSelected(int i) {
        super.onItemSelected(i);
        // Each selection also sends a statistics event, after the base class has handled it.
        StatisticsReporter.reportNotifyWithSite(this.context, "recommd", "gift", "enter", "");
    }

    @Override
    protected final void onConfirm(View view) {
        // With nothing selected the click is ignored.
        GiftResEntity selectedGift = getSelectedGift();
        if (selectedGift == null) {
            return;
        }
        // Non-VIP users can send only pack gifts with a positive quantity. A packed gift with
        // quantity 0, which stays in the map for non-VIP users, gets the VIP-required dialog. A
        // vip_only gift outside the pack gets the vip_only dialog instead.
        if (!UserSession.getCurrentUser().isVipValid()) {
            if (!this.giftLoader.isGiftPacked(selectedGift.gift_id)) {
                if (selectedGift.vip_only == 1) {
                    AlertDialogBuilder2.create(this.context).setTitle(getResString(MessageResources.ErrorCode.tips)).setMessage(getResString(MessageResources.ErrorCode.vip_only_gift)).setNegativeButton(getResString(MessageResources.ErrorCode.cancel)).setPositiveButton(getResString(MessageResources.ErrorCode.get_vip), () -> openVipTopup()).show();
                    return;
                } else {
                    showVipRequiredDialog();
                    return;
                }
            } else if (this.giftLoader.getPackedQuantity(selectedGift.gift_id) <= 0) {
                showVipRequiredDialog();
                return;
            }
        } else {
            // VIP users need enough coins unless the gift is in the pack with a quantity above 0.
            // With 50 coins and a price of 100, a packed gift with quantity 2 goes through, while
            // a gift outside the pack shows the top-up dialog.
            long j = UserSession.getCurrentUser().available_coin;
            if (!this.giftLoader.isGiftPacked(selectedGift.gift_id)) {
                if (j < selectedGift.price) {
                    showInsufficientCoinDialog();
                    return;
                }
            } else if (this.giftLoader.getPackedQuantity(selectedGift.gift_id) <= 0 && j < selectedGift.price) {
                showInsufficientCoinDialog();
                return;
            }
        }
        // Only sends that passed the checks above reach the base confirm.
        super.onConfirm(view);
    }

    private String getResString(int i) {
        return this.context.getResources().getString(i);
    }

    private void showVipRequiredDialog() {
        AlertDialogBuilder2.create(this.context).setTitle(getResString(MessageResources.ErrorCode.tips)).setMessage(getResString(MessageResources.ErrorCode.vip_required)).setNegativeButton(getResString(MessageResources.ErrorCode.cancel)).setPositiveButton(getResString(MessageResources.ErrorCode.get_vip), () -> openVipTopup()).show();
    }

    private void showInsufficientCoinDialog() {
        AlertDialogBuilder2.create(this.context).setTitle(getResString(MessageResources.ErrorCode.tips)).setMessage(getResString(MessageResources.ErrorCode.coins_not_enough)).setNegativeButton(getResString(MessageResources.ErrorCode.cancel)).setPositiveButton(getResString(MessageResources.ErrorCode.top_up), () -> openTopup()).show();
    }

    private void openTopup() {
        Intent intent = new Intent();
        intent.putExtra("isVipTopup", false);
        intent.putExtra("formType", 21);
        intent.setClassName(this.context.getPackageName(), "com.module.user.topup.TopupActivity");
        // Only a BaseActivity context delivers the result back; from any other context the top-up
        // screen still opens, but the coin text is not refreshed on return.
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).startActivityWithCallback(intent, (requestCode, resultCode, data) -> onTopupResult(requestCode, resultCode, data));
        } else {
            this.context.startActivity(intent);
        }
    }

    private void onTopupResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the balance on screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            reloadGifts();
        }
    }

    /**
     * Differs from openTopup only in passing isVipTopup as true and in its result handler.
     */
    private void openVipTopup() {
        Intent intent = new Intent();
        intent.putExtra("isVipTopup", true);
        intent.putExtra("formType", 21);
        intent.setClassName(this.context.getPackageName(), "com.module.user.topup.TopupActivity");
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).startActivityWithCallback(intent, (requestCode, resultCode, data) -> onVipTopupResult(requestCode, resultCode, data));
        } else {
            this.context.startActivity(intent);
        }
    }

    private void onVipTopupResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A VIP purchase changes which header and price rules apply, so the whole panel is
            // refreshed and PackGiftManager.ensureFetched is called for the pack data, rather than
            // updating only the coin text.
            refresh();
            PackGiftManager.getInstance().ensureFetched();
        }
    }

    private void cancelTimer() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            // Clearing the reference turns repeated calls into no-ops, such as detach after a VIP
            // prepare has already stopped the timer.
            this.countDownTimer = null;
        }
    }
}
