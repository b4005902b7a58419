/*
 * Shows top-up coin packages in a two-column grid, loads them through the view model and starts a
 * payment when a package is tapped. All wiring happens in initView, which sets the adapter
 * listener, span lookup, refresh wrapper, observers and retry action, then shows loading and
 * triggers the first refreshData. Results come back only through observers. A list emission ends
 * the refresh and fills the adapter, an error toasts and falls back to the empty state. The Google
 * Pay helper must be set before initView, which copies it into the view model once.
 */
package com.module.user.topup_v2

import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.a.livedata.observe
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryDelegate
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.mvvm.base.BaseFragment
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.ToastUtils
import com.sollelix.android.common.view.dialog.widget.alert.AlertDialogBuilder2
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.common.webview.BrowserDialog
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserTopupCoinFragmentBinding
import com.module.user.topup.TopupController
import com.module.user.topup.entity.TopupItemList
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup_v2.adapter.TopUpCoinAdapterV2
import com.module.user.topup_v2.adapter.TopUpCoinItemDecoration

class TopupCoinFragmentV2 : BaseFragment<ModuleUserTopupCoinFragmentBinding, TopUpVM2>() {

    /**
     * Starts at construction time and drops to zero after the first report, so the load cost is
     * sent only once.
     */
    private var loadStartTime: Long = System.currentTimeMillis()

    private var googlePayHelper: GooglePayTopUp? = null

    /**
     * Takes effect only if called before initView. After that, the view model keeps the value it
     * was handed.
     */
    fun setGooglePayHelper(helper: GooglePayTopUp?) {
        this.googlePayHelper = helper
    }

    override fun getLayoutId(): Int {
        return UserResources.LayoutIds.module_user_topup_coin_fragment
    }

    override fun initView() {
        super.initView()

        val adapter = TopUpCoinAdapterV2(activity)
        adapter.setListener(object : TopUpCoinAdapterV2.Listener {
            override fun onCoinClicked(bean: TopupItemList.TopupCoinBean?) {
                // Taps that deliver no bean do nothing.
                bean ?: return
                // hostId is null when absent. formType is 0 when the fragment has no arguments.
                // The non-null activity cast throws if the fragment is detached.
                viewModel.startPay(
                    (activity as BaseActivity?)!!,
                    bean,
                    null,
                    arguments?.getString("hostId"),
                    if (arguments == null) 0 else arguments!!.getInt("formType")
                )
            }

            override fun onTopupClicked() {
                BrowserDialog()
                    .setTitle(resources.getString(UserResources.Strings.module_user_recharge_help_text))
                    .setContent(ServerUrls.getH5Url() + "/views/topup/help.html")
                    .show(childFragmentManager, "")
            }
        })

        binding.recyclerCoins.layoutManager = GridLayoutManager(activity, 2)

        (binding.recyclerCoins.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View type 1 takes one of two spans, so two such items share a row. Any other
                    // type fills the whole row.
                    return if (binding.recyclerCoins.adapter!!.getItemViewType(position) == 1) 1 else 2
                }
            }

        val padding = ScreenUtils.dpToPx(context, 6f)
        binding.recyclerCoins.addItemDecoration(TopUpCoinItemDecoration(activity))
        binding.recyclerCoins.adapter = adapter

        val refreshLoadMoreWrapper = RefreshLoadMoreWrapper()
        refreshLoadMoreWrapper.bindRefreshLayout(activity, binding.refreshLayout)
        refreshLoadMoreWrapper.bindRecyclerView(binding.recyclerCoins, null)
        // Pull-to-refresh reloads the list through the view model.
        refreshLoadMoreWrapper.setOnRefreshListener(RefreshFunctionB(viewModel::refreshData))

        refreshLoadMoreWrapper.setEnabled(true)
        refreshLoadMoreWrapper.setConfirmDialogHandler(object : RefreshLoadMoreWrapper.ConfirmDialogHandler {
            override fun showConfirmDialog() {
                AlertDialogBuilder2.create(context)
                    .setTitle(resources.getString(UserResources.Strings.topup_dialog_title))
                    .setMessage(resources.getString(UserResources.Strings.topup_dialog_content))
                    .singleButton()
                    .setConfirmText(resources.getString(UserResources.Strings.topup_dialog_confirm))
                    .show()
            }
        })

        // Runs on every list emission, including refreshes. A null value reaches the adapter as
        // null items. reportLoadCost only acts the first time.
        observe(viewModel.topupListLiveData) {
            refreshLoadMoreWrapper.finishRefresh()
            showContent()
            adapter.setCoinItems(it?.top_up_items)
            reportLoadCost()
        }

        observe(viewModel.payResultLiveData, ::dealPayResult)

        observe(viewModel.marqueeLiveData) {
            if (it != null) {
                adapter.setMarquee(it)
            }
        }

        observe(viewModel.availableCoinLiveData) {
            adapter.refreshHeader()
        }

        // The retry action on the loading/error layout reloads the same way as pull-to-refresh.
        val loadingAndRetryDelegate = LoadingAndRetryDelegate()
        loadingAndRetryDelegate.setRetryAction {
            viewModel.refreshData()
        }

        bindLoadingManager(binding.layoutRoot, loadingAndRetryDelegate)

        observe(viewModel.errorInfo) {
            // The empty state appears only if no list has ever arrived. A failed refresh keeps the
            // old items on screen.
            if (viewModel.topupListLiveData.value == null) {
                showEmpty()
            }
            refreshLoadMoreWrapper.finishRefresh()
            dismissProgress()
            ToastUtils.makeToast(activity, it?.message, Toast.LENGTH_LONG)
        }

        // Handed over before the first refreshData so payments started from this list can use it.
        viewModel.setGooglePayHelper(this.googlePayHelper)

        // Load data immediately when view is initialized
        showLoading()
        // Paired with showLoading above. The list observer later swaps the loading view for
        // content.
        viewModel.refreshData()
    }

    fun reportLoadCost() {
        // For example, if the fragment was built at 1000 ms and the list arrives at 1800 ms, the
        // reported cost is 800. Zeroing afterwards skips later refreshes.
        if (loadStartTime > 0) {
            val cost = System.currentTimeMillis() - loadStartTime
            Logger.debug("TopupCoinFragment", "cost:$cost")
            StatisticsReporter.reportVisitTimed(
                AppHelper.getContext(),
                "charge",
                "load",
                "coins",
                null,
                null,
                null,
                cost
            )
            loadStartTime = 0
        }
    }

    private fun dealPayResult(pair: Int?) {
        // Passes the raw integer result to TopupController. The cast throws unless the host is a
        // BaseActivity.
        TopupController.showResult(activity as BaseActivity, pair)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
