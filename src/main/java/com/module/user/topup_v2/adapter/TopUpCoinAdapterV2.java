/*
 * Feeds a top-up screen's RecyclerView with a flat list of ListItem entries kept in a fixed order:
 * one header at position 0, then one row per coin package, then at most one marquee row at the
 * end. setCoinItems rebuilds the header and coin rows while keeping the marquee, and setMarquee
 * adds or updates the trailing marquee row, so the two can be called in either order. Each entry's
 * type doubles as its view type, which picks the holder that is created and the bind path that is
 * taken. Clicks on the header button and on coin rows go to the Listener registered through
 * setListener.
 */
package com.module.user.topup_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollelix.android.common.adapter.AbsRecyclerAdapter;
import com.sollelix.android.common.adapter.ViewHolderHelper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.view.HorizontalMarqueeView;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.ServerUrls;
import com.module.user.UserResources;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.MarqueeList;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopUpCoinAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Backing list in header, coins, marquee order; only setCoinItems and setMarquee change it,
     * and they also send the matching change notifications.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Receives header and coin clicks; while it is null, clicks are ignored.
     */
    private Listener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TopUpCoinAdapterV2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type values come from getItemViewType, so they are ListItem constants; COIN and any
        // unknown value both get a coin row.
        switch (type) {
            case ListItem.TOP_ITEM: {
                return new UserViewHolder(inflater.inflate(UserResources.LayoutIds.topup_user_header, parent, false));
            }
            case ListItem.MARQUEE: {
                return new MarqueeViewHolder(inflater.inflate(UserResources.LayoutIds.topup_marquee, parent, false));
            }
            default: {
                return new CoinViewHolder(inflater.inflate(UserResources.LayoutIds.topup_coin_item, parent, false));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for a position outside the list, and then nothing is bound.
        ListItem item = getItem(position);
        if (item == null) {
            return;
        }

        // Each branch checks both the entry type and the holder class, so a mismatched pair is
        // left unbound rather than cast.
        if (item.type == ListItem.TOP_ITEM && holder instanceof UserViewHolder) {
            UserViewHolder userVH = (UserViewHolder) holder;
            // The balance is read from the session at bind time, and refreshHeader rebinds this
            // row when it changes. When nobody is logged in, the text is not touched.
            if (UserSession.isLoggedIn()) {
                userVH.availableCoinsText.setText(String.valueOf(UserSession.currentUser.available_coin));
            }
        }

        if (item.type == ListItem.COIN && holder instanceof CoinViewHolder) {
            CoinViewHolder coinVH = (CoinViewHolder) holder;
            coinVH.bind(item);
        }

        if (item.type == ListItem.MARQUEE && holder instanceof MarqueeViewHolder) {
            MarqueeViewHolder marqueeVH = (MarqueeViewHolder) holder;
            marqueeVH.bind(item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        if (item != null) {
            return item.type;
        }
        // Out-of-range positions fall back to the coin type, which matches the default branch of
        // onCreateViewHolder.
        return ListItem.COIN;
    }

    private ListItem getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }

        return null;
    }

    public final void setCoinItems(List<TopupItemList.TopupCoinBean> coins) {
        List<ListItem> coinItems = new ArrayList<>();
        // A header entry is always added, so a null or empty coin list still leaves one row.
        coinItems.add(new ListItem((byte) 0));
        if (coins != null && coins.size() > 0) {
            for (TopupItemList.TopupCoinBean coin : coins) {
                coinItems.add(new ListItem(coin));
            }
        }

        // clear old coins
        Iterator<ListItem> iterator = items.iterator();
        // Drops the old header and coins but keeps any marquee entry. That entry ends up after the
        // new rows because they are inserted at index 0. For example, [header, coin, marquee]
        // given three new coins becomes [header, coin, coin, coin, marquee].
        while (iterator.hasNext()) {
            ListItem item = iterator.next();
            if (item.type != ListItem.MARQUEE) {
                iterator.remove();
            }
        }

        // add new coins
        items.addAll(0, coinItems);

        // The whole list is notified because the row count before and after can differ.
        notifyDataSetChanged();
    }

    public final void setMarquee(MarqueeList marqueeList) {
        // With an empty list the marquee becomes the only entry; a later setCoinItems puts the
        // header and coins in front of it.
        if (items.size() <= 0) {
            items.add(new ListItem(marqueeList));
            notifyItemInserted(0);
            return;
        }
        // The marquee only ever sits at the tail, so checking the last entry is enough to update
        // it in place instead of adding a second one.
        if (items.get(items.size() - 1).type == ListItem.MARQUEE) {
            int position = items.size() - 1;
            items.get(position).marquee = marqueeList;
            notifyItemChanged(position);
            return;
        }

        // Otherwise the marquee is appended after the header and coins.
        int size = items.size();
        items.add(new ListItem(marqueeList));
        notifyItemInserted(size);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void refreshHeader() {
        // Position 0 holds the header once setCoinItems has run, so this rebinds it and rereads
        // the session balance.
        notifyItemChanged(0);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        TextView availableCoinsText;
        TextView topupButton;

        public UserViewHolder(View view) {
            super(view);

            availableCoinsText = view.findViewById(UserResources.ViewIds.available_coins);
            topupButton = view.findViewById(UserResources.ViewIds.topup_button);

            // The adapter's listener is read at click time, so setListener can be called after
            // holders already exist.
            topupButton.setOnClickListener(v -> onTopupClick(v));
        }

        private void onTopupClick(View view) {
            if (listener != null) {
                listener.onTopupClicked();
            }
        }
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder {
        TextView coinsText;
        TextView vipDaysText;
        TextView giftCoinsText;
        TextView priceText;
        TextView saleBadge;
        AppCompatImageView coinImage;

        /**
         * Set by bind and passed to the listener on click; it stays null until the holder is first
         * bound.
         */
        private TopupItemList.TopupCoinBean coin;

        public CoinViewHolder(View view) {
            super(view);

            coinsText = view.findViewById(UserResources.ViewIds.coins);
            priceText = view.findViewById(UserResources.ViewIds.price);
            saleBadge = view.findViewById(UserResources.ViewIds.hot_sale);
            vipDaysText = view.findViewById(UserResources.ViewIds.vip_days);
            giftCoinsText = view.findViewById(UserResources.ViewIds.gift_coins);
            coinImage = view.findViewById(UserResources.ViewIds.coin_image);

            view.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            if (listener != null) {
                listener.onCoinClicked(coin);
            }
        }

        /**
         * Fills the row from the entry's coin bean; an entry without a bean is skipped.
         */
        public final void bind(ListItem item) {
            if (item == null || item.coinBean == null) {
                return;
            }

            this.coin = item.coinBean;

            coinsText.setText(PriceFormatter.formatAmount(coin.coins));
            FontUtils.getInstance().applyFont(coinsText, FontUtils.ROBOTO_BOLD_PATH);

            // Gift coins are shown only when positive. Otherwise the view is hidden, so a recycled
            // row does not keep the previous text.
            if (coin.gift_coins > 0) {
                giftCoinsText.setVisibility(View.VISIBLE);
                giftCoinsText.setText(String.format(giftCoinsText.getResources().getString(UserResources.Strings.gift_coins_format), coin.gift_coins));
            }
            else {
                giftCoinsText.setVisibility(View.GONE);
            }

            // Without channel packages the row shows a fixed price text and returns here. The
            // VIP-days, image and badge steps below then do not run for this row.
            if (ListUtils.isEmpty(item.coinBean.channel_packages)) {
                saleBadge.setVisibility(View.GONE);
                priceText.setText("000");
                return;
            }

            // Only the first channel package is used, and a positive discounted_price wins over
            // price. Example: currency USD, price 5.99 and discounted_price 4.99 give USD, a
            // space, then 4.99 as formatted by PriceFormatter.
            ChannelPackageBean channel = item.coinBean.channel_packages.get(0);
            if (channel.discounted_price > 0) {
                priceText.setText(PriceFormatter.formatWithCurrency(channel.currency, channel.discounted_price));
            } else {
                priceText.setText(PriceFormatter.formatWithCurrency(channel.currency, channel.price));
            }

            FontUtils.getInstance().applyFont(priceText, FontUtils.ROBOTO_BOLD_PATH);

            // Bonus VIP days follow the same show-or-hide rule as gift coins.
            if (coin.gift_vip_days > 0) {
                vipDaysText.setVisibility(View.VISIBLE);
                vipDaysText.setText(String.format(vipDaysText.getContext().getResources().getString(UserResources.Strings.gift_vip_days_format), coin.gift_vip_days));
            } else {
                vipDaysText.setVisibility(View.GONE);
            }

            // The picture path is turned into a download URL, and the placeholder drawable is
            // passed along with it.
            AppHelper.getInstance().loadImage(coinImage.getContext(), ServerUrls.getDownloadUrl(coin.pic), coinImage, UserResources.DrawableIds.coin_placeholder);

            saleBadge.setVisibility(item.coinBean.isHotSale() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static, so it has no access to the outer adapter or its listener.
     */
    private static final class MarqueeViewHolder extends RecyclerView.ViewHolder {
        private HorizontalMarqueeView marqueeView;
        private AbsRecyclerAdapter<MarqueeList.ListBean> adapter;

        public MarqueeViewHolder(View view) {
            super(view);

            marqueeView = (HorizontalMarqueeView) view;

            adapter = new AbsRecyclerAdapter<MarqueeList.ListBean>(view.getContext()) {
                @Override
                public final void bind(ViewHolderHelper vh, MarqueeList.ListBean item, int type) {
                    final String nickName = item.nick_name;
                    // The format string receives four arguments: nickname, currency, price as a
                    // string, and coin count.
                    vh.setText2(UserResources.ViewIds.marquee_text, marqueeView.getContext().getResources().getString(UserResources.Strings.marquee_purchase_format, nickName, item.currency, "" + item.price, item.coins));
                }

                // endless list: positions wrap around the real items
                @Override
                public final int getItemCount() {
                    // An empty marquee reports zero rows; otherwise the count is
                    // Integer.MAX_VALUE, so scrolling never reaches an end.
                    if (getItems().size() <= 0) {
                        return 0;
                    }
                    return Integer.MAX_VALUE;
                }

                @Override
                public final MarqueeList.ListBean getItem(int index) {
                    // Folds the huge position back into the real list. Example: with 3 items,
                    // index 7 maps to 7 % 3 = 1, the second item.
                    return getItems().get(index % getItems().size());
                }

                @Override
                public final int getItemType(MarqueeList.ListBean item) {
                    return UserResources.LayoutIds.topup_marquee_item;
                }
            };
            marqueeView.setAdapter(adapter);

            // Scrolling starts on attach only when items exist and stops on detach, so a row that
            // is off the window does not keep scrolling.
            marqueeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (adapter.getItems().size() > 0) {
                        marqueeView.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    marqueeView.stop();
                }
            });
        }

        public final void bind(ListItem item) {
            // Reads item.marquee.items directly, so the entry must carry a marquee list.
            if (ListUtils.isNotEmpty(item.marquee.items)) {
                adapter.replaceItems(item.marquee.items);

                // Starts in the middle of the endless range so the view can scroll far either way.
                // Integer.MAX_VALUE / 2 is 1073741823, which with 3 items maps to index 0, the
                // first item.
                marqueeView.scrollToPosition(Integer.MAX_VALUE / 2);
                marqueeView.start();
                marqueeView.setVisibility(View.VISIBLE);
            } else {
                // An empty list hides the row instead of showing a marquee with nothing to scroll.
                marqueeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks for the header's top-up button and for a tapped coin row.
     */
    public interface Listener {
        void onTopupClicked();
        void onCoinClicked(TopupItemList.TopupCoinBean coin);
    }

    public static final class ListItem {
        /**
         * These values are stored in each entry and returned unchanged as RecyclerView view types.
         */
        public static final int TOP_ITEM = 0;
        public static final int COIN = 1;
        public static final int MARQUEE = 2;

        public int type;
        public TopupItemList.TopupCoinBean coinBean;
        public MarqueeList marquee;

        private ListItem() {
        }

        /**
         * Creates the header entry; setCoinItems calls it with (byte) 0.
         */
        public ListItem(byte value) {
            this.type = TOP_ITEM;
        }

        public ListItem(TopupItemList.TopupCoinBean coin) {
            this.type = COIN;
            this.coinBean = coin;
        }

        public ListItem(MarqueeList marquee) {
            this.type = MARQUEE;
            this.marquee = marquee;
        }
    }
}
