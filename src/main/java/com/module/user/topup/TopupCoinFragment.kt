/*
 * Shows the coin top-up list and connects its taps, pull-to-refresh and retry to TopupVM, which
 * does the loading and paying. Taps on a coin item go to viewModel.pay, pull-to-refresh and retry
 * go to refreshData, and the row at the top opens an H5 help dialog. Four LiveData streams drive
 * the adapter: items, marquee, balance and pay result. A fifth, errorInfo, switches to the empty
 * state and shows a toast. setGooglePayHelper has to be called before initView runs, because the
 * helper reaches the view model only once.
 */
package com.module.user.topup

import android.widget.Toast
import com.a.livedata.observe
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryDelegate
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.mvvm.base.BaseFragment
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.common.view.WrapContentLinearLayoutManager
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.common.webview.BrowserDialog
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserTopupCoinFragmentBinding
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup.utils.TopupMainItemDecoration

/**
 * 充值 - 金币 TAB
 */
class TopupCoinFragment : BaseFragment<ModuleUserTopupCoinFragmentBinding, TopupVM>() {

    /**
     * Set when the fragment is constructed; reportLoadCost zeroes it after the first report, so
     * only the first successful item load is timed.
     */
    private var loadStartTime: Long = System.currentTimeMillis()
    private var googlePayHelper: GooglePayTopUp? = null

    /**
     * The stored helper is passed to the view model only once, inside initView, so a call made
     * after initView never reaches TopupVM.
     */
    fun setGooglePayHelper(helper: GooglePayTopUp?) {
        this.googlePayHelper = helper
    }

    override fun getLayoutId(): Int {
        return UserResources.LayoutIds.module_user_topup_coin_fragment
    }

    override fun initView() {
        super.initView()

        val adapter = TopupCoinAdapter(activity)

        adapter.setClickListener(object : TopupCoinAdapter.OnCoinClickListener {
            override fun onCoinClick(item: TopupItemList.TopupCoinBean?) {
                if (item == null) return
                val baseActivity = (activity as BaseActivity?)!!
                // 透传页面参数
                val hostId = arguments?.getString("hostId")
                // Falls back to 0 when there is no arguments bundle; the VIP bean is always null
                // here, so only the tapped coin item is paid for.
                val formType = arguments?.getInt("formType") ?: 0
                viewModel.pay(baseActivity, item, null, hostId, formType)
            }

            override fun onUserRowClick() {
                // 弹出充值帮助页面（H5）
                val browserDialog = BrowserDialog().setTitle(resources.getString(UserResources.Strings.module_user_recharge_help_text))
                    .setContent("${ServerUrls.getH5Url()}/views/topup/help.html")
                // The help page URL is the H5 base URL plus a fixed path, shown as a child dialog
                // with an empty tag.
                browserDialog.show(childFragmentManager, "")
            }
        })

        binding.recyclerCoins.layoutManager = WrapContentLinearLayoutManager(activity)
        binding.recyclerCoins.addItemDecoration(TopupMainItemDecoration(activity))
        binding.recyclerCoins.adapter = adapter

        // 设置下拉刷新
        val refreshLoadMoreWrapper = RefreshLoadMoreWrapper()
        refreshLoadMoreWrapper.bind(activity, binding.refreshLayout)
        refreshLoadMoreWrapper.attachRecycler(binding.recyclerCoins, null)
        // Each pull re-runs all three requests in refreshData, not only the item list.
        refreshLoadMoreWrapper.setRefreshListener(viewModel::refreshData)
        refreshLoadMoreWrapper.setLoadMoreEnabled(true)

        refreshLoadMoreWrapper.setPromptListener(object : RefreshLoadMoreWrapper.PromptDialogListener {
            override fun showPromptDialog() {
                AlertDialogBuilder2.create(context)
                    .setTitle(resources.getString(UserResources.Strings.topup_prompt_title))
                    .setMessage(resources.getString(UserResources.Strings.topup_prompt_message))
                    .showCancelButton()
                    .setPositiveButton(resources.getString(UserResources.Strings.topup_prompt_confirm))
                    .show()
            }
        })

        // 充值项目数据
        observe(viewModel.getTopUpItems()) {
            // First loads and refreshes both end here: onLoadComplete stops the refresh indicator
            // and showContent replaces the loading view.
            refreshLoadMoreWrapper.onLoadComplete()
            showContent()
            adapter.setCoins(it?.top_up_items)
            reportLoadCost()
        }

        // 支付结果回调
        observe(viewModel.getPayResult()) {
            dealPayResult(it)
        }

        // 滚动消息
        observe(viewModel.getMarquee()) {
            it?.let { adapter.updateMarquee(it) }
        }

        // 用户余额
        observe(viewModel.getUserCoin()) {
            // The emitted balance itself is not read; the only effect is that the adapter redraws
            // its user row.
            adapter.refreshUserRow()
        }

        val loadingDelegate = LoadingAndRetryDelegate()
        loadingDelegate.setRetryAction { viewModel.refreshData() }
        // Bound before showLoading at the end of initView, so the loading, empty and retry states
        // have a host; retry re-runs refreshData.
        bindLoadingManager(binding.layoutRoot, loadingDelegate)

        observe(viewModel.errorInfo) {
            // The empty state is shown only when no item list has ever arrived; after a good load,
            // a failed refresh keeps the old list and only shows the toast.
            if (viewModel.getTopUpItems().value == null) {
                showEmpty()
            }
            refreshLoadMoreWrapper.onLoadComplete()
            dismissProgress()
            ToastUtils.makeToast(activity, it?.message, Toast.LENGTH_LONG)
        }

        // If the helper is still null here, every later coin tap returns inside pay without doing
        // anything.
        viewModel.setPayHelper(googlePayHelper)

        // All observers are registered above before the first request starts, so its results and
        // errors are handled.
        showLoading()
        viewModel.refreshData()
    }

    fun reportLoadCost() {
        // Example: if the first list arrives 850 ms after construction, 850 is logged and reported
        // under charge/load/coins, and the zero then blocks reports from later refreshes.
        if (loadStartTime > 0) {
            val timeUsed: Long = System.currentTimeMillis() - loadStartTime
            LogHelper.debug("TopupCoinFragment", "cost:$timeUsed")
            StatisticsReporter.reportVisitTimed(
                AppHelper.getContext(),
                "charge", "load", "coins",
                null, null, null, timeUsed
            )
            loadStartTime = 0
        }
    }

    private fun dealPayResult(integer: Int?) {
        // The raw status code, null included, is passed unchanged to the shared result dialogs.
        TopupController.PaymentResultDialogs.showResult(activity as BaseActivity, integer, null)
    }
}
