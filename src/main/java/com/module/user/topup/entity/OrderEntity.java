/*
 * Order returned by createOrder: the order id, user id, status, price and redirect URL.
 */
package com.module.user.topup.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class OrderEntity implements BaseEntity {

    public String order_id;
    public int user_id;
    public int status;
    public float price;
    public String redirect_url;
}
