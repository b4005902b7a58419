/*
 * Requests the new-VIP list from the cloud server, identifying the caller by the session's user id
 * and access token. The outcome of requestMap is translated into Callback2. Transport failures
 * pass through unchanged. A response that is not a success becomes a FailEntity with code -1. A
 * successful body is parsed into TaskNewVipResult. The callback is nullable, so a null callback
 * still sends the request but drops the outcome.
 */
package com.module.user.task

import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.BaseProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ProtocolCallback
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.base.SortedMap

class TaskProtocol : BaseProtocol() {
    /**
     * Used only as the log tag for successful responses.
     */
    val resultKey = "result"

    fun requestNewVips(callback: Callback2?) {
        val url = ServerUrls.getCloudacUrl() + "/mohang/gappserv/anchortask/newvip/list"
        val params = SortedMap()
        // The user id is turned into a string through the template, since the params map takes
        // string values.
        params["__user_id"] = "${UserSession.getUserId()}"
        params["accessToken"] = UserSession.getAccessToken()

        requestMap(url, params, object : ProtocolCallback {
            override fun onFailure(failEntity: FailEntity) {
                callback?.onFail(failEntity)
            }

            override fun onSuccess(result: ResultEntity) {
                if (result.isSuccess()) {
                    LogHelper.d(resultKey, "result:$result")
                    // The parsed result is passed on as nullable, so callers must handle a null
                    // TaskNewVipResult even on success.
                    val resultData = parseEntity(result.body, TaskNewVipResult::class.java)
                    callback?.onSuccess(resultData)
                } else {
                    // The server's own failure details are not carried over; every unsuccessful
                    // response reaches the caller as code -1 with the same message.
                    callback?.onFail(FailEntity(-1, "data is null"))
                }
            }
        })
    }

    /**
     * Receives the result of requestNewVips; onSuccess may get null, while onFail always gets a
     * FailEntity.
     */
    interface Callback2 {
        fun onFail(failEntity: FailEntity)
        fun onSuccess(result: TaskNewVipResult?)
    }
}
