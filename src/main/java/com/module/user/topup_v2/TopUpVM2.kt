/*
 * Loads the top-up offers, the recent-deals marquee and a user asset refresh, and publishes the
 * results through LiveData for a screen to observe. The offer list is pruned in place by
 * filterTopupItems before it is posted, so observers only receive packages that have a matching
 * channel method. Payments go through a TopupController that is built on the first startPay from
 * the helper given to setGooglePayHelper. That helper must be set before startPay, and
 * enableVipMode must be called before refreshData for the marquee to request "vip" deals.
 */
package com.module.user.topup_v2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.mvvm.base.BaseViewModel
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.FailEntity
import com.module.user.topup.TopupController
import com.module.user.topup.api.TopupApi
import com.module.user.topup.entity.MarqueeList
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import java.util.HashMap

class TopUpVM2(app: Application) : BaseViewModel<Any?>(app) {
    val topupListLiveData = MutableLiveData<TopupItemList?>()
    val marqueeLiveData = MutableLiveData<MarqueeList?>()
    val availableCoinLiveData = MutableLiveData<Long>()
    /**
     * Carries the status code from TopupController's onStatus callback unchanged, so observers get
     * one value per status report.
     */
    val payResultLiveData = MutableLiveData<Int>()

    private val topupProtocol by lazy { TopupApi() }
    private val userProtocol by lazy { UserProtocol() }

    private var googlePayHelper: GooglePayTopUp? = null

    /**
     * Only ever switches from false to true, so once set, every later refreshData on this view
     * model asks for "vip" deals.
     */
    private var vipSelected = false

    /**
     * Created once and kept, so a helper passed to setGooglePayHelper after the first startPay
     * does not reach the existing controller.
     */
    private var payManager: TopupController? = null

    fun setGooglePayHelper(helper: GooglePayTopUp?) {
        googlePayHelper = helper
    }

    fun enableVipMode() {
        vipSelected = true
    }

    override fun handleEvent(eventWrapper: EventWrapper<*>?) {
        super.handleEvent(eventWrapper)
        // event 4102: refresh the coin balance from the current user
        if (eventWrapper != null && 4102 == eventWrapper.eventCode) {
            availableCoinLiveData.value = UserSession.getCurrentUser().available_coin
        }
    }

    fun startPay(context: BaseActivity, coinBean: TopupItemList.TopupCoinBean?, vipBean: TopupItemList.TopupVipBean?, hostId: String?, formType: Int) {
        // With no helper set, the call returns without any callback or error, so the screen gets
        // no feedback.
        val helper = googlePayHelper ?: return
        if (payManager == null) {
            payManager = TopupController(helper)
        }
        val pm = payManager ?: return
        pm.pay(context, coinBean, vipBean, hostId, formType, object : TopupController.PayCallback {
            override fun onStatus(resultState: Int) {
                payResultLiveData.value = resultState
            }

            override fun onFailure(fail: FailEntity?) {
                setErrorInfo(fail)
            }
        })
    }

    /**
     * Sends three independent requests, and their callbacks can arrive in any order, so each one
     * updates only its own LiveData.
     */
    fun refreshData() {
        topupProtocol.fetchTopupItems(object : TopupApi.TopupListCallback {
            override fun onSuccess(data: TopupItemList?) {
                if (data != null) {
                    // Filtering happens before the post so observers never see packages without a
                    // payable channel.
                    filterTopupItems(data)
                    topupListLiveData.value = data
                }
            }

            override fun onFailure(fail: FailEntity?) {
                setErrorInfo(fail)
            }
        })
        val type = if (vipSelected) "vip" else "coin"
        topupProtocol.fetchRecentDeals(type, object : TopupApi.RecentDealsCallback {
            override fun onSuccess(data: MarqueeList?) {
                if (data != null) {
                    marqueeLiveData.value = data
                }
            }

            override fun onFailure(fail: FailEntity?) {
                setErrorInfo(fail)
            }
        })
        // Its result is not handled here; the coin balance is updated only through handleEvent.
        userProtocol.refreshAsset()
    }

    companion object {
        @JvmStatic
        fun filterTopupItems(data: TopupItemList) {
            // With no channels, nothing can be paid for, so both offer lists are emptied, but not
            // nulled.
            if (ListUtils.isEmpty(data.channels)) {
                data.vip_items?.clear()
                data.top_up_items?.clear()
                return
            }

            // Keys are channel and method joined by "#", for example channel "gp" and method
            // "card" give "gp#card". If a key appears twice, the later method wins.
            val models = HashMap<String, TopupItemList.ChannelMethodBean>()
            if (data.channels != null) {
                for (bean in data.channels) {
                    for (method in bean.methods) {
                        models[bean.channel + "#" + method.method] = method
                    }
                }
            }

            // filter top_up_items
            if (data.top_up_items != null) {
                val iterator1 = data.top_up_items.iterator()
                while (iterator1.hasNext()) {
                    val packageBean = iterator1.next()
                    if (ListUtils.isEmpty(packageBean.channel_packages)) {
                        iterator1.remove()
                        continue
                    }
                    val iterator2 = packageBean.channel_packages.iterator()
                    while (iterator2.hasNext()) {
                        val channelPackageBean = iterator2.next()
                        // A channel package whose channel#method has no entry is dropped, and a
                        // matched one takes its pic from the method.
                        val model = models[channelPackageBean.channel + "#" + channelPackageBean.method]
                        if (model == null) {
                            iterator2.remove()
                            continue
                        }
                        channelPackageBean.pic = model.pic
                    }
                    // A package whose channel packages were all dropped is removed too. If two of
                    // its channel packages have only one match, the package stays with that one.
                    if (ListUtils.isEmpty(packageBean.channel_packages)) {
                        iterator1.remove()
                    }
                }
            }

            // filter vip_items
            if (data.vip_items != null) {
                // Applies the same rules as top_up_items to the VIP packages.
                val iterator1 = data.vip_items.iterator()
                while (iterator1.hasNext()) {
                    val packageBean = iterator1.next()
                    if (ListUtils.isEmpty(packageBean.channel_packages)) {
                        iterator1.remove()
                        continue
                    }
                    val iterator2 = packageBean.channel_packages.iterator()
                    while (iterator2.hasNext()) {
                        val channelPackageBean = iterator2.next()
                        val model = models[channelPackageBean.channel + "#" + channelPackageBean.method]
                        if (model == null) {
                            iterator2.remove()
                            continue
                        }
                        channelPackageBean.pic = model.pic
                    }
                    if (ListUtils.isEmpty(packageBean.channel_packages)) {
                        iterator1.remove()
                    }
                }
            }
        }
    }
}
