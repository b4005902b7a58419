package com.module.user.order.entity;

import java.util.List;

/** One page of the order history, as /iap/order/history returns it. */
public class OrdersResult {
    public List<Order> items;

    /** One order: its id, product, creation time (ms), price with currency and status text. */
    public static class Order {
        public String order_id;
        public String product_name;
        public long create_time;
        public double price;
        public String currency;
        public String status_desc;
    }
}
