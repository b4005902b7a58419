/*
 * Runs the order history screen: a RecyclerView backed by OrdersAdapter inside a refresh and
 * load-more helper, with loading, empty and retry states from the base activity. Refresh goes
 * through presenter.onRetry, which reloads page 1 and ends in appendOrders, replacing the list.
 * Load-more raises currentPage and calls onTabChanged, which ends in showOrders and adds to the
 * list. finishLoading and showLoadError read the helper's loading state to decide whether to stop
 * the refresh or the load-more spinner. Tapping a row opens that order's detail page in
 * BrowserActivity.
 */
package com.module.user.order

import android.view.View
import android.widget.TextView
import androidx.core.widget.MySwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener
import com.sollelix.android.common.imageloader.ImageLoaderRecyclerScrollListener
import com.sollelix.android.common.mvvm.base.BaseActivity
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.common.view.BottomHideScrollListener
import com.sollelix.android.common.view.WrapContentLinearLayoutManager
import com.sollelix.android.common.view.RefreshLoadMoreWrapper as RefreshHelper
import com.sollelix.android.common.webview.BrowserActivity
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.module.user.BR
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserActivityOrdersBinding
import com.module.user.order.entity.OrdersResult

class YellooOrdersActivity: BaseActivity<ModuleUserActivityOrdersBinding, OrdersVM>(), OrderListContract.OrderListView {
    private var adapter: OrdersAdapter? = null
    private var presenter: OrderListContract.OrderListCallback? = null

    /**
     * The page last asked for by load-more; set back to 1 after a successful reload and lowered by
     * one when a load-more fails.
     */
    private var currentPage = 1

    private val refreshHelper = RefreshHelper()

    override fun getLayoutId() = UserResources.LayoutIds.module_user_activity_orders

    override fun getVariableId() = BR.ordersViewModel

    override fun onResult(presenter: OrderListContract.OrderListCallback?) {
        this.presenter = presenter
    }

    override fun initData() {
        super.initData()
        // The presenter registers itself through onResult in its constructor, so presenter is
        // set before onRetry runs.
        OrdersPresenter(this)
        presenter?.onRetry()
    }

    override fun initView() {
        super.initView()

        adapter = OrdersAdapter(this, OrderClickListener(this))
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The retry button and the empty-state text both restart loading through
        // refreshHelper.autoRefresh.
        setLoadingState(binding.refreshLayout, object : StateListener() {
            override fun onRetryViewReady(retryLayout: View?) {
                retryLayout?.findViewById<View?>(UserResources.ViewIds.retry_button)?.setOnClickListener {
                    refreshHelper.autoRefresh()
                }
            }

            override fun onEmptyViewReady(emptyLayout: View?) {
                val hint: TextView? = emptyLayout?.findViewById(UserResources.ViewIds.empty_text)
                hint?.apply {
                    text = this@YellooOrdersActivity.resources.getString(UserResources.Strings.empty_orders)
                    setOnClickListener {
                        refreshHelper.autoRefresh()
                    }
                }
            }
        })

        refreshHelper.bindRefreshLayout(this, findViewById<MySwipeRefreshLayout>(UserResources.ViewIds.refreshLayout))
        refreshHelper.bindRecyclerView(binding.recyclerView, object : BottomHideScrollListener(ImageLoaderRecyclerScrollListener(this)){
            override fun onHide() {
            }

            override fun onShow() {
            }
        })

        refreshHelper.setOnRefreshListener(object : RefreshHelper.SwipeRefreshListener {
            override fun onRefresh() {
                presenter?.onRetry()
            }
        })

        refreshHelper.setOnLoadMoreListener(object : RefreshHelper.OnLoadMoreListener {
            override fun onLoadMore() {
                // Incremented before the request, and rolled back if the load fails.
                currentPage++
                presenter?.onTabChanged(currentPage)
            }
        })

        // Load-more stays off until a first result arrives; finishLoading then sets it from that
        // result's size.
        refreshHelper.setNoMoreData(true)
        refreshHelper.autoRefresh()

        showLoading()
    }

    private fun showLoadError(fail: FailEntity?){
        // 256: a refresh, not a load-more, is in progress
        if(refreshHelper.getLoadingState() == 256) {
            refreshHelper.finishRefresh()
            showResultMessage(fail, "Refresh failed")
        }else {
            refreshHelper.finishLoadMore()
            showResultMessage(fail, "Load more failed")
        }

        // When the adapter holds no orders, the top view, hint and list are hidden and the error
        // state is shown; with orders present they stay visible and only the message appears.
        if(ListUtils.isEmpty(adapter?.getOrders())) {
            findViewById<View>(UserResources.ViewIds.topView)?.visibility = View.GONE
            findViewById<TextView>(UserResources.ViewIds.ordersHintText)?.visibility = View.GONE
            findViewById<RecyclerView>(UserResources.ViewIds.ordersRecyclerView)?.visibility = View.GONE
            showError()
        }
    }

    /**
     * Handles a load-more result. A successful but empty page adds nothing and finishLoading turns
     * load-more off.
     */
    override fun showOrders(orders: List<OrdersResult.Order>?, success: Boolean) {
        if(success) {
            if(!orders.isNullOrEmpty()){
                showContent()
                adapter?.addOrders(orders)
            }
            finishLoading(orders)

        } else {
            // Undoes the increment from onLoadMore: if page 2 failed, currentPage goes back to 1,
            // so the next load-more asks for page 2 again.
            currentPage--
            showLoadError(FailEntity(-1, "network error"))
        }
    }

    /**
     * Handles a page-1 reload: success replaces the adapter's list and resets currentPage, while
     * an empty success shows the empty label in place of the refresh layout.
     */
    override fun appendOrders(orders: List<OrdersResult.Order>?, success: Boolean) {
        showContent()

        if(success) {
            currentPage = 1

            if(orders.isNullOrEmpty()) {
                binding.emptyLabel.visibility = View.VISIBLE
                binding.refreshLayout.visibility = View.GONE
                showEmpty()
            } else {
                findViewById<View>(UserResources.ViewIds.topView)?.visibility = View.VISIBLE
                binding.emptyLabel.visibility = View.GONE
                binding.refreshLayout.visibility = View.VISIBLE
                // A failed load before this one hid the list.
                binding.recyclerView.visibility = View.VISIBLE
                adapter?.setOrders(orders)
            }

            finishLoading(orders)

        } else {
            // The empty label replaces the list only when no earlier orders are showing; otherwise
            // the old rows stay on screen.
            if(ListUtils.isEmpty(adapter?.getOrders())) {
                binding.emptyLabel.visibility = View.VISIBLE
                binding.refreshLayout.visibility = View.GONE
            }
            showLoadError(FailEntity(-1, "network error"))
        }
    }

    private fun finishLoading(orders: List<OrdersResult.Order>?) {
        var mode: Int = refreshHelper.getLoadingState()
        // Any result with at least one order keeps load-more on; a null or empty result turns it
        // off.
        refreshHelper.setNoMoreData((orders?.size?:0) <= 0)
        if(mode == 256) {
            refreshHelper.finishRefresh()
            // After a refresh the list content has been replaced, so the view returns to the first
            // row.
            binding.recyclerView.scrollToPosition(0)
        } else {
            refreshHelper.finishLoadMore()
        }
    }

    /**
     * Holds the activity so a row tap can start the detail page from it.
     */
    private class OrderClickListener(val activity: YellooOrdersActivity) : OrdersAdapter.OnItemClickListener{
        override fun onItemClick(order: OrdersResult.Order?) {
            // The detail URL is built from the H5 base URL and the tapped order's order_id.
            val url = "${ServerUrls.getH5Url()}/views/order/detail.html?order_id=${order?.order_id}"
            activity.startActivity(BrowserActivity.createIntent(activity, url))
        }
    }

}
