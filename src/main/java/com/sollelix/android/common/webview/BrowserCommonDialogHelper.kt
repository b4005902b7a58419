/*
 * Shows a native alert described by a JSON request from the web bridge and answers the bridge
 * callback with the outcome. The optional title, msg, sub_msg, confirm and cancel strings fill the
 * builder, and a missing or empty one leaves the builder's default. Confirm answers at once, and
 * the dismiss listener answers any other close. Both go through reportResult on one shared result
 * object, whose body tells them apart. An exception during setup is logged and no answer is sent.
 */
package com.sollelix.android.common.webview

import android.content.DialogInterface
import android.text.TextUtils
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.common.webview.jsbridge.WVJBWebView
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class BrowserCommonDialogHelper(activity: BaseActivity) {
    /**
     * Held weakly so a pending dialog request does not keep the activity alive; once the activity
     * is collected the getter yields null.
     */
    private val activityRef: WeakReference<BaseActivity> = WeakReference(activity)
    private val activity: BaseActivity?
        get() = activityRef.get()

    fun show(data: JSONObject, callback: WVJBWebView.ResponseCallback) {
        try {
            val activity = activity
            // Returns without answering the callback when the activity is not yet created.
            if (!activity?.isActivityCreated!!) {
                return
            }
            val title = optString(data, "title")
            val subMsg = optString(data, "msg")
            val subSubMsg = optString(data, "sub_msg")
            val confirmText = optString(data, "confirm")
            val cancelText = optString(data, "cancel")

            val builder = AlertDialogBuilder2.create(activity)

            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title!!)
            }

            if (!TextUtils.isEmpty(subMsg)) {
                builder.setMessage(subMsg!!)
            }

            if (!TextUtils.isEmpty(subSubMsg)) {
                builder.setSubMessage(subSubMsg!!)
            }

            if (!TextUtils.isEmpty(confirmText)) {
                builder.setConfirmText(confirmText!!)
            }

            if (!TextUtils.isEmpty(cancelText)) {
                builder.setCancelText(cancelText!!)
            }
            val result = JSONObject()
            // code is always 0 and the outcome lives only in body, for example
            // {"code":0,"body":{"result":"confirm"}}.
            result.put("code", 0)

            builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    // Any close but confirm (cancel button, back key, close button) records the
                    // cancel outcome and answers the callback; confirm has answered already.
                    if (!result.has("body")) {
                        reportResult(result, false)
                        callback.onResult(result)
                    }
                }
            })
            builder.setOnConfirmListener(object : AlertDialogBuilder2.OnConfirmListener {
                override fun onConfirm() {
                    reportResult(result, true)
                    callback.onResult(result)
                }
            })
            builder.show()
        } catch (e: Exception) {
            LogHelper.errorWithCaller(TAG, e)
        }
    }

    companion object {
        private val TAG: String = "BrowserCommonDialogHelper"

        @JvmStatic
        private fun optString(obj: JSONObject, key: String): String? {
            // Returns null only when the key is absent; show then treats null and empty the same
            // through TextUtils.isEmpty.
            return if (obj.has(key)) obj.getString(key) else null
        }

        /**
         * 把关闭原因写入 result 的 body
         *
         * @param result   里面存储具体的数据
         * @param isOkOrNo true为点击了确定; false为取消
         */
        @JvmStatic
        fun reportResult(result: JSONObject, isOkOrNo: Boolean) {
            var body = JSONObject()
            try {
                body.put("result", if (isOkOrNo) "confirm" else "cancel")
                // Replaces any earlier body, so the last call decides the reported outcome.
                result.put("body", body)
            } catch (e: JSONException) {
                LogHelper.errorWithCaller(TAG, e)
            }
        }
    }
}
