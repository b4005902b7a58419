/*
 * Shows the payment channel packages for one coin or VIP top-up item and reports the package the
 * user confirms. showForCoin or showForVip shows the dialog, fills the list, preselects the first
 * package and calls updateViews. Taps on rows toggle selectedPackage, which the row binder reads
 * to mark the selected row and updateViews reads to show its price and enable the confirm button.
 * Confirming hands selectedPackage to the ChannelPackageListener and dismisses the dialog. A null
 * item, or one with no packages, is ignored and the dialog is not shown.
 */
package com.module.user.topup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.BaseDialog;
import com.sollelix.android.common.view.WrapContentLinearLayoutManager;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.user.UserResources;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.utils.PriceFormatter;

public final class TopupChannelDialog extends BaseDialog {
	private TextView titleText;

	private ImageView iconView;

	private TextView priceText;

	private RecyclerView packageList;

	private TextView confirmButton;

	private AbsRecyclerAdapter<ChannelPackageBean> packageAdapter;

	private WrapContentLinearLayoutManager layoutManager;

	/**
	 * Item whose packages are listed; updateViews shows its formatted coin amount and makes the
	 * coin icon visible.
	 */
	private TopupItemList.TopupCoinBean coinBean;

	/**
	 * Item whose packages are listed; when set, updateViews shows its vip_desc and hides the coin
	 * icon, overriding any coin title because that block runs second.
	 */
	private TopupItemList.TopupVipBean vipBean;

	/**
	 * Package currently chosen, or null after the user taps the selected row again; read both by
	 * the row binder and by updateViews.
	 */
	ChannelPackageBean selectedPackage;

	/**
	 * Receives the confirmed package; it may stay null, in which case confirming only dismisses
	 * the dialog.
	 */
	private ChannelPackageListener listener;

	public TopupChannelDialog(Context context) {
		super(context, UserResources.style.topup_dialog);
	}

	@Override
	protected final int getLayoutId() {
		return UserResources.layout.dialog_topup_channel;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleText = (TextView) findViewById(UserResources.id.tv_amount);
		iconView = (ImageView) findViewById(UserResources.id.iv_coin);
		priceText = (TextView) findViewById(UserResources.id.tv_price);
		packageList = (RecyclerView) findViewById(UserResources.id.rv_channel_packages);
		confirmButton = (TextView) findViewById(UserResources.id.tv_confirm);

		FontUtils.getInstance().applyFont(titleText, FontUtils.ROBOTO_BOLD_PATH);

		// Stays disabled until updateViews sees a selected package.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener((view) -> onConfirmClick(view));

		packageAdapter = new AbsRecyclerAdapter<ChannelPackageBean>(this.getContext()) {
			@Override
			public final int getItemType(ChannelPackageBean item) {
				return UserResources.layout.item_topup_channel;
			}

			@Override
			public final void bind(ViewHolderHelper helper, ChannelPackageBean item, int position) {
				if (item == null) {
					return;
				}

				// Rows whose pic is empty skip image loading.
				if (StringUtils.isNotEmpty((CharSequence) item.pic)) {
					ImageView channelImg = (ImageView) helper.getView(UserResources.id.iv_channel);
					AppHelper.getInstance().loadImage(context, ServerUrls.getDownloadUrl(item.pic), channelImg, 0);
				}

				// The row's indicator is selected when the item equals selectedPackage, so every
				// rebind follows the current selection.
				boolean selected = item.equals(selectedPackage);
				ImageView selectView = (ImageView) helper.getView(UserResources.id.iv_channel_select);
				selectView.setSelected(selected);
			}
		};
		packageAdapter.setOnItemClickListener((holder, view, position) -> onPackageClick(holder, view, position));

		layoutManager = new WrapContentLinearLayoutManager(this.getContext());
		packageList.setLayoutManager(layoutManager);
		packageList.setAdapter(packageAdapter);
	}

	private void onConfirmClick(View view) {
		// Returns without acting when nothing is selected; updateViews also disables the button in
		// that state.
		if (selectedPackage == null) {
			return;
		}

		if (listener != null) {
			listener.onPackageConfirmed(selectedPackage);
		}

		this.dismiss();
	}

	// Clicking the selected package again clears the selection
	private void onPackageClick(RecyclerView.ViewHolder holder, View view, int position) {
		ChannelPackageBean channelPackageBean = packageAdapter.getItem(position);
		if (channelPackageBean == null) {
			return;
		}

		if (selectedPackage != null && selectedPackage.equals(channelPackageBean)) {
			selectedPackage = null;
		} else {
			selectedPackage = channelPackageBean;
		}

		// The whole list is redrawn because both the previously and the newly selected rows change
		// their indicator.
		packageAdapter.notifyDataSetChanged();
		updateViews();
	}

	public final void setListener(ChannelPackageListener listener) {
		this.listener = listener;
	}

	public final void showForCoin(TopupItemList.TopupCoinBean coinBean) {
		if (coinBean == null || ListUtils.isEmpty(coinBean.channel_packages)) {
			return;
		}

		// The dialog is shown before the adapter is filled; the null check on packageAdapter below
		// covers the case where onCreate has not created it.
		super.show();

		// Any earlier vipBean is cleared so that updateViews shows the coin title and icon.
		this.vipBean = null;
		this.coinBean = coinBean;
		// The first package is preselected, so the confirm button starts enabled.
		selectedPackage = coinBean.channel_packages.get(0);

		if (packageAdapter != null && ListUtils.isNotEmpty(coinBean.channel_packages)) {
			packageAdapter.replaceItems(coinBean.channel_packages);
		}

		updateViews();
	}

	public final void showForVip(TopupItemList.TopupVipBean vipBean) {
		if (vipBean == null || ListUtils.isEmpty(vipBean.channel_packages)) {
			return;
		}

		super.show();

		// coinBean is left as it is; updateViews handles the VIP block after the coin block, so
		// the VIP title and the hidden icon take effect.
		this.vipBean = vipBean;
		selectedPackage = vipBean.channel_packages.get(0);

		if (packageAdapter != null && ListUtils.isNotEmpty(vipBean.channel_packages)) {
			packageAdapter.replaceItems(vipBean.channel_packages);
		}

		updateViews();
	}

	private void updateViews() {
		if (coinBean != null) {
			String coinStr = String.valueOf(PriceFormatter.formatAmount(coinBean.coins));
			titleText.setText(coinStr);
			iconView.setVisibility(View.VISIBLE);
		}

		if (vipBean != null) {
			titleText.setText(vipBean.vip_desc);
			iconView.setVisibility(View.GONE);
		}

		// The shown price is discounted_price when it is above zero, otherwise price:
		// discounted_price 0 and price 8 shows 8, while discounted_price 5 and price 8 shows 5.
		if (priceText != null && selectedPackage != null) {
			priceText.setText(PriceFormatter.formatWithCurrency(selectedPackage.currency,
					selectedPackage.discounted_price > 0 ? selectedPackage.discounted_price : selectedPackage.price));
		}

		if (confirmButton != null) {
			confirmButton.setEnabled(selectedPackage != null);
		}
	}

	/**
	 * Callback for the confirm button; it is called with a non-null package just before the dialog
	 * dismisses.
	 */
	public interface ChannelPackageListener {

		void onPackageConfirmed(ChannelPackageBean item);
	}
}
