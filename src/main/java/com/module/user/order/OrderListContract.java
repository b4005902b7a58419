/*
 * Defines the order list screen contract. The view either replaces its orders with showOrders or
 * adds a page with appendOrders, and hasMore tells it whether further pages exist.
 * OrderListCallback carries retry requests and tab switches in the other direction.
 */
package com.module.user.order;

import com.sollelix.android.common.delegate.callback.Callback2;
import com.module.user.order.entity.OrdersResult;

import java.util.List;

public final class OrderListContract {

    public interface OrderListView extends Callback2<OrderListCallback> {

        void showOrders(List<? extends OrdersResult.Order> data , boolean hasMore);

        void appendOrders(List<? extends OrdersResult.Order> data ,boolean hasMore);
    }

    public interface OrderListCallback {
        void onRetry();

        /**
         * tabIndex is the position of the tab the user switched to.
         */
        void onTabChanged(int tabIndex);
    }
}
