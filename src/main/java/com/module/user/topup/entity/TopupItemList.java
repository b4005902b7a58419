/*
 * Holds the package list returned by fetchTopupItems: coin packages, VIP packages and payment
 * channels. Each coin or VIP package carries its own ChannelPackageBean options. One of these
 * options, with the package's product_id and product_type, is what createOrder takes.
 */
package com.module.user.topup.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class TopupItemList implements BaseEntity {

    public List<TopupCoinBean> top_up_items;
    public List<TopupVipBean> vip_items;
    public List<ChannelBean> channels;

    public static class TopupCoinBean implements BaseEntity {

        public String product_id;
        public String product_type;
        public int coins;
        public int gift_coins;
        public int hot_sale;
        public String pic;
        public int gift_vip_days;
        public List<ChannelPackageBean> channel_packages;

        /**
         * gift_coins, pic and gift_vip_days stay at 0 or null.
         */
        public TopupCoinBean(String product_id, String product_type, int coins, int hot_sale, List<ChannelPackageBean> channel_packages) {
            this.product_id = product_id;
            this.product_type = product_type;
            this.coins = coins;
            this.hot_sale = hot_sale;
            this.channel_packages = channel_packages;
        }

        /**
         * Same as the constructor above but also sets gift_coins. pic and gift_vip_days stay at
         * their defaults.
         */
        public TopupCoinBean(String product_id, String product_type, int coins, int gift_coins, int hot_sale, List<ChannelPackageBean> channel_packages) {
            this.product_id = product_id;
            this.product_type = product_type;
            this.coins = coins;
            this.hot_sale = hot_sale;
            this.channel_packages = channel_packages;
            this.gift_coins = gift_coins;
        }
        /**
         * Leaves every field at its default.
         */
        public TopupCoinBean() {}

        /**
         * Only the value 1 counts as a hot sale, so 0 or 2 both give false.
         */
        public boolean isHotSale() {
            return 1 == hot_sale;
        }
    }

    public static class TopupVipBean implements BaseEntity {

        public int vip_days;
        public int gift_vip_days;
        public int vip_gift_coins;
        public String product_id;
        public String product_type;
        public String vip_desc;
        public int hot_sale;
        public List<ChannelPackageBean> channel_packages;

        /**
         * gift_vip_days and vip_gift_coins stay at 0.
         */
        public TopupVipBean(int vip_days, String vip_desc, String product_id, String product_type, int hot_sale, List<ChannelPackageBean> channel_packages) {
            this.vip_days = vip_days;
            this.vip_desc = vip_desc;
            this.product_id = product_id;
            this.product_type = product_type;
            this.hot_sale = hot_sale;
            this.channel_packages = channel_packages;
        }

        /**
         * Only the value 1 counts as a hot sale.
         */
        public boolean isHotSale() {
            return 1 == hot_sale;
        }
    }

    /**
     * A payment channel with its display picture, link and text, and the methods it offers.
     */
    public static class ChannelBean implements BaseEntity {

        public String channel;
        public String pic;
        public String link;
        public String text;
        public List<ChannelMethodBean> methods;
    }

    /**
     * One method name within a channel, with its picture.
     */
    public static class ChannelMethodBean implements BaseEntity {
        public String method;
        public String pic;
    }
}
