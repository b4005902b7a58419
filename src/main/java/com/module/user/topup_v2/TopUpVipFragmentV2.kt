/*
 * Shows the VIP top-up screen, with its list, a marquee and pull-to-refresh, backed by a TopUpVM2.
 * initView switches the view model to VIP mode, wires the adapter, the refresh and retry actions
 * and the LiveData observers, styles the status bar and title, then hands over the Google Pay
 * helper and starts the first load. A VIP click goes to startPay, and the status that comes back
 * on payResultLiveData is passed, with the clicked package, to TopupController.showResult.
 * setGooglePayHelper must be called before initView, because the helper is only forwarded to the
 * view model there.
 */
package com.module.user.topup_v2

import android.os.Build
import android.view.View
import android.view.WindowManager
import com.a.livedata.observe
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryDelegate
import com.sollelix.android.common.helper.StatusBarUtils
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.mvvm.base.BaseFragment
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.common.view.TopTitleLayout
import com.sollelix.android.common.view.WrapContentLinearLayoutManager
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserTopupVipFragmentV2Binding
import com.module.user.topup.TopupController
import com.module.user.topup.entity.MarqueeList
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup_v2.adapter.TopUpVipAdapterV2

class TopUpVipFragmentV2 : BaseFragment<ModuleUserTopupVipFragmentV2Binding, TopUpVM2>() {
    /**
     * Starts at construction and is reset to 0 after the first report, so only the first list load
     * is timed.
     */
    private var loadStartTime: Long = System.currentTimeMillis()

    private var googlePayHelper: GooglePayTopUp? = null

    private var selectedVipBean: TopupItemList.TopupVipBean? = null

    fun setGooglePayHelper(helper: GooglePayTopUp?) {
        googlePayHelper = helper
    }

    override fun getLayoutId(): Int {
        return UserResources.LayoutIds.module_user_topup_vip_fragment_v2
    }

    override fun initView() {
        super.initView()
        // Must come before refreshData below so the marquee request uses the "vip" type.
        viewModel.enableVipMode()
        val adapter = TopUpVipAdapterV2(getActivity())
        adapter.setOnVipClickListener(object : TopUpVipAdapterV2.OnVipClickListener {
            override fun onVipClick(vipBean: TopupItemList.TopupVipBean?) {
                // Kept so dealPayResult can pass the bought package to TopupController.showResult.
                selectedVipBean = vipBean
                // Without arguments, hostId is null and formType defaults to 0.
                viewModel.startPay(getActivity() as BaseActivity, null, vipBean, arguments?.getString("hostId"), if (arguments == null) 0 else arguments!!.getInt("formType"))
            }
        })
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(getActivity())
        binding.recyclerView.adapter = adapter
        val refreshLoadMoreWrapper = RefreshLoadMoreWrapper()
        refreshLoadMoreWrapper.init(getActivity(), binding.swipeRefreshLayout)
        refreshLoadMoreWrapper.setRecyclerView(binding.recyclerView, null)
        refreshLoadMoreWrapper.setSwipeRefreshListener { viewModel.refreshData() }
        refreshLoadMoreWrapper.setRefreshEnabled(true)
        // Runs for every list posted, including pull-to-refresh reloads. The load cost is still
        // reported only once.
        observe(viewModel.topupListLiveData) { topupItemList: TopupItemList? ->
            refreshLoadMoreWrapper.stopRefresh()
            showContent()
            adapter.setVipBeans(topupItemList?.vip_items)
            reportLoadCost()
        }
        observe(viewModel.payResultLiveData) { payResult: Int? ->
            dealPayResult(payResult)
        }
        observe(viewModel.marqueeLiveData) { marquee: MarqueeList? ->
            if (marquee != null) {
                adapter.setMarquee(marquee)
            }
        }

        val manager = LoadingAndRetryDelegate()
        manager.setRetryAction { viewModel.refreshData() }
        bindLoadingManager(binding.rootLayout, manager)
        // The empty view is shown only if no list has arrived yet. Otherwise the current list
        // stays and only the toast and the stop of the spinners happen.
        observe(viewModel.errorInfo) { bussinessError ->
            if (viewModel.topupListLiveData.value == null) {
                showEmpty()
            }
            refreshLoadMoreWrapper.stopRefresh()
            dismissProgress()
            ToastUtils.makeToast(getActivity(), bussinessError?.message, 1)
        }
        // Throws if the fragment is not attached to an activity.
        val activity = getActivity()!!

        // make status bar transparent
        val mWindow = activity.window
        // On API 23 and above, the content is laid out under the status bar, which is made fully
        // transparent.
        if (Build.VERSION.SDK_INT >= 23) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView: View = mWindow.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            mWindow.statusBarColor = 0
        }
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setLightStatusBar(activity)
        }
        // The title layout may not be found, and then each styling call below is skipped.
        val layout = view?.findViewById<TopTitleLayout?>(UserResources.ViewIds.topTitleLayout)
        layout?.setTitle(getResources().getString(UserResources.Strings.topup_vip_title))
        layout?.setDividerVisible(false)
        layout?.setBackIconColor(getResources().getColor(UserResources.ColorIds.top_title_color))
        layout?.setTitleColor(getResources().getColor(UserResources.ColorIds.top_title_color))
        val titleBackground = layout?.findViewById<View?>(UserResources.ViewIds.top_title_background)
        titleBackground?.setBackgroundColor(getResources().getColor(android.R.color.transparent))
        // The helper is forwarded only here, so a later setGooglePayHelper call does not reach the
        // view model.
        viewModel.setGooglePayHelper(googlePayHelper)
        // The loading view stays until the first list or error arrives through the observers
        // above.
        showLoading()
        viewModel.refreshData()
    }

    fun reportLoadCost() {
        // A value of 0 means the report was already sent.
        if (loadStartTime > 0) {
            val loadCost = System.currentTimeMillis() - loadStartTime
            Logger.debug("TopupVipFragment", "cost:" + loadCost)
            StatisticsReporter.reportVisitTimed(AppHelper.getContext(), "charge", "load", "vip", null, null, null, loadCost)
            loadStartTime = 0
        }
    }

    private fun dealPayResult(payResult: Int?) {
        // Throws ClassCastException if the host activity is not a BaseActivity. A null payResult
        // is passed through as it is.
        val activity = getActivity() as BaseActivity
        TopupController.showResult(activity, payResult, selectedVipBean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
