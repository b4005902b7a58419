/*
 * Loads the data for the top-up page and starts payments for the views that observe it.
 * refreshData fires three separate requests: the item list, the recent-deals marquee, and an asset
 * refresh. Results and failures come back through LiveData and the inherited setErrorInfo. Before
 * the item list is published, bindChannelPics filters it in place. pay lazily builds one
 * TopupController from the helper set through setPayHelper, and it forwards that controller's
 * status codes to payResultData. enableVipMode only changes which marquee mode is asked for.
 */
package com.module.user.topup

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.mvvm.base.BaseViewModel
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.module.user.topup.entity.MarqueeList
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup.api.TopupApi

/**
 * 充值页面 ViewModel
 * 支持两种模式: 金币充值 / VIP 充值
 */
class TopupVM(app: Application) : BaseViewModel<Any?>(app) {

    /**
     * These streams are written with setValue, which LiveData only allows on the main thread; the
     * getters expose the mutable objects themselves.
     */
    private val topUpItemsData: MutableLiveData<TopupItemList?> = MutableLiveData<TopupItemList?>()
    private val marqueeData: MutableLiveData<MarqueeList?> = MutableLiveData<MarqueeList?>()
    private val userCoinData: MutableLiveData<Long?> = MutableLiveData<Long?>()
    private val payResultData: MutableLiveData<Int?> = MutableLiveData<Int?>()

    private var payHelper: GooglePayTopUp? = null
    /**
     * Built at the first pay call from the helper held at that time and then reused, so a later
     * setPayHelper does not replace it.
     */
    private var payManager: TopupController? = null
    /**
     * Only picks the marquee mode string; nothing here sets it back to false.
     */
    private var vipMode: Boolean = false

    /**
     * Lazy, so neither API object is built until refreshData first reads it.
     */
    private val topupProtocolLazy = lazy { TopupApi() }
    private val userProtocolLazy = lazy { UserProtocol() }

    fun getTopUpItems(): MutableLiveData<TopupItemList?> = topUpItemsData
    fun getMarquee(): MutableLiveData<MarqueeList?> = marqueeData
    fun getUserCoin(): MutableLiveData<Long?> = userCoinData
    fun getPayResult(): MutableLiveData<Int?> = payResultData

    fun setPayHelper(helper: GooglePayTopUp?) {
        this.payHelper = helper
    }

    fun enableVipMode() {
        this.vipMode = true
    }

    override fun handleEvent(eventWrapper: EventWrapper<*>?) {
        super.handleEvent(eventWrapper)
        // Only for event code 4102 is the balance re-read from the current session user; other
        // events go to the base class alone.
        if (eventWrapper != null && 4102 == eventWrapper.eventCode) {
            userCoinData.value = UserSession.getCurrentUser().available_coin
        }
    }

    fun pay(
        context: BaseActivity,
        coinBean: TopupItemList.TopupCoinBean?,
        vipBean: TopupItemList.TopupVipBean?,
        hostId: String?,
        formType: Int
    ) {
        // With no helper set, the call returns and no status or error is emitted.
        val helper = payHelper ?: return
        if (payManager == null) {
            payManager = TopupController(helper)
        }
        // Status codes go to payResultData unchanged, while failures share errorInfo with the load
        // failures from refreshData.
        payManager?.pay(context, coinBean, vipBean, hostId, formType, object : TopupController.PayCallback {
            override fun onStatus(code: Int) {
                payResultData.value = code
            }

            override fun onFailure(entity: FailEntity?) {
                setErrorInfo(entity)
            }
        })
    }

    /**
     * The three requests have no order between them, and each failure calls setErrorInfo, so one
     * refresh can emit up to two errors.
     */
    fun refreshData() {
        val api = topupProtocol

        api.fetchTopupItems(object : TopupApi.TopupListCallback {
            override fun onSuccess(result: TopupItemList?) {
                // A null success leaves the previous list in place; filtering happens before
                // publishing, so observers never see unmatched packages.
                if (result != null) {
                    bindChannelPics(result)
                    topUpItemsData.value = result
                }
            }

            override fun onFailure(entity: FailEntity?) {
                setErrorInfo(entity)
            }
        })

        val mode = if (vipMode) "vip" else "coin"
        api.fetchRecentDeals(mode, object : TopupApi.RecentDealsCallback {
            override fun onSuccess(result: MarqueeList?) {
                if (result != null) {
                    marqueeData.value = result
                }
            }

            override fun onFailure(entity: FailEntity?) {
                setErrorInfo(entity)
            }
        })

        // The result of the asset refresh is not handled here; the balance changes only through
        // the event in handleEvent.
        userProtocol.refreshAsset()
    }

    private val topupProtocol: TopupApi
        get() = topupProtocolLazy.value

    private val userProtocol: UserProtocol
        get() = userProtocolLazy.value

    companion object {
        private const val MODE_COIN: Int = 1
        private const val MODE_VIP: Int = 2
        private const val MODE_MONTHLY: Int = 3

        /**
         * 将渠道图片信息绑定到套餐项，并移除找不到对应渠道的套餐
         */
        fun bindChannelPics(data: TopupItemList) {
            // Each key joins channel and method with '#'; if two methods give the same key, the
            // later one replaces the earlier.
            val channelPicMap = HashMap<String?, TopupItemList.ChannelMethodBean?>()
            val channels = data.channels
            // With null channels the map stays empty, so every package in a non-empty list is
            // removed below.
            if (channels != null) {
                for (channel in channels) {
                    for (method in channel.methods) {
                        val key = "${channel.channel}#${method.method}"
                        channelPicMap[key] = method
                    }
                }
            }

            val coinItems = data.top_up_items
            if (coinItems != null) {
                for (item in coinItems) {
                    // Items whose package list ListUtils.isEmpty reports as empty are skipped and
                    // kept as they are.
                    if (ListUtils.isEmpty(item.channel_packages)) continue
                    val iterator = item.channel_packages.iterator()
                    while (iterator.hasNext()) {
                        val pkg = iterator.next()
                        // Example: a channel "g" with one method "card" gives the key "g#card"; a
                        // package with channel "g" and method "wallet" finds no match and is
                        // removed.
                        val channelMethod = channelPicMap["${pkg.channel}#${pkg.method}"]
                        if (channelMethod == null) {
                            // Removal goes through the iterator, so the item's own list is changed
                            // in place during the loop.
                            iterator.remove()
                        } else {
                            pkg.pic = channelMethod.pic
                        }
                    }
                }
            }

            // VIP items get the same filtering and pic copying as the coin items above, using the
            // same map.
            val vipItems = data.vip_items
            if (vipItems != null) {
                for (item in vipItems) {
                    if (ListUtils.isEmpty(item.channel_packages)) continue
                    val iterator = item.channel_packages.iterator()
                    while (iterator.hasNext()) {
                        val pkg = iterator.next()
                        val channelMethod = channelPicMap["${pkg.channel}#${pkg.method}"]
                        if (channelMethod == null) {
                            iterator.remove()
                        } else {
                            pkg.pic = channelMethod.pic
                        }
                    }
                }
            }
        }
    }
}
