/*
 * Requests one page of order history from a server endpoint under the cloud URL and passes the
 * parsed orders to a listener. postFailEvent builds the full URL and a sorted parameter map
 * holding the page and a fixed size of 10, then hands both to requestMap with an
 * OrderHistoryCallback wrapping the listener. On success the callback parses the body into
 * OrdersResult and forwards its items; on failure it only signals onFailure.
 */
package com.module.user.order.repository

import android.text.TextUtils
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.protocols.base.BaseProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.JsonUtil
import com.sollelix.android.protocols.base.ProtocolCallback
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.base.SortedMap
import com.module.user.order.entity.OrdersResult

class OrderHistoryProtocol : BaseProtocol() {
    companion object {
        const val TAG = "OrderProtocol"
    }

    class OrderHistoryCallback(private val listener: OrderHistoryListener) :
        ProtocolCallback {
        override fun onFailure(failEntity: FailEntity) {
            // FailEntity details are dropped here, so the listener learns only that the request
            // failed.
            listener.onFailure()
        }

        override fun onSuccess(resultEntity: ResultEntity) {
            Logger.debug(TAG, "result:$resultEntity")
            // The whole body is parsed as OrdersResult, but only its items list reaches the
            // listener, and the listener's signature allows that list to be null.
            val result: OrdersResult = JsonUtil.fromJson2(resultEntity.body, OrdersResult::class.java)
            listener.onSuccess(result.items)
        }
    }

    interface OrderHistoryListener {
        fun onSuccess(pInfos: List<OrdersResult.Order>?)

        fun onFailure()
    }

    /**
     * When the cloud URL is empty this returns before any request, so neither listener method is
     * ever called. The page goes out as its decimal string, so page 3 is sent as "3".
     */
    fun postFailEvent(page: Int, callBack: OrderHistoryListener) {
        val url = ServerUrls.getCloudacUrl()
        if (TextUtils.isEmpty(url)) {
            return
        }
        val fullUrl: String = "$url/mohang/payserv/iap/order/history"
        val sortMap = SortedMap()
        sortMap["page"] = page.toString()
        // page size requested from the server
        val size: Int = 10
        sortMap["size"] = size.toString()
        val cb: ProtocolCallback = OrderHistoryCallback(callBack)
        requestMap(fullUrl, sortMap, cb)
    }
}
