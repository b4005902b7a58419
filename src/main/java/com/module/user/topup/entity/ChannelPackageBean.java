/*
 * Holds one payment option of a package: channel, method, currency, list and discounted price, and
 * a picture. createOrder reads these fields to fill the order request.
 */
package com.module.user.topup.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class ChannelPackageBean implements BaseEntity {

    public String channel;
    public String method;
    public String currency;
    public double price;

    public double discounted_price;
    public String pic;

    public ChannelPackageBean(String channel, String method, String currency, double price,
                              double discounted_price, String pic) {
        this.channel = channel;
        this.method = method;
        this.currency = currency;
        this.price = price;
        this.discounted_price = discounted_price;
        this.pic = pic;
    }

    /**
     * Matches "google" anywhere in the channel, ignoring case. A null channel gives false.
     */
    public boolean isGoogleWallet () {
        return channel != null && channel.toLowerCase().contains("google");
    }

    /**
     * Two options are equal when channel, method, currency and both prices match exactly. pic is
     * not compared.
     */
    @Override
    public boolean equals(Object obj) {
        ChannelPackageBean other = (ChannelPackageBean) obj;
        if (other == null) return false;
        return channel.equals(other.channel)
                && method.equals(other.method)
                && currency.equals(other.currency)
                && price == other.price
                && discounted_price == other.discounted_price;
    }
}
