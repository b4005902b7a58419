/*
 * Feeds a RecyclerView with a top-up screen laid out as header, VIP package rows, an optional
 * marquee row and footer. Each row is an AdapterItem whose itemType (3, 1 or 4, 2, 0) picks both
 * the layout and the view holder. setVipBeans rebuilds the whole list. setMarquee updates or
 * inserts the marquee row in place and also stores it, so a later setVipBeans puts it back just
 * before the footer. VIP rows price from their bean's first channel package, and isVipEnabled
 * decides which of two price layouts they use.
 */
package com.module.user.topup_v2.adapter;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.view.HorizontalMarqueeView;
import com.sollelix.android.global.ConfigManager;
import com.module.user.UserResources;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.MarqueeList;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class TopUpVipAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; setVipBeans always puts the footer (type 0) last, and setMarquee
     * relies on that to find the marquee slot.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Holders read this on every click rather than capturing it, so setting it after rows exist
     * still takes effect.
     */
    private OnVipClickListener listener;
    private LayoutInflater inflater;

    /**
     * One row: itemType 0 footer, 1 VIP, 2 marquee, 3 header, 4 VIP bean with negative vip_days;
     * only the field matching the type is filled.
     */
    private static final class AdapterItem {
        public int itemType;
        public TopupItemList.TopupVipBean vipBean;
        public MarqueeList marquee;

        private AdapterItem() {
        }

        public AdapterItem(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Starts as a VIP row; setVipBeans switches it to 4 afterwards when vip_days is negative.
         */
        public AdapterItem(TopupItemList.TopupVipBean vipBean) {
            this.itemType = 1;
            this.vipBean = vipBean;
        }

        public AdapterItem(MarqueeList marquee) {
            this.itemType = 2;
            this.marquee = marquee;
        }
    }

    public TopUpVipAdapterV2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 shares the default branch, so any unknown type falls back to the VIP layout;
        // header and footer both use the plain UserViewHolder with different layouts.
        switch (viewType) {
            case 1:
            default:
                return new VIPViewHolder(
                        inflater.inflate(UserResources.LayoutIds.item_topup_vip, parent, false));
            case 2:
                return new MarqueeViewHolder(
                        inflater.inflate(UserResources.LayoutIds.item_topup_marquee, parent, false));
            case 3:
                return new UserViewHolder(
                        inflater.inflate(UserResources.LayoutIds.item_topup_header, parent, false));
            case 4:
                return new VIPLifeTimeViewHolder(
                        inflater.inflate(UserResources.LayoutIds.item_topup_vip_lifetime, parent, false));
            case 0:
                return new UserViewHolder(
                        inflater.inflate(UserResources.LayoutIds.item_topup_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = getItem(position);
        if (item == null) return;
        // Types 0 and 3 get no data, since header and footer layouts are static; the instanceof
        // checks keep a holder from being bound with another type's item.
        if (item.itemType == 0 && holder instanceof UserViewHolder) {
            //do nothing for user
        }
        else if (item.itemType == 1 && holder instanceof VIPViewHolder) {
            ((VIPViewHolder) holder).bind(item);
        }
        else if (item.itemType == 4 && holder instanceof VIPLifeTimeViewHolder) {
            ((VIPLifeTimeViewHolder) holder).bind(item);
        }
        else if (item.itemType == 2 && holder instanceof MarqueeViewHolder) {
            ((MarqueeViewHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 1, matching the VIP default in onCreateViewHolder.
        AdapterItem item = getItem(position);
        if (item != null) return item.itemType;
        else return 1;
    }


    /**
     * Returns null instead of throwing for positions outside the list; both callers check for it.
     */
    private AdapterItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shared by header and footer rows; it has no fields and onBindViewHolder never binds it.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public UserViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VIPViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView durationView;
        TextView priceView;
        TextView hotSaleTag;
        private TextView giftView;

        /**
         * Bean from the most recent bind; a click before any bind passes null to the listener.
         */
        private TopupItemList.TopupVipBean vipBean;

        public VIPViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(UserResources.ViewIds.tv_vip_desc);
            durationView = itemView.findViewById(UserResources.ViewIds.tv_vip_duration);
            priceView = itemView.findViewById(UserResources.ViewIds.tv_vip_price);
            hotSaleTag = itemView.findViewById(UserResources.ViewIds.tv_hot_sale);
            giftView = itemView.findViewById(UserResources.ViewIds.tv_gift_days);
            FontUtils.getInstance().applyFont(titleView, FontUtils.ROBOTO_BOLD_PATH);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                listener.onVipClick(vipBean);
            }
        }

        /**
         * All prices come from the first channel package, and discounted_price is used whenever it
         * is above 0, otherwise price; a bean with no packages only gets its title set.
         */
        public void bind(AdapterItem item) {
            if (item == null || item.vipBean == null) return;
            vipBean = item.vipBean;
            titleView.setText(vipBean.vip_desc);

            if (item.vipBean.channel_packages == null || item.vipBean.channel_packages.isEmpty()) return;
            ChannelPackageBean channelBean = item.vipBean.channel_packages.get(0);

            // Negative vip_days marks a lifetime bean, which gets fixed text instead of a price;
            // setVipBeans normally sends those beans to VIPLifeTimeViewHolder instead.
            if (vipBean.vip_days < 0) {
                durationView.setText(durationView.getResources().getString(UserResources.Strings.duration_text_lifetime));
            }
            else {
                String currency = "";
                String priceText = "";
                if (!TextUtils.isEmpty(channelBean.currency)) {
                    currency = channelBean.currency;
                }
                // Switch on: the line shows the full formatted price, a space, then
                // vip_days_format filled with the day count, e.g. price 90 and 90 days gives the
                // formatted 90 followed by the text for 90.
                if (isVipEnabled()) {
                    priceText =
                            PriceFormatter.formatWithCurrency(
                                    channelBean.currency,
                                    (channelBean.discounted_price > 0)
                                            ? channelBean.discounted_price
                                            : channelBean.price);
                    String d =
                            durationView.getResources().getString(UserResources.Strings.vip_days_format);
                    priceText += " " + (String.format(d, vipBean.vip_days));
                } else {
                    // Switch off: the line shows the daily price, rounded to one decimal and
                    // prefixed with the currency (empty when missing), e.g. 90 over 90 days gives
                    // currency + "1.0" inside vip_daily_price_format.
                    double total =
                            ((channelBean.discounted_price > 0)
                                    ? channelBean.discounted_price
                                    : channelBean.price);
                    double dailyPrice = total / vipBean.vip_days;
                    String dp = currency + String.format("%.1f", dailyPrice);
                    String d =
                            durationView.getResources().getString(UserResources.Strings.vip_daily_price_format);
                    priceText = String.format(d, dp);
                }
                durationView.setText(priceText);
            }

            if (ListUtils.isEmpty(item.vipBean.channel_packages)) {
                hotSaleTag.setVisibility(View.GONE);
                priceView.setText("000");
                return;
            }

            String totalPrice = "";

            // The price line swaps with the duration line. Switch on: a 30-day price, e.g. 90 over
            // 90 days is 1.0 a day, so "30.0", handed with the currency to
            // vip_monthly_price_format. Switch off: the full formatted price.
            if (isVipEnabled()) {
                double total =
                        ((channelBean.discounted_price > 0)
                                ? channelBean.discounted_price
                                : channelBean.price);
                double dailyPrice = total / vipBean.vip_days;
                double monthlyPrice = dailyPrice * 30;
                String monthlyPrice1 = String.format("%.1f", monthlyPrice);
                String per = priceView.getResources().getString(UserResources.Strings.vip_monthly_price_format);
                String pc =
                        (TextUtils.isEmpty(channelBean.currency)) ? "" : channelBean.currency;
                totalPrice = String.format(per, (pc), monthlyPrice1);
            } else {
                totalPrice =
                        PriceFormatter.formatWithCurrency(
                                channelBean.currency,
                                (channelBean.discounted_price > 0)
                                        ? channelBean.discounted_price
                                        : channelBean.price);
            }
            priceView.setText(totalPrice);

            // Visibility is set both ways so a recycled row does not keep another bean's gift
            // line.
            if (vipBean.gift_vip_days > 0) {
                giftView.setVisibility(View.VISIBLE);
                giftView.setText(
                        String.format(
                                giftView.getContext().getResources().getString(UserResources.Strings.vip_gift_days_format),
                                vipBean.gift_vip_days));
            } else {
                giftView.setVisibility(View.GONE);
            }

            hotSaleTag.setVisibility(item.vipBean.isHotSale() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Row for beans with negative vip_days: shows only the first package's price, discounted when
     * above 0, and reports clicks the same way as VIPViewHolder.
     */
    public class VIPLifeTimeViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;

        private TopupItemList.TopupVipBean vipBean;

        public VIPLifeTimeViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(UserResources.ViewIds.tv_vip_price);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                listener.onVipClick(vipBean);
            }
        }

        public void bind(AdapterItem item) {
            if (item == null || item.vipBean == null) return;
            vipBean = item.vipBean;

            if (item.vipBean.channel_packages == null || item.vipBean.channel_packages.size() <= 0) return;
            ChannelPackageBean channelBean = item.vipBean.channel_packages.get(0);

            if (channelBean.discounted_price > 0) {
                priceView.setText(
                        PriceFormatter.formatWithCurrency(
                                channelBean.currency, channelBean.discounted_price));
            } else {
                priceView.setText(
                        PriceFormatter.formatWithCurrency(
                                channelBean.currency, channelBean.price));
            }
        }
    }

    /**
     * Static, so it does not touch the outer adapter's items or listener; it only drives its own
     * endless marquee list.
     */
    private static final class MarqueeViewHolder extends RecyclerView.ViewHolder {

        private HorizontalMarqueeView marqueeView;
        private AbsRecyclerAdapter<MarqueeList.ListBean> marqueeAdapter;

        public MarqueeViewHolder(View view) {
            super(view);
            marqueeView = view.findViewById(UserResources.ViewIds.marquee_view);

            marqueeAdapter =
                    new AbsRecyclerAdapter(view.getContext()) {
                        @Override
                        public int getItemCount() {
                            // An empty list reports 0 rows; otherwise Integer.MAX_VALUE rows make
                            // the marquee look endless.
                            if (getItems().size() <= 0) return 0;
                            else return Integer.MAX_VALUE;
                        }

                        @Override
                        public Object getItem(int position) {
                            // Wraps the huge position onto the real entries, e.g. 3 entries and
                            // position 7 give 7 % 3 = 1.
                            int actualPos = position % (getItems().size());
                            return getItems().get(actualPos);
                        }

                        @Override
                        public int getItemType(Object item) {
                            return UserResources.LayoutIds.item_marquee_text;
                        }

                        @Override
                        public void bind(
                                ViewHolderHelper viewHolder, Object item, int position) {
                            MarqueeList.ListBean listBean = (MarqueeList.ListBean) item;
                            // Each line fills marquee_vip_format with the entry's nick_name and
                            // vip_desc and gets marquee_text_color.
                            viewHolder.setTextSelected(
                                    UserResources.ViewIds.tv_marquee_text,
                                    marqueeView
                                            .getContext()
                                            .getResources()
                                            .getString(UserResources.Strings.marquee_vip_format, listBean.nick_name, listBean.vip_desc));
                            viewHolder.setTextColor2(UserResources.ViewIds.tv_marquee_text, ContextCompat.getColor(marqueeView.getContext(), UserResources.ColorIds.marquee_text_color));
                        }
                    };

            marqueeView.setAdapter(marqueeAdapter);
            // A recycled row that is attached again resumes scrolling only if it has entries, and
            // scrolling is stopped on detach so it does not run off screen.
            marqueeView.addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            if (marqueeAdapter.getItems().size() > 0) {
                                marqueeView.start();
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                            marqueeView.stop();
                        }
                    });
            marqueeView.setBackgroundResource(UserResources.DrawableIds.bg_marquee);
        }

        public void bind(AdapterItem item) {
            // Each bind replaces the entries before jumping into the wrapped list; an empty or
            // missing list hides the row instead.
            if (ListUtils.isNotEmpty(item.marquee.items)) {
                marqueeAdapter.replaceItems(item.marquee.items);
                // start in the middle of the endless list
                marqueeView.scrollToPosition(Integer.MAX_VALUE / 2);
                marqueeView.start();
                marqueeView.setVisibility(View.VISIBLE);
            } else {
                marqueeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last marquee given to setMarquee, possibly null; setVipBeans clears items, so it re-inserts
     * the row from this field.
     */
    MarqueeList marquee;

    /**
     * Rebuilds the rows and redraws everything with notifyDataSetChanged, e.g. two beans and a
     * stored marquee give [header, VIP, VIP, marquee, footer]. A null or empty list still yields
     * header and footer.
     */
    public final void setVipBeans(List<TopupItemList.TopupVipBean> vipBeans) {
        items.clear();
        List<AdapterItem> its = new ArrayList<>();
        its.add(new AdapterItem(3));
        if (vipBeans != null && vipBeans.size() > 0) {
            for (TopupItemList.TopupVipBean vipBean : vipBeans) {
                AdapterItem item = new AdapterItem(vipBean);
                // Negative vip_days moves the row to the lifetime layout.
                if (vipBean.vip_days < 0) item.itemType = 4;
                its.add(item);
            }
        }
        its.add(new AdapterItem(0));
        items.addAll(its);
        if (marquee != null) {
            // size() - 1 is the footer's index, so inserting there places the marquee just ahead
            // of it.
            items.add(items.size() - 1, new AdapterItem(marquee));
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the marquee for the next setVipBeans, then updates or adds the row and notifies only
     * that position.
     */
    public final void setMarquee(MarqueeList marquee) {

        this.marquee = marquee;

        // With no packages yet, the marquee becomes the only row.
        if (items.size() <= 0) {
            items.add(new AdapterItem(marquee));
            notifyItemInserted(0);
            return;
        }

        // A single item can only be a marquee added before any packages, so it is updated in
        // place.
        if (items.size() == 1 && items.get(0).itemType == 2) {
            items.get(0).marquee = marquee;
            notifyItemChanged(0);
            return;
        }

        // Assumes the footer is last, so an existing marquee sits just before it.
        int marqueePos = items.size() - 1;
        AdapterItem marqueeItem = items.get(marqueePos - 1);
        if (marqueeItem.itemType == 2) {
            items.get(marqueePos - 1).marquee = marquee;
            notifyItemChanged(marqueePos - 1);
        }
        else {
            marqueePos = items.size() - 1;
            // Inserted at the footer's index, pushing the footer down, e.g. [header, VIP, footer]
            // becomes [header, VIP, marquee, footer] with an insert notified at 2.
            items.add(items.size() - 1, new AdapterItem(marquee));
            notifyItemInserted(marqueePos);
        }
    }

    public final void setOnVipClickListener(OnVipClickListener listener) {
        this.listener = listener;
    }

    public interface OnVipClickListener {
        void onVipClick(TopupItemList.TopupVipBean vipBean);
    }

    /**
     * Read from ConfigManager on each call, so a changed setting shows at the next bind; a charge
     * UI value of 2 selects the total-plus-days and monthly-price layout.
     */
    public static boolean isVipEnabled() {
        return ConfigManager.getInstance().getVipChargeUi() == 2;
    }
}
