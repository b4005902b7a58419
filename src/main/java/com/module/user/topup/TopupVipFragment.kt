/*
 * Shows a refreshable list of VIP top-up items, starts a purchase when one is tapped, and presents
 * the payment outcome. initView wires the adapter, refresh wrapper and loading/retry delegate,
 * then observes view model streams for items, payment results, marquee text and errors. The pay
 * helper must be set through setPayHelper before initView runs, because it is handed to the view
 * model only there. The tapped item is kept so the result dialog can refer to it.
 */
package com.module.user.topup

import com.a.livedata.observe
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryDelegate
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.mvvm.base.BaseFragment
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.common.view.WrapContentLinearLayoutManager
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserTopupVipFragmentBinding
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup.utils.TopupMainItemDecoration

class TopupVipFragment : BaseFragment<ModuleUserTopupVipFragmentBinding, TopupVM>() {

    /**
     * Read only once, in initView, so a helper set after the view is built never reaches the view
     * model.
     */
    private var payHelper: GooglePayTopUp? = null

    /**
     * Overwritten on every tap before pay is called, so the result dialog refers to the most
     * recently tapped item; it stays null until a first tap.
     */
    private var selectedBean: TopupItemList.TopupVipBean? = null

    /**
     * Starts when the fragment object is constructed, not when its view is built, and is zeroed
     * after the first report.
     */
    private var loadStartTime: Long = System.currentTimeMillis();

    fun setPayHelper(helper: GooglePayTopUp?) {
        payHelper = helper
    }

    override fun getLayoutId(): Int {
        return UserResources.LayoutIds.module_user_topup_vip_fragment
    }

    override fun initView() {
        super.initView()
        viewModel.enableVipMode()

        val adapter = TopupVipAdapter(activity)
        adapter.setClickListener(ItemClickListener())

        binding.recyclerVips.layoutManager = WrapContentLinearLayoutManager(activity)
        binding.recyclerVips.addItemDecoration(TopupMainItemDecoration(activity, 12))
        binding.recyclerVips.adapter = adapter

        val refreshWrapper = RefreshLoadMoreWrapper()
        refreshWrapper.init(activity, binding.refreshLayout)
        refreshWrapper.bind(binding.recyclerVips, null)
        refreshWrapper.setRefreshListener { viewModel.refreshData() }
        refreshWrapper.setLoadMoreEnabled(true)

        // Every delivery ends the pull-to-refresh animation and replaces the adapter's list; a
        // null value passes null vip items to the adapter.
        observe(viewModel.getTopUpItems()) {
            refreshWrapper.finishRefresh()

            showContent()
            adapter.setVips(it?.vip_items)

            reportLoadCost()
        }
        observe(viewModel.getPayResult()) {
            dealPayResult(it)
        }
        observe(viewModel.getMarquee()) {
            if (it != null) {
                adapter.updateMarquee(it)
            }
        }

        val retryAndLoadingDelegate = LoadingAndRetryDelegate()
        retryAndLoadingDelegate.setRetryAction { viewModel.refreshData() }
        bindLoadingManager(binding.layoutRoot, retryAndLoadingDelegate)
        observe(viewModel.errorInfo) {
            // An already loaded list stays visible when a later refresh fails; the empty state
            // appears only if no items were ever received.
            if (viewModel.getTopUpItems().value == null) {
                showEmpty()
            }
            refreshWrapper.finishRefresh()
            dismissProgress()
            ToastUtils.makeToast(activity, it?.message, 1)
        }

        viewModel.setPayHelper(payHelper)

        // The loading view is shown before the first request so it covers the initial load, and
        // the retry action repeats that same request.
        showLoading()
        viewModel.refreshData()
    }

    // Reports the time from creation until the first list load, only once.
    fun reportLoadCost() {
        // For example, a start of 1000 and a load at 1800 report a cost of 800 ms; the zeroed
        // start then skips every later load.
        if (loadStartTime > 0) {
            val curTime = System.currentTimeMillis()
            val cost = curTime - loadStartTime
            LogHelper.debug("TopupVipFragment", "cost:$cost")

            StatisticsReporter.reportVisitTimed(
                AppHelper.getContext(),
                "charge",
                "load",
                "vip",
                null,
                null,
                null,
                cost
            )

            loadStartTime = 0
        }
    }

    private fun dealPayResult(integer: Int?) {
        TopupController.PaymentResultDialogs.showResult(
            activity as BaseActivity,
            integer,
            selectedBean
        )
    }

    private inner class ItemClickListener : TopupVipAdapter.OnVipClickListener {

        override fun onVipClick(bean: TopupItemList.TopupVipBean) {
            selectedBean = bean
            viewModel.pay(
                activity as BaseActivity,
                null,
                bean,
                arguments?.getString("hostId"),
                arguments?.getInt("formType") ?: 0
            )
        }
    }
}
