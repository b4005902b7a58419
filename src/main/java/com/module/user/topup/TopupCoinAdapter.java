/*
 * Feeds the coin top-up list with three row kinds kept in one items list: a header row showing the
 * signed-in user's coin balance with a top-up button, one row per coin item, and an optional
 * marquee row at the end. setCoins rebuilds the header and coin rows while keeping the marquee
 * row, updateMarquee adds or replaces that marquee row, and refreshUserRow rebinds the header.
 * Each row kind doubles as its view type. Taps on the header button or on a coin row reach the
 * OnCoinClickListener.
 */
package com.module.user.topup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.SpanUtils;
import com.sollelix.android.common.view.HorizontalMarqueeView;
import com.sollelix.android.common.view.emoticon.EmoticonText;
import com.sollelix.android.global.user.UserSession;
import com.module.user.UserResources;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.MarqueeList;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopupCoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	private OnCoinClickListener clickListener;

	/**
	 * Invariant: after setCoins the header is at index 0, followed by the coin rows, and a marquee
	 * row, if any, is last; updateMarquee only appends one when the last row is not already a
	 * marquee, so there is at most one.
	 */
	private List<CoinListItem> items = new ArrayList<>();

	public TopupCoinAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		RecyclerView.ViewHolder viewHolder;
		// Any unknown type falls to the default label and gets a coin row; the marquee case placed
		// after it is still matched by its value.
		switch (type) {
			case CoinListItem.TYPE_USER:
				viewHolder = new UserViewHolder(
						inflater.inflate(UserResources.layout.item_topup_coin_header, parent, false));
				break;

			case CoinListItem.TYPE_COIN:
			default:
				viewHolder = new CoinViewHolder(
						inflater.inflate(UserResources.layout.item_topup_coin, parent, false));
				break;

			case CoinListItem.TYPE_MARQUEE:
				viewHolder = new MarqueeViewHolder(
						inflater.inflate(UserResources.layout.item_topup_coin_marquee, parent, false));
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		CoinListItem item = getItem(position);
		if (item == null) {
			return;
		}

		if (item.type == CoinListItem.TYPE_USER && holder instanceof UserViewHolder) {
			UserViewHolder userHolder = (UserViewHolder) holder;
			// The balance is written only for a signed-in user; otherwise the header keeps
			// whatever its layout or an earlier bind set.
			if (UserSession.isLoggedIn()) {
				userHolder.balanceText.setText(String.valueOf(UserSession.currentUser.available_coin));
			}
		}

		if (item.type == CoinListItem.TYPE_COIN && holder instanceof CoinViewHolder) {
			CoinViewHolder coinHolder = (CoinViewHolder) holder;
			coinHolder.bind(item);
		}

		if (item.type == CoinListItem.TYPE_MARQUEE && holder instanceof MarqueeViewHolder) {
			MarqueeViewHolder marqueeHolder = (MarqueeViewHolder) holder;
			marqueeHolder.bind(item);
		}
	}

	@Override
	public int getItemViewType(int position) {
		CoinListItem item = getItem(position);
		if (item != null) {
			return item.type;
		}

		// Out-of-range positions report the coin type, matching the switch default.
		return CoinListItem.TYPE_COIN;
	}

	@Nullable
	private CoinListItem getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public final void setCoins(List<TopupItemList.TopupCoinBean> coinList) {
		List<CoinListItem> userAndCoinList = new ArrayList<CoinListItem>();
		// The byte argument is ignored; this constructor always makes a header row.
		userAndCoinList.add(new CoinListItem((byte) 0));
		if (coinList != null && coinList.size() > 0) {
			for (TopupItemList.TopupCoinBean coinBean : coinList) {
				userAndCoinList.add(new CoinListItem(coinBean));
			}
		}

		// Drops the old header and coin rows but keeps the marquee row. Example: [header, coin A,
		// coin B, marquee] with setCoins([coin C]) becomes [marquee] here, then [header, coin C,
		// marquee] after the insert below.
		Iterator<CoinListItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			CoinListItem listItem = iterator.next();
			if (listItem.type != CoinListItem.TYPE_MARQUEE) {
				iterator.remove();
			}
		}

		// Inserting at index 0 keeps the marquee row last.
		items.addAll(0, userAndCoinList);
		// A full refresh is used because the number of coin rows can change.
		this.notifyDataSetChanged();
	}

	public final void updateMarquee(MarqueeList marqueeList) {
		// With no rows yet, the marquee row goes to index 0; a later setCoins puts the header and
		// the coins before it.
		if (items.size() <= 0) {
			items.add(new CoinListItem(marqueeList));
			this.notifyItemInserted(0);
			return;
		}

		// An existing marquee row is always last, so it is updated in place instead of a second
		// one being added.
		if (items.get(items.size() - 1).type == CoinListItem.TYPE_MARQUEE) {
			int position = items.size() - 1;
			items.get(position).marquee = marqueeList;
			this.notifyItemChanged(position);

		} else {
			int position = items.size();
			items.add(new CoinListItem(marqueeList));
			this.notifyItemInserted(position);
		}
	}

	public final void setClickListener(OnCoinClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Rebinds index 0, which is the header after setCoins, so the balance is read again from
	 * UserSession.
	 */
	public final void refreshUserRow() {
		this.notifyItemChanged(0);
	}

	public class CoinViewHolder extends RecyclerView.ViewHolder {
		TextView coinsText;

		TextView priceText;

		TextView originalPriceText;

		TextView hotSaleView;

		TextView giftText;

		/**
		 * Bean from the last bind, passed to the listener on tap; it is null if the row has not
		 * yet been bound with a coin.
		 */
		private TopupItemList.TopupCoinBean coinBean;

		public CoinViewHolder(View itemView) {
			super(itemView);

			coinsText = (TextView) itemView.findViewById(UserResources.id.tv_amount);
			priceText = (TextView) itemView.findViewById(UserResources.id.tv_price);
			originalPriceText = (TextView) itemView.findViewById(UserResources.id.tv_original_price);
			hotSaleView = (TextView) itemView.findViewById(UserResources.id.tv_hot_sale);
			giftText = (TextView) itemView.findViewById(UserResources.id.tv_gift);

			// setPaintFlags replaces every paint flag with strike-through alone, so anti-aliasing
			// is turned back on right after.
			originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalPriceText.getPaint().setAntiAlias(true);

			itemView.setOnClickListener(view -> onItemClick(view));
		}

		private void onItemClick(View view) {
			if (clickListener != null) {
				clickListener.onCoinClick(coinBean);
			}
		}

		public final void bind(CoinListItem item) {
			if (item == null || item.coinBean == null) {
				return;
			}

			coinBean = item.coinBean;

			coinsText.setText(PriceFormatter.formatAmount(coinBean.coins));
			FontUtils.getInstance().applyFont(coinsText, FontUtils.ROBOTO_BOLD_PATH);

			// Without packages there is no price to show: the badges are hidden, a fixed
			// placeholder price is set, and the method returns before the gift text is touched.
			if (ListUtils.isEmpty(item.coinBean.channel_packages)) {
				hotSaleView.setVisibility(View.GONE);
				originalPriceText.setVisibility(View.GONE);
				priceText.setText("000");
				return;
			}

			// Only the first package sets the row's price. A discounted_price above zero is shown
			// with the list price struck through beside it; otherwise only the list price shows.
			ChannelPackageBean packageBean = item.coinBean.channel_packages.get(0);
			if (packageBean.discounted_price > 0) {
				priceText.setText(PriceFormatter.formatWithCurrency(packageBean.currency, packageBean.discounted_price));

				originalPriceText.setVisibility(View.VISIBLE);
				originalPriceText.setText(PriceFormatter.formatWithCurrency(packageBean.currency, packageBean.price));

			} else {
				originalPriceText.setVisibility(View.GONE);
				priceText.setText(PriceFormatter.formatWithCurrency(packageBean.currency, packageBean.price));
			}

			hotSaleView.setVisibility(item.coinBean.isHotSale() ? View.VISIBLE : View.GONE);

			final TopupItemList.TopupCoinBean coinBean = this.coinBean;
			// The gift text is hidden when both gift counts are zero. Otherwise it is wrapped in
			// parentheses in one of three forms: VIP days only, coins only, or coins followed by a
			// space and the VIP days. Example: gift_coins 100 with gift_vip_days 0 gives "(" plus
			// the coin text with its icon plus ")".
			if (coinBean.gift_coins == 0 && coinBean.gift_vip_days == 0) {
				this.giftText.setVisibility(View.GONE);

			} else {
				this.giftText.setVisibility(View.VISIBLE);

				EmoticonText text = new EmoticonText();
				Resources res = this.giftText.getResources();

				if (coinBean.gift_coins == 0) {
					CharSequence vip = String.format(res.getString(UserResources.string.topup_gift_vip_days),
							coinBean.gift_vip_days);
					text.appendText("(" + vip + ")");

				} else if (coinBean.gift_vip_days == 0) {
					text.appendText("(").appendText(buildGiftText(this.giftText, coinBean, res)).appendText(")");

				} else {
					CharSequence vip = String.format(res.getString(UserResources.string.topup_gift_vip_days),
							coinBean.gift_vip_days);
					text.appendText("(").appendText(buildGiftText(this.giftText, coinBean, res))
							.appendText(" " + vip + ")");
				}

				this.giftText.setText(text);
			}
		}
	}

	// Replaces the coin placeholder inside the gift text with a small coin icon
	private static SpannableString buildGiftText(TextView textView, TopupItemList.TopupCoinBean coinBean, Resources res) {
		// The coin icon is sized to 11 dp, converted to pixels for this screen.
		int dp11 = ScreenUtils.dpToPx(textView.getContext(), 11.0F);
		ImageSpan imageSpan = SpanUtils.createImageSpan(textView.getContext(), UserResources.drawable.ic_topup_coin_small, dp11);

		String string = String.format(res.getString(UserResources.string.topup_gift_coins), coinBean.gift_coins);
		String searchStr = res.getString(UserResources.string.topup_coin_icon_placeholder);

		SpannableString spannableString = new SpannableString(string);
		// The formatted topup_gift_coins string must contain the placeholder text. The span covers
		// its first occurrence; if the placeholder is absent, indexOf returns -1 and setSpan
		// throws.
		spannableString.setSpan(imageSpan, string.indexOf(searchStr), string.indexOf(searchStr) + searchStr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	public class UserViewHolder extends RecyclerView.ViewHolder {
		TextView balanceText;

		TextView topupButton;

		public UserViewHolder(View itemView) {
			super(itemView);
			balanceText = (TextView) itemView.findViewById(UserResources.id.tv_balance);
			topupButton = (TextView) itemView.findViewById(UserResources.id.tv_topup);

			// Only the top-up button reports a click; this holder sets no listener on the row
			// itself.
			topupButton.setOnClickListener(view -> onTopupClick(view));
		}

		private void onTopupClick(View view) {
			if (clickListener != null) {
				clickListener.onUserRowClick();
			}
		}
	}

	private static final class MarqueeViewHolder extends RecyclerView.ViewHolder {
		private HorizontalMarqueeView marqueeView;

		private AbsRecyclerAdapter<MarqueeList.ListBean> adapter;

		public MarqueeViewHolder(View itemView) {
			super(itemView);
			// The root of the inflated marquee layout must be a HorizontalMarqueeView, because the
			// whole item view is cast to it.
			marqueeView = (HorizontalMarqueeView) itemView;

			adapter = new AbsRecyclerAdapter<MarqueeList.ListBean>(itemView.getContext()) {
				@Override
				public final int getItemType(MarqueeList.ListBean item) {
					return UserResources.layout.item_topup_coin_marquee_text;
				}

				// Wraps around so the marquee can scroll endlessly
				@Override
				public final MarqueeList.ListBean getItem(int i) {
					return getItems().get(i % getItems().size());
				}

				@Override
				public final void bind(ViewHolderHelper helper, MarqueeList.ListBean item, int position) {
					// Fills the topup_coin_marquee string with the entry's nick_name, its
					// currency, its price as text and its coin count.
					String text = marqueeView.getContext().getResources().getString(
							UserResources.string.topup_coin_marquee, item.nick_name, item.currency, "" + item.price, item.coins);

					helper.setText2(UserResources.id.tv_marquee, text);
				}

				@Override
				public final int getItemCount() {
					// An empty list reports zero rows. Otherwise the count is Integer.MAX_VALUE
					// and getItem maps each position back into the list with a modulo, so the
					// marquee never reaches an end.
					if (getItems().size() <= 0) {
						return 0;
					}

					return Integer.MAX_VALUE;
				}
			};

			marqueeView.setAdapter(adapter);

			// Scrolling runs only while the row is attached to a window, and restarts on reattach
			// only when there are entries to show.
			marqueeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public final void onViewAttachedToWindow(View v) {
					if (adapter.getItems().size() > 0) {
						marqueeView.start();
					}
				}

				@Override
				public final void onViewDetachedFromWindow(View v) {
					marqueeView.stop();
				}
			});
		}

		public final void bind(CoinListItem item) {
			// item.marquee must be non-null here because its items are read directly; an empty
			// list hides the row.
			if (ListUtils.isNotEmpty(item.marquee.items)) {
				adapter.replaceItems(item.marquee.items);

				// 1073741823 is Integer.MAX_VALUE / 2, the middle of the endless range. With three
				// entries, 1073741823 % 3 is 0, so scrolling starts on the first entry.
				marqueeView.scrollToPosition(1073741823);
				marqueeView.start();
				marqueeView.setVisibility(View.VISIBLE);

			} else {
				marqueeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One row of the list: type picks the view type and decides which of coinBean or marquee is
	 * set; header rows carry neither.
	 */
	private static final class CoinListItem {
		public static final int TYPE_USER = 0;

		public static final int TYPE_COIN = 1;

		public static final int TYPE_MARQUEE = 2;

		public int type = TYPE_USER;

		public TopupItemList.TopupCoinBean coinBean;

		public MarqueeList marquee;

		private CoinListItem() {
		}

		public CoinListItem(byte _type) {
			type = TYPE_USER;
		}

		public CoinListItem(TopupItemList.TopupCoinBean _coin) {
			type = TYPE_COIN;
			coinBean = _coin;
		}

		public CoinListItem(MarqueeList _marquee) {
			type = TYPE_MARQUEE;
			marquee = _marquee;
		}
	}

	/**
	 * Click callbacks; onCoinClick receives the bean last bound to the tapped row.
	 */
	public interface OnCoinClickListener {

		void onUserRowClick();

		void onCoinClick(TopupItemList.TopupCoinBean coinBean);
	}
}
