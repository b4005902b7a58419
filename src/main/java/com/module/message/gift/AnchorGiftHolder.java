/*
 * Sets up the GiftPanel base for the anchor side. prepareContent fills the header with free-send
 * and gift-request counts from PackGiftManager. bindGiftItem dims gifts that cannot be sent free
 * and shows the anchor bonus of the selected row in the shared header. Both methods gate the
 * confirm action on the selected position and the free-send count. Clicks on the gift-request view
 * are forwarded to clickListener2, and the rule link opens a web page.
 */
package com.module.message.gift;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.utils.NumberUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.TextViewUtils;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.message.MessageResources;

import java.util.Locale;

public final class AnchorGiftHolder extends GiftPanel {
    private TextView bonusView;
    /**
     * Receives clicks on the gift-request view; until setClickListener2 is called it is null and
     * those clicks do nothing.
     */
    private View.OnClickListener clickListener2;
    private TextView incomeView;
    private TextView ruleView;
    private TextView rewardView;

    public AnchorGiftHolder(Context context) {
        super(context);
    }

    public final void setClickListener2(View.OnClickListener onClickListener) {
        this.clickListener2 = onClickListener;
    }

    @Override
    protected final void prepareContent() {
        this.ruleView = (TextView) this.rootView.findViewById(MessageResources.IdRes.gift_rule);
        this.ruleView.setVisibility(View.VISIBLE);
        this.ruleView.setOnClickListener(view -> openIncomeRule(view));
        this.bonusView = (TextView) this.rootView.findViewById(MessageResources.IdRes.gift_bonus);
        TextViewUtils.setLeftDrawable(this.bonusView, MessageResources.DrawableRes.ic_bonus, 17, 14);
        this.rootView.findViewById(MessageResources.IdRes.gift_request).setVisibility(View.VISIBLE);
        this.incomeView = (TextView) this.rootView.findViewById(MessageResources.IdRes.gift_info);
        this.incomeView.setTextColor(-1);
        this.incomeView.setTextSize(14.0f);
        int availableFreeSend = PackGiftManager.getInstance().getAvailableFreeSend();
        this.incomeView.setText(this.incomeView.getResources().getString(MessageResources.ErrorCode.free_send_count, NumberUtils.formatNumber(availableFreeSend)));
        // Confirm needs both a free-send allowance and a selection: with 3 sends left but a
        // negative selected position it stays disabled, and with 0 sends left it stays disabled
        // even with a gift selected.
        setConfirmEnabled(availableFreeSend > 0 && this.adapter.getSelectedPosition() >= 0);
        this.rewardView = (TextView) this.rootView.findViewById(MessageResources.IdRes.gift_request);
        int availableGiftRequest = PackGiftManager.getInstance().getAvailableGiftRequest();
        this.rewardView.setText(this.incomeView.getResources().getString(MessageResources.ErrorCode.gift_request_count, NumberUtils.formatNumber(availableGiftRequest)));
        // The request view is clickable only with a selection and at least one request left;
        // otherwise its listener is removed, so a disabled view cannot still forward clicks to
        // clickListener2.
        if (this.adapter.getSelectedPosition() >= 0 && availableGiftRequest > 0) {
            this.rewardView.setTextColor(-1);
            this.rewardView.setEnabled(true);
            this.rewardView.setOnClickListener(view -> onCloseClick(view));
        } else {
            this.rewardView.setTextColor(this.context.getResources().getColor(MessageResources.MessageColors.disabled_text));
            this.rewardView.setEnabled(false);
            this.rewardView.setOnClickListener(null);
        }
        TextView textView = (TextView) this.rootView.findViewById(MessageResources.IdRes.gift_button);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Fixes the button width at 70 dp converted to pixels for the current screen density.
        layoutParams.width = ScreenUtils.dpToPx(this.context, 70.0f);
        textView.setLayoutParams(layoutParams);
    }

    private void openIncomeRule(View view) {
        // The page address is the server's H5 base URL followed by a fixed path.
        Intent intent = BrowserActivity.createIntent(this.context, ServerUrls.getH5Url() + "/views/rule/gift_income.html");
        this.context.startActivity(intent);
    }

    @Override
    protected final void bindGiftItem(ViewHolderHelper viewHolderHelper, GiftResEntity giftResEntity, int i) {
        boolean z;
        // Gifts whose anchor_free_send flag is anything other than 1 get the disabled mask and 40%
        // opacity; flag 1 leaves them fully opaque.
        if (giftResEntity.anchor_free_send != 1) {
            z = true;
        } else {
            z = false;
        }
        viewHolderHelper.setVisible(MessageResources.IdRes.item_disabled_mask, z);
        viewHolderHelper.setAlpha2(MessageResources.IdRes.item_content, z ? 0.4f : 1.0f);
        // Only the selected row updates the shared header: the rule view switches to the bonus
        // title, and the bonus is printed with Locale.US so a bonus of 25 shows as ASCII "25"
        // whatever the device locale.
        if (i == this.adapter.getSelectedPosition()) {
            int i2 = giftResEntity.anchor_bonus;
            this.ruleView.setText(MessageResources.ErrorCode.bonus_title);
            this.bonusView.setVisibility(View.VISIBLE);
            this.bonusView.setText(String.format(Locale.US, "%d", Integer.valueOf(i2)));
            // Binding the selected row recomputes confirm, so a gift that is not free-send
            // disables it even when free sends remain.
            setConfirmEnabled(giftResEntity.anchor_free_send == 1 && PackGiftManager.getInstance().getAvailableFreeSend() > 0);
        }
    }

    private void onCloseClick(View view) {
        if (this.clickListener2 != null) {
            this.clickListener2.onClick(view);
        }
    }
}
