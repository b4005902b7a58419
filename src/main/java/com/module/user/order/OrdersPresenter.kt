/*
 * Passes order-list requests from the view to OrderHistoryProtocol and routes each result back to
 * the view. Its constructor hands the presenter to the view through onResult, so the view can then
 * call onRetry and onTabChanged. onRetry always asks for page 1 and reports to appendOrders;
 * onTabChanged asks for the given page and reports to showOrders.
 */
package com.module.user.order

import com.module.user.order.entity.OrdersResult
import com.module.user.order.repository.OrderHistoryProtocol

class OrdersPresenter(private val mView: OrderListContract.OrderListView) : OrderListContract.OrderListCallback {

    private val mProtocol : OrderHistoryProtocol by lazy {
        OrderHistoryProtocol()
    }

    init {
        mView.onResult(this)
    }

    override fun onTabChanged(tab: Int) {
        requestOrders(tab, false)
    }

    override fun onRetry() {
        requestOrders(1, true)
    }

    private fun requestOrders(part: Int, append: Boolean){
        mProtocol.postFailEvent(if(append) 1 else part, object : OrderHistoryProtocol.OrderHistoryListener{
            override fun onSuccess(orders: List<OrdersResult.Order>?) {
                if(append){
                    mView.appendOrders(orders, true)
                } else {
                    mView.showOrders(orders, true)
                }
            }

            // A failure reaches the view as null orders with success set to false.
            override fun onFailure() {
                if(append){
                    mView.appendOrders(null, false)
                } else {
                    mView.showOrders(null, false)
                }
            }
        })
    }
}
