/*
 * Feeds the VIP top-up list with the same row scheme as the coin list: a header row at index 0,
 * one row per VIP item, and an optional marquee row kept last. setVips rebuilds the header and VIP
 * rows while keeping the marquee row, and updateMarquee adds or replaces that marquee row. Header
 * rows are inflated but never bound. VIP rows show the description, the duration, the first
 * package's price and any gift days. Tapping a VIP row reports its bean to the OnVipClickListener.
 */
package com.module.user.topup;

import android.content.Context;
import android.graphics.Paint;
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
import com.sollelix.android.common.view.HorizontalMarqueeView;
import com.module.user.UserResources;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.MarqueeList;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopupVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	private OnVipClickListener clickListener;

	/**
	 * setVips and updateMarquee keep this order: header first, then the VIP rows, then at most one
	 * marquee row, always last.
	 */
	private List<VipListItem> items = new ArrayList<>();

	public TopupVipAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		RecyclerView.ViewHolder viewHolder;
		// Unknown view types fall to the default label and get a VIP row.
		switch (type) {
			case VipListItem.TYPE_USER:
				viewHolder = new UserViewHolder(
						inflater.inflate(UserResources.layout.item_topup_vip_header, parent, false));
				break;

			case VipListItem.TYPE_VIP:
			default:
				viewHolder = new VIPViewHolder(
						inflater.inflate(UserResources.layout.item_topup_vip, parent, false));
				break;

			case VipListItem.TYPE_MARQUEE:
				viewHolder = new MarqueeViewHolder(
						inflater.inflate(UserResources.layout.item_topup_vip_marquee, parent, false));
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		VipListItem item = getItem(position);
		if (item == null) {
			return;
		}

		// Header rows are not bound here; their content comes only from the layout.
		if (item.type == VipListItem.TYPE_VIP && holder instanceof VIPViewHolder) {
			VIPViewHolder vipHolder = (VIPViewHolder) holder;
			vipHolder.bind(item);
		}

		if (item.type == VipListItem.TYPE_MARQUEE && holder instanceof MarqueeViewHolder) {
			MarqueeViewHolder marqueeHolder = (MarqueeViewHolder) holder;
			marqueeHolder.bind(item);
		}
	}

	@Override
	public int getItemViewType(int position) {
		VipListItem item = getItem(position);
		if (item != null) {
			return item.type;
		}

		// Out-of-range positions report the VIP type, matching the switch default.
		return VipListItem.TYPE_VIP;
	}

	@Nullable
	private VipListItem getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public final void setVips(List<TopupItemList.TopupVipBean> vipList) {
		List<VipListItem> newItems = new ArrayList<VipListItem>();
		// The byte argument is ignored; this constructor always makes a header row.
		newItems.add(new VipListItem((byte) 0));
		if (vipList != null && vipList.size() > 0) {
			for (TopupItemList.TopupVipBean vipBean : vipList) {
				newItems.add(new VipListItem(vipBean));
			}
		}

		// Keeps only the marquee row. Example: [header, vip A, marquee] with setVips([vip B, vip
		// C]) becomes [marquee], then [header, vip B, vip C, marquee].
		Iterator<VipListItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			VipListItem listItem = iterator.next();
			if (listItem.type != VipListItem.TYPE_MARQUEE) {
				iterator.remove();
			}
		}

		// Inserting at index 0 leaves the marquee row last; a full refresh is used because the row
		// count can change.
		items.addAll(0, newItems);
		this.notifyDataSetChanged();
	}

	public final void updateMarquee(MarqueeList marqueeList) {
		// With no rows yet, the marquee row goes to index 0, and rows from a later setVips are
		// inserted before it.
		if (items.size() <= 0) {
			items.add(new VipListItem(marqueeList));
			this.notifyItemInserted(0);
			return;
		}

		// A marquee row can only be last, so replacing it in place keeps a single one.
		if (items.get(items.size() - 1).type == VipListItem.TYPE_MARQUEE) {
			int position = items.size() - 1;
			items.get(position).marquee = marqueeList;
			this.notifyItemChanged(position);

		} else {
			int position = items.size();
			items.add(new VipListItem(marqueeList));
			this.notifyItemInserted(position);
		}
	}

	public final void setClickListener(OnVipClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public class VIPViewHolder extends RecyclerView.ViewHolder {
		TextView vipDescText;

		TextView dayText;

		TextView priceText;

		TextView originalPriceText;

		TextView hotSaleView;

		TextView giftText;

		/**
		 * Bean from the last bind, reported on tap; it is null before the first VIP bind.
		 */
		private TopupItemList.TopupVipBean vipBean;

		public VIPViewHolder(View itemView) {
			super(itemView);
			vipDescText = (TextView) itemView.findViewById(UserResources.id.tv_vip_desc);
			dayText = (TextView) itemView.findViewById(UserResources.id.tv_vip_days);
			priceText = (TextView) itemView.findViewById(UserResources.id.tv_price);
			originalPriceText = (TextView) itemView.findViewById(UserResources.id.tv_original_price);
			hotSaleView = (TextView) itemView.findViewById(UserResources.id.tv_hot_sale);
			giftText = (TextView) itemView.findViewById(UserResources.id.tv_vip_gift);

			FontUtils.getInstance().applyFont(vipDescText, FontUtils.ROBOTO_BOLD_PATH);

			// setPaintFlags leaves only strike-through set, so anti-aliasing is enabled again
			// after it.
			originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			originalPriceText.getPaint().setAntiAlias(true);

			itemView.setOnClickListener(view -> onItemClick(view));
		}

		private void onItemClick(View view) {
			if (clickListener != null) {
				clickListener.onVipClick(vipBean);
			}
		}

		public final void bind(VipListItem item) {
			if (item == null || item.vipBean == null) {
				return;
			}

			vipBean = item.vipBean;

			vipDescText.setText(vipBean.vip_desc);

			// A negative day count marks a permanent VIP
			if (vipBean.vip_days < 0) {
				dayText.setText(dayText.getResources().getString(UserResources.string.topup_vip_permanent));
			} else {
				// Zero also takes this branch and is shown as a count of days in the
				// topup_vip_days string.
				dayText.setText(dayText.getResources().getString(UserResources.string.topup_vip_days, vipBean.vip_days));
			}

			// Without packages, the badges are hidden, a fixed placeholder price is set, and the
			// method returns before the gift and hot-sale updates.
			if (ListUtils.isEmpty(item.vipBean.channel_packages)) {
				hotSaleView.setVisibility(View.GONE);
				originalPriceText.setVisibility(View.GONE);
				priceText.setText("000");
				return;
			}

			// The price comes from the first package only. A discounted_price above zero is shown
			// with the list price struck through; otherwise only the list price shows.
			ChannelPackageBean packageBean = item.vipBean.channel_packages.get(0);
			if (packageBean.discounted_price > 0) {
				priceText.setText(PriceFormatter.formatWithCurrency(packageBean.currency, packageBean.discounted_price));

				originalPriceText.setVisibility(View.VISIBLE);
				originalPriceText.setText(PriceFormatter.formatWithCurrency(packageBean.currency, packageBean.price));

			} else {
				originalPriceText.setVisibility(View.GONE);
				priceText.setText(PriceFormatter.formatWithCurrency(packageBean.currency, packageBean.price));
			}

			final TopupItemList.TopupVipBean vipInfo = this.vipBean;
			// Only a positive gift_vip_days shows the gift line; zero or a negative value hides
			// it.
			if (vipInfo.gift_vip_days > 0) {
				this.giftText.setVisibility(View.VISIBLE);
				this.giftText.setText(String.format(
						this.giftText.getContext().getResources().getString(UserResources.string.topup_vip_gift_days),
						vipInfo.gift_vip_days));

			} else {
				this.giftText.setVisibility(View.GONE);
			}

			hotSaleView.setVisibility(item.vipBean.isHotSale() ? View.VISIBLE : View.GONE);
		}
	}

	public class UserViewHolder extends RecyclerView.ViewHolder {
		public UserViewHolder(View itemView) {
			super(itemView);

		}
	}

	private static final class MarqueeViewHolder extends RecyclerView.ViewHolder {
		private HorizontalMarqueeView marqueeView;

		private AbsRecyclerAdapter<MarqueeList.ListBean> adapter;

		public MarqueeViewHolder(View itemView) {
			super(itemView);
			// The root of the marquee layout must be a HorizontalMarqueeView, because the item
			// view is cast to it.
			marqueeView = (HorizontalMarqueeView) itemView;

			adapter = new AbsRecyclerAdapter<MarqueeList.ListBean>(itemView.getContext()) {
				@Override
				public final int getItemType(MarqueeList.ListBean item) {
					return UserResources.layout.item_topup_vip_marquee_text;
				}

				// Wraps around so the marquee can scroll endlessly
				@Override
				public final MarqueeList.ListBean getItem(int i) {
					return getItems().get(i % getItems().size());
				}

				@Override
				public final void bind(ViewHolderHelper helper, MarqueeList.ListBean item, int i) {
					// Fills topup_vip_marquee with the entry's nick_name and vip_desc.
					String template = marqueeView.getContext().getResources().getString(
							UserResources.string.topup_vip_marquee, item.nick_name, item.vip_desc);

					helper.setText2(UserResources.id.tv_marquee, template);
				}

				@Override
				public final int getItemCount() {
					// Reports zero rows when empty; otherwise there are Integer.MAX_VALUE
					// positions, which getItem folds back into the list by modulo.
					if (getItems().size() <= 0) {
						return 0;
					}

					return Integer.MAX_VALUE;
				}
			};

			marqueeView.setAdapter(adapter);

			// Scrolling stops on detach and restarts on attach only if there are entries.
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

		public final void bind(VipListItem item) {
			// item.marquee must be non-null; an empty entry list hides the row instead of starting
			// it.
			if (ListUtils.isNotEmpty(item.marquee.items)) {
				adapter.replaceItems(item.marquee.items);

				// 1073741823 is Integer.MAX_VALUE / 2. With four entries, 1073741823 % 4 is 3, so
				// the first visible entry is the fourth.
				marqueeView.scrollToPosition(1073741823);
				marqueeView.start();
				marqueeView.setVisibility(View.VISIBLE);

			} else {
				marqueeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row model: type is the view type, vipBean is set only for VIP rows, and marquee is set only
	 * for marquee rows.
	 */
	private static final class VipListItem {
		public static final int TYPE_USER = 0;

		public static final int TYPE_VIP = 1;

		public static final int TYPE_MARQUEE = 2;

		public int type = TYPE_USER;

		public TopupItemList.TopupVipBean vipBean;

		public MarqueeList marquee;

		private VipListItem() {
		}

		public VipListItem(byte _type) {
			type = TYPE_USER;
		}

		public VipListItem(TopupItemList.TopupVipBean _vip) {
			type = TYPE_VIP;
			vipBean = _vip;
		}

		public VipListItem(MarqueeList _marquee) {
			type = TYPE_MARQUEE;
			marquee = _marquee;
		}
	}

	/**
	 * Tap callback for VIP rows; the bean is the one last bound to the tapped row, and the header
	 * has no callback.
	 */
	public interface OnVipClickListener {

		void onVipClick(TopupItemList.TopupVipBean vipBean);
	}
}
