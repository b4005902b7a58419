/*
 * Shows the user's diamond balance and a paged list of IncomeDetailEntity records. In the list,
 * rows of the income type act as sticky headers and rows of the expense type show single entries.
 * A refresh/load-more wrapper forwards refresh to the view model's loadFirstPage and load-more to
 * loadNextPage. Every page the view model posts to its LiveData goes through handlePageResult,
 * which reads the wrapper's current load type to decide whether to replace or append. Rows are
 * bound by the companion's bindItemText and bindItemDetails, chosen by the layout id that
 * getItemType returns.
 */
package com.module.user.income

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.a.livedata.observe
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.adapter.StickAbsRecyclerAdapter
import com.sollelix.android.common.adapter.StickHeaderItemDecoration
import com.sollelix.android.common.adapter.ViewHolderHelper
import com.sollelix.android.common.delegate.loadingandretrymanager.LoadingAndRetryDelegate
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.mvvm.base.BaseActivity
import com.sollelix.android.common.utils.DateUtils
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.common.utils.NumberUtils
import com.sollelix.android.common.utils.TextViewUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper as LoaderWrapper
import com.sollelix.android.common.webview.BrowserDialog
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.ServerUrls
import com.module.user.UserResources
import com.module.user.databinding.ModuleUserIncomDetailActivityBinding
import com.module.user.income.detail.IncomeDetailEntity
import com.module.user.income.detail.IncomeDetailList
import java.util.Locale
import kotlin.math.abs

class IncomeDetailActivity :
        BaseActivity<ModuleUserIncomDetailActivityBinding, IncomeDetailVM>() {
    override fun getVariableId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return UserResources.LayoutIds.incomeDetailActivity
    }

    /**
     * Built on the first click and reused for every later click; it carries a localized title and
     * the percentage statement URL as its content.
     */
    private val commisionPlanDialog: BrowserDialog by lazy {
        BrowserDialog().setTitle(getResourceString(UserResources.Strings.incomeDetailTitleCommissionPlan))
                .setContent(ServerUrls.getPercentageStatementUrl())
    }

    override fun initView() {
        super.initView()

        TextViewUtils.setLeftDrawable(binding.amountText, UserResources.DrawableIds.diamondIcon, 21, 18)
        // Shows 0 when no user is signed in; otherwise it shows the formatted available_diamond
        // count.
        binding.amountText.text = if (UserSession.currentUser == null) "0"
            else NumberUtils.formatNumber(UserSession.currentUser!!.available_diamond)

        // Items are typed Any, but each one is cast to IncomeDetailEntity. The view type is a
        // layout id, so bind dispatches on the same ids that getItemType returns.
        val adapter = object : StickAbsRecyclerAdapter<Any>(this@IncomeDetailActivity) {
            override fun bind(holder: ViewHolderHelper?, item: Any?, position: Int) {
                val entity = item as IncomeDetailEntity?
                when(getItemViewType(position)) {
                    // An entity whose type matches neither id gets 0 from getItemType, and bind
                    // leaves that row unbound.
                    UserResources.LayoutIds.incomeDetailHeaderItem -> bindItemText(this@IncomeDetailActivity, holder, entity)
                    UserResources.LayoutIds.incomeDetailItem -> bindItemDetails(this@IncomeDetailActivity, holder, entity)
                }
            }

            override fun getItemType(item: Any?): Int {
                val entity = item as IncomeDetailEntity?
                val type = entity!!.type

                // Example: an entity whose type equals getTypeIncome() gets the header layout, and
                // one equal to getTypeExpense() gets the detail layout.
                return if (type == IncomeDetailEntity.getTypeIncome())
                    UserResources.LayoutIds.incomeDetailHeaderItem
                else if (type == IncomeDetailEntity.getTypeExpense())
                    UserResources.LayoutIds.incomeDetailItem
                else 0
            }

            // Marks exactly the rows that getItemType gives the header layout, and a null item is
            // never a header, so these two checks must change together.
            override fun isHeader(position: Int): Boolean {
                val t = IncomeDetailEntity.getTypeIncome();
                val entity: IncomeDetailEntity? = getItem(position) as IncomeDetailEntity?;

                return entity != null && t == entity.type;
            }

        }
        // The decoration receives this adapter itself, whose isHeader is defined above.
        binding.recordList.addItemDecoration(StickHeaderItemDecoration(adapter))
        binding.recordList.layoutManager = LinearLayoutManager(this@IncomeDetailActivity, RecyclerView.VERTICAL, false)
        binding.recordList.adapter = adapter

        val wrapper = LoaderWrapper()
        with(wrapper) {
            setup(this@IncomeDetailActivity, binding.refreshLayout)
            attachRecyclerView(binding.recordList, null)
            // Each listener is a small named class holding the activity: load-more calls
            // loadNextPage and refresh calls loadFirstPage.
            setLoadMoreListener(LoadMoreListener(this@IncomeDetailActivity))
            setRefreshListener(RefreshListener(this@IncomeDetailActivity))
            setLoadMoreEnabled(true)
        }

        // The retry action goes through the same wrapper.showLoading() that is called for the
        // first load below.
        setupLoadingAndRetry(binding.recordList, LoadingAndRetryDelegate().apply { setRetryAction { wrapper.showLoading() } })
        showContent()

        // Every value the view model posts, including null after an error, is handled against the
        // wrapper's current load type.
        observe(viewModel.getItemsLiveData()) {
            handlePageResult(this@IncomeDetailActivity, adapter, it, wrapper)
        }

        // Called only after the observer and the retry action are in place.
        wrapper.showLoading()

        binding.totalText.setOnClickListener(::showCommissionPlan)
        binding.backIcon.setOnClickListener { finish() }
    }

    /**
     * Takes a View only to match the click listener signature used by the ::showCommissionPlan
     * reference.
     */
    fun showCommissionPlan(v: View) {
        commisionPlanDialog.show(supportFragmentManager, "")
    }

    private class LoadMoreListener(activity: IncomeDetailActivity) : LoaderWrapper.OnLoadMoreListener {
        private val activity: IncomeDetailActivity

        init {
            this.activity = activity
        }

        override fun onLoadMore() {
            activity.viewModel.loadNextPage()
        }
    }

    private class RefreshListener(activity: IncomeDetailActivity) : LoaderWrapper.SwipeRefreshListener {
        private val activity: IncomeDetailActivity

        init {
            this.activity = activity
        }

        override fun onRefresh() {
            activity.viewModel.loadFirstPage()
        }
    }

    companion object {
        @JvmStatic
        fun handlePageResult(activity: IncomeDetailActivity, adapter: AbsRecyclerAdapter<Any>, result: IncomeDetailList?, loaderWrapper: LoaderWrapper) {
            val loadType = loaderWrapper.getLoadType()
            // 256: the wrapper is refreshing
            if (loadType == 256) {
                when {
                    ListUtils.isEmpty(result?.list) -> {
                        activity.showEmpty()
                    }
                    else -> {
                        activity.showContent()
                        adapter.replaceItems(result?.list)
                    }
                }
                loaderWrapper.finishRefresh()
            } else {
                // Appending never switches between the empty and content views.
                adapter.addItems(result?.list)
                loaderWrapper.finishLoadMore()
            }

            // A null result leaves the load-more setting as it was; more pages keep it enabled.
            if (result != null)
                    loaderWrapper.setLoadMoreEnabled(result.hasNext)
        }

        /**
         * Binds a header row: the date as yyyy-MM-dd and a total from one of two format strings.
         * Money above zero uses the positive string, and zero or less uses the negative one, so 0
         * takes the negative template. A null item leaves the amount text untouched.
         */
        fun bindItemText(activity: IncomeDetailActivity, holder: ViewHolderHelper?, item: IncomeDetailEntity?) {
            holder?.setText2(UserResources.ViewIds.dateText, item?.let { DateUtils.formatDate(it.time, "yyyy-MM-dd") })
            if (item != null) {
                when {
                    item.money > 0 -> {
                        holder?.setText2(UserResources.ViewIds.amountText, activity.resources.getString(UserResources.Strings.incomeDetailTotalPositive, item.money))
                    }
                    else -> {
                        holder?.setText2(UserResources.ViewIds.amountText, activity.resources.getString(UserResources.Strings.incomeDetailTotalNegative, item.money))
                    }
                }
            }
        }

        /**
         * Binds an entry row: the icon through the image loader with a placeholder, the name, and
         * a "MM/dd HH:mm - description" line. With a null item, String.format prints both parts of
         * that line as null.
         */
        fun bindItemDetails(activity: IncomeDetailActivity, holder: ViewHolderHelper?, item: IncomeDetailEntity?) {
            AppHelper.getImageLoader().displayImage(activity, ServerUrls.getDownloadUrl(item?.icon),
                    holder?.getView<ImageView>(UserResources.ViewIds.iconImage), UserResources.DrawableIds.iconPlaceholder)
            holder?.setText2(UserResources.ViewIds.nameText, item?.name)
            holder?.setText2(UserResources.ViewIds.timeText, String.format(Locale.US, "%s - %s", item?.let { DateUtils.formatDate(it.time, "MM/dd HH:mm") }, item?.description))
            if (item != null) {
                // Example: money 12 shows +12 in the income color; -5 shows -5 and 0 shows -0,
                // both in the expense color.
                when {
                    item.money > 0 -> {
                        holder?.setText2(UserResources.ViewIds.amountText, "+${item.money}")
                        holder?.setTextColor2(UserResources.ViewIds.amountText, activity.getColorById(UserResources.ColorIds.incomeColor))
                    }
                    else -> {
                        holder?.setText2(UserResources.ViewIds.amountText, "-${abs(item.money)}")
                        holder?.setTextColor2(UserResources.ViewIds.amountText, activity.getColorById(UserResources.ColorIds.expenseColor))
                    }
                }
            }
        }
    }
}
