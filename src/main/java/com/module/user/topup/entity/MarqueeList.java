/*
 * Holds the recent purchases returned by fetchRecentDeals, each with the buyer's nickname and id,
 * VIP text, price, currency and coins.
 */
package com.module.user.topup.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class MarqueeList implements BaseEntity {

    public List<ListBean> items;

    public static class ListBean implements BaseEntity {
        public String nick_name; //用户昵称
        public int user_id;
        public String vip_desc;
        public double price;
        public String currency;
        public int coins;

        /**
         * user_id and vip_desc are left at 0 and null.
         */
        public ListBean(String nick_name, double price, String currency, int coins) {
            this.nick_name = nick_name;
            this.price = price;
            this.currency = currency;
            this.coins = coins;
        }
    }
}
