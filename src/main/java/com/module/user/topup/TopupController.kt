/*
 * Drives a top-up purchase from the product choice to the result dialog. pay picks the channel
 * package. It does this directly when there is exactly one, or through TopupChannelDialog
 * otherwise. startPayment and requestOrder then reduce the coin or VIP bean to order fields and
 * ask TopupApi to create an order. OrderPaymentCallback receives the order and runs either the
 * Google Pay flow through delegate or a browser page, reporting progress to PayCallback as codes
 * 1, 2 and 3. The companion object holds the statistics, server notification, sync and result
 * dialog helpers that these paths share.
 */
package com.module.user.topup

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.manager.TaskManager
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.SpanUtils
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.common.webview.BrowserActivity
import com.sollelix.android.global.sync.SyncManager
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.GuestIdentity
import com.sollelix.android.protocols.base.ResultEntity
import com.sollelix.android.statistics.StatisticsReporter
import com.sollelix.android.statistics.StatisticsStore
import com.sollelix.android.statistics.TopUpStatisticsReporter
import com.module.user.R
import com.module.user.topup.entity.ChannelPackageBean
import com.module.user.topup.entity.OrderEntity
import com.module.user.topup.entity.TopupItemList.TopupCoinBean
import com.module.user.topup.entity.TopupItemList.TopupVipBean
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup.api.TopupApi

/**
 * delegate performs the purchase for packages whose isGoogleWallet is true; the controller keeps
 * no per-purchase state, so each purchase's data travels inside its own OrderPaymentCallback.
 */
class TopupController(val delegate: GooglePayTopUp) {
    /**
     * Both protocol objects are created on first use and then reused for every purchase made
     * through this controller.
     */
    private val userProtocol: UserProtocol by lazy { UserProtocol() }
    private val topUpProtocol: TopupApi by lazy { TopupApi() }

    /**
     * Codes reach onStatus only from OrderPaymentCallback, so one purchase sees 1 and then either
     * 2 or 3; a web return that is not RESULT_OK sends nothing after 1.
     */
    interface PayCallback {
        /**
         * 1.订单创建成功
         * 2.支付完
         * 3.支付失败
         */
        fun onStatus(type: Int)
        /**
         * Called after onStatus(3) when order creation fails, and directly from pay with code -2
         * when neither bean is given.
         */
        fun onFailure(error: FailEntity?)
    }

    /**
     * Normally only one bean is given; if both are, the VIP bean decides the packages and, in
     * startPayment, isVip. Nothing happens without a signed-in user.
     */
    fun pay(context: BaseActivity, topupCoinBean: TopupCoinBean?, topupVipBean: TopupVipBean?, couponCode: String?, orderType: Int, listener: PayCallback) {
        if (UserSession.currentUser == null) return
        // A VIP product is refused while vip_effect_end_ms is negative: a tips dialog is shown and
        // the method returns without calling listener.
        if (UserSession.currentUser.vip_effect_end_ms < 0 && topupVipBean != null && "vip" == topupVipBean.product_type) {
            context.run {
                AlertDialogBuilder2.with(this)
                    .singleButton()
                    .setTitle(getString(R.string.module_user_vip_tips_title))
                    .setMessage(getString(R.string.module_user_vip_tips_message))
                    .setPositiveText(getString(R.string.module_user_confirm))
                    .show()
            }
            return
        }
        // Example: a coin bean with packages [A] and no VIP bean gives [A], so A is paid at once;
        // with packages [A, B] the user must choose one.
        val packages = if (topupVipBean == null) topupCoinBean?.channel_packages else topupVipBean.channel_packages
        // A null or empty package list falls through to the dialog, the same as a list of two or
        // more.
        if (packages != null && packages.size == 1) {
            // Progress is shown before the order request; OrderPaymentCallback dismisses it on
            // success.
            context.showProgress(context.getString(R.string.module_user_loading))
            startPayment(context, topupCoinBean, topupVipBean, packages[0], couponCode, orderType, listener)
            return
        }
        val topupChannelDialog = TopupChannelDialog(context)
        topupChannelDialog.setListener(object : TopupChannelDialog.ChannelPackageListener {
            override fun onPackageConfirmed(packageBean: ChannelPackageBean?) {
                context.showProgress(context.getString(R.string.module_user_loading))
                // The package chosen in the dialog takes the same path as the single-package
                // shortcut.
                startPayment(context, topupCoinBean, topupVipBean, packageBean!!, couponCode, orderType, listener)
            }
        })
        // If the activity is not created, no dialog appears and listener gets no call.
        if (!context.isActivityCreated) return
        if (topupVipBean != null) {
            topupChannelDialog.showForVip(topupVipBean)
        } else if (topupCoinBean != null) {
            topupChannelDialog.showForCoin(topupCoinBean)
        } else {
            // Reached only when both beans are null; only onFailure is called, with no status
            // code.
            listener.onFailure(FailEntity(-2, "类型为空"))
        }
    }

    /**
     * 使用选定的渠道包发起支付
     */
    private fun startPayment(context: BaseActivity, topupCoinBean: TopupCoinBean?, topupVipBean: TopupVipBean?, packageBean: ChannelPackageBean, couponCode: String?, orderType: Int?, pCallback: PayCallback) {
        // isVip depends only on the VIP bean, while product id and type prefer the coin bean's
        // values when they are non-empty. Example: an empty coin product_id with VIP product_id
        // "v1" gives "v1".
        val isVip = topupVipBean != null
        val productId = if (StringUtils.isEmpty(topupCoinBean?.product_id)) {
            topupVipBean?.product_id
        } else {
            topupCoinBean?.product_id
        }
        val productType = if (StringUtils.isEmpty(topupCoinBean?.product_type)) {
            topupVipBean?.product_type
        } else {
            topupCoinBean?.product_type
        }
        // The count not being bought stays 0: a VIP purchase sends coins 0, and a coin purchase
        // records vipDays 0.
        val coins = topupCoinBean?.coins ?: 0
        val vipDays = topupVipBean?.vip_days ?: 0
        requestOrder(context, isVip, productId, productType, coins, vipDays, packageBean, couponCode, orderType, pCallback)
    }

    private fun requestOrder(context: BaseActivity, isVip: Boolean, productId: String?, productType: String?, coins: Int, vipDays: Int, packageBean: ChannelPackageBean, couponCode: String?, orderType: Int?, pCallback: PayCallback) {
        // The callback carries product id, order type, coins, VIP days and the VIP flag, which the
        // payment flow and the statistics need once the order exists.
        topUpProtocol.createOrder(packageBean, productId, productType, coins, couponCode, OrderPaymentCallback(pCallback, context, packageBean, productId, orderType, coins, vipDays, isVip))
    }

    /**
     * Called after every confirmed payment so the user's assets are fetched again.
     */
    fun refreshUserAsset() = userProtocol.refreshAsset()

    /**
     * Inner so it can reach delegate and topUpProtocol; each order request gets its own instance.
     * listener is nullable, so every call to it is guarded.
     */
    inner class OrderPaymentCallback(
            private val listener: PayCallback?,
            private val activity: BaseActivity,
            private val packageBean: ChannelPackageBean,
            private val productId: String?,
            private val orderType: Int?,
            private val coins: Int,
            private val vipDays: Int,
            private val hasVip: Boolean) : TopupApi.OrderCallback {
        override fun onSuccess(entity: OrderEntity?) {
            // Status 1 and the progress dismissal come before the payment step, even when entity
            // is null; a null entity starts neither flow, but the order is still tracked below.
            listener?.onStatus(1)
            activity.dismissProgress()

            if (packageBean.isGoogleWallet) {
                entity?.apply {
                    try {
                        // The Google Pay result is a plain string; only "success" counts, and
                        // anything else gives status 3, as does an exception thrown by
                        // startPurchase.
                        delegate.startPurchase(productId, order_id, object : GooglePayTopUp.ResultCallback {
                            override fun onResult(s: String) {
                                if (s != "success") {
                                    listener?.onStatus(3)
                                    return
                                }
                                // On success the user is marked as paid, then statistics, asset
                                // refresh, status 2 and the pay_success sync follow in that order.
                                UserSession.getCurrentUser().is_payed = 1
                                trackPaySuccess(activity, orderType, coins, vipDays, hasVip)
                                refreshUserAsset()
                                listener?.onStatus(2)
                                SyncManager.getInstance().sync("pay_success")
                            }
                        })
                    } catch (e: Exception) {
                        LogHelper.error("TopupVM", "", e)
                        listener?.onStatus(3)
                    }
                }
            } else {
                entity?.apply {
                    // The web flow opens the order's redirect_url in BrowserActivity and reads the
                    // outcome from the "result" extra of the returned intent.
                    activity.startActivityWithCallback(BrowserActivity.createIntent(activity, redirect_url), object : BaseActivity.OnActivityResultListener {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            // A result code other than RESULT_OK reports no status to listener; it
                            // only reaches the server as user_cancel below.
                            if (resultCode == Activity.RESULT_OK) {
                                val s = data?.extras?.getString("result")
                                // 网页支付返回 pending / processing 也按成功处理
                                if (s != null && (s == "success" || s == "pending" || s == "processing")) {
                                    UserSession.getCurrentUser().is_payed = 1
                                    trackPaySuccess(activity, orderType, coins, vipDays, hasVip)
                                    refreshUserAsset()
                                    listener?.onStatus(2)
                                    SyncManager.getInstance().sync("pay_success")
                                } else {
                                    listener?.onStatus(3)
                                }
                            }
                            // Runs on every return from the browser, paid or not, passing the
                            // "data" extra as the method argument; only the web flow notifies the
                            // server this way.
                            updateOrderStatus(topUpProtocol, order_id, if (resultCode == Activity.RESULT_OK) "pay_return" else "user_cancel", data?.extras?.getString("data"))
                        }
                    })
                }
            }
            // Order statistics and the order-created sync run once per created order, right after
            // the chosen flow is started and whatever its outcome.
            TopupStatistics.trackOrder(orderType!!, hasVip)
            syncOrderCreated(hasVip)
        }

        // Order creation failed, so no payment flow starts, and status 3 is sent before the error
        // itself.
        override fun onFailure(error: FailEntity) {
            listener?.onStatus(3)
            listener?.onFailure(error)
        }
    }

    /**
     * The helpers here hold no state and need no controller instance; the private ones are still
     * reachable from OrderPaymentCallback.
     */
    companion object PaymentResultDialogs {
        fun trackPaySuccess(context: BaseActivity, orderType: Int?, coins: Int, vipDays: Int, vip: Boolean) {
            // A null orderType is recorded as 0.
            val type = orderType ?: 0
            // Read on the calling thread before the task is queued, so the background task sees
            // whether the user had bought VIP at this moment.
            val freshIdentity = !UserSession.getCurrentUser().hasBuyVip()
            // All reporting runs away from the calling thread through TaskManager.
            TaskManager.getInstance().execute(Runnable {
                TopupStatistics.trackOrderSuccess(type, vip)
                TopupStatistics.trackTopup(type, coins, vipDays, vip)
                // Only for users without a VIP purchase: each conversion event carries its
                // matching stored count, and the last one carries the current cloud time.
                if (freshIdentity) {
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "list", "", "", StatisticsStore.getCountString("novip_click_count_recommend_item"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "item", "red", "", StatisticsStore.getCountString("novip_click_count_unread_chat_message"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "receive", "video", "invited", StatisticsStore.getCountString("novip_click_count_receive_invited_video_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "receive", "voice", "invited", StatisticsStore.getCountString("novip_click_count_receive_invited_voice_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "receive", "video", "auto", StatisticsStore.getCountString("novip_click_count_receive_auto_video_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "receive", "voice", "auto", StatisticsStore.getCountString("novip_click_count_receive_auto_voice_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "refuse", "video", "invited", StatisticsStore.getCountString("novip_click_count_refuse_invited_video_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "refuse", "voice", "invited", StatisticsStore.getCountString("novip_click_count_refuse_invited_voice_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "refuse", "video", "auto", StatisticsStore.getCountString("novip_click_count_refuse_auto_video_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "refuse", "voice", "auto", StatisticsStore.getCountString("novip_click_count_refuse_auto_voice_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "launch", "video", "", StatisticsStore.getCountString("novip_click_count_launch_video_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "launch", "voice", "", StatisticsStore.getCountString("novip_click_count_launch_voice_chat"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "reg-time", "", "", StatisticsStore.getCountString("novip_time_user_register"), "")
                    StatisticsReporter.reportTempEvent(context.application, "conversion", "vip-time", "", "", GuestIdentity.getCloudTimeMillis().toString(), "")
                }
            })
        }

        /**
         * The server's answer is only logged and never reaches PayCallback.
         */
        private fun updateOrderStatus(protocol: TopupApi, orderId: String, event: String, method: String?) {
            LogHelper.debug("updateOrderStatus", "orderId:$orderId ----event:$event ------data:$method")
            protocol.notifyAppEvent(orderId, event, method, object : TopupApi.NotifyCallback {
                override fun onSuccess(entity: ResultEntity) {
                    LogHelper.debug("updateOrderStatus", "onSuccess:$entity")
                }

                override fun onFailure(error: FailEntity) {
                    LogHelper.warn("updateOrderStatus", "onFailure:$error")
                }
            })
        }

        /**
         * Picks the sync key by purchase kind; called once per created order.
         */
        private fun syncOrderCreated(vip: Boolean) {
            if (vip) {
                SyncManager.getInstance().sync("create_vip_purchase_order")
            } else {
                SyncManager.getInstance().sync("create_coin_purchase_order")
            }
        }

        /**
         * JvmStatic lets Java call this overload as a static method; with no VIP bean it shows the
         * coin-style success message.
         */
        @JvmStatic
        fun showResult(context: BaseActivity, type: Int?) {
            showResult(context, type, null)
        }

        /**
         * Maps a PayCallback status code to a dialog: 2 shows success and 3 shows failure, while
         * any other value, including 1 or null, only dismisses progress.
         */
        fun showResult(context: BaseActivity, type: Int?, vipBean: TopupVipBean?) {
            context.dismissProgress()
            when (type) {
                2 -> {
                    // Pending top-up statistics are reported before the success dialog is built.
                    TopUpStatisticsReporter.reportAll()
                    val title: String
                    val content: CharSequence
                    var negative: CharSequence = ""
                    // With a VIP bean the message states vip_gift_coins next to a coin icon and
                    // the delay tip becomes the subtitle; without one the delay tip is the message
                    // itself.
                    if (vipBean != null) {
                        title = context.getString(R.string.module_user_payment_success)
                        val coinIconSize = ScreenUtils.dpToPx(context, 11f)
                        val icon = SpanUtils.createImageSpan(context, R.drawable.module_user_ic_coin, coinIconSize)
                        val giftCoin = context.getString(R.string.module_user_top_up_success_msg)
                        val message = String.format(giftCoin, vipBean.vip_gift_coins)
                        val tag = context.getString(R.string.module_user_coin_present_image_icon)
                        val spannable = SpannableString(message)
                        // The icon covers the first occurrence of the tag text. Example: a tag 4
                        // characters long found at index 10 gives a span from 10 to 14.
                        spannable.setSpan(icon, message.indexOf(tag), message.indexOf(tag) + tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        content = spannable
                        negative = context.resources.getString(R.string.module_user_top_up_pay_delay_arrival_tips)
                    } else {
                        title = context.resources.getString(R.string.module_user_topup_success)
                        content = context.resources.getString(R.string.module_user_top_up_pay_delay_arrival_tips)
                    }
                    AlertDialogBuilder2.with(context)
                        .setIcon(R.drawable.module_user_ic_dialog_success)
                        .setTitle(title)
                        .setPositiveText(context.resources.getString(R.string.module_user_confirm))
                        .singleButton()
                        .setMessage(content)
                        .setSubtitle(negative)
                        .show()
                    // Sets the hosting activity's result to OK so whoever started it can tell that
                    // a payment succeeded.
                    context.setResult(Activity.RESULT_OK)
                }
                3 -> {
                    // A failure shows only a message and a confirm button, with no title and no
                    // change to the activity result.
                    AlertDialogBuilder2.with(context)
                        .setIcon(R.drawable.module_user_ic_dialog_failed)
                        .setMessage(context.resources.getString(R.string.module_user_payment_failed))
                        .setPositiveText(context.resources.getString(R.string.module_user_confirm))
                        .singleButton()
                        .show()
                }
            }
        }
    }
}
