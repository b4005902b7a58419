/*
 * Shows recommended anchors in a two-column grid with pull-to-refresh and load-more, fed by
 * RecommendViewModel through LiveData. RefreshLoadMoreWrapper calls the view model's refresh or
 * loadMore. Pages arrive in showAnchors and failures in onLoadFailed, and both read the wrapper's
 * mode to decide whether to end a refresh or a load-more. UserSession.pendingSync switches several
 * behaviours together: the header button opens the greeting editor, items hide their distance, the
 * guide tip is skipped and pages are read from user_infos. Tapping an item opens a user profile
 * with the ids of the tapped anchor and the anchors after it.
 */
package com.module.recommend.recommend_host.fragment

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollelix.android.common.adapter.AbsRecyclerAdapter
import com.sollelix.android.common.adapter.ViewHolderHelper
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener
import com.sollelix.android.common.eventbus.EventWrapper
import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.imageloader.ImageLoaderRecyclerScrollListener
import com.sollelix.android.common.mvvm.base.BaseFragment
import com.sollelix.android.common.utils.FontUtils
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.common.utils.LiveDataUtils
import com.sollelix.android.common.utils.ScreenUtils
import com.sollelix.android.common.utils.SharedPrefsUtil
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.common.utils.TextViewUtils
import com.sollelix.android.common.view.RefreshLoadMoreWrapper
import com.sollelix.android.global.FeatureConfigManager
import com.sollelix.android.global.sync.SyncManager
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.ServerUrls
import com.sollelix.android.protocols.entity.RecommendAnchorEntity
import com.sollelix.android.protocols.entity.RecommendAnchorList
import com.sollelix.android.statistics.StartupTimer
import com.sollelix.android.statistics.StatisticsReporter
import com.sollelix.android.statistics.StatisticsStore
import com.module.recommend.BindingVariables
import com.module.recommend.ResourceIds
import com.module.recommend.databinding.ModuleRecommendFragmentBinding
import com.module.recommend.greeting.GreetingWordEditActivity
import com.module.recommend.hotshows.HotShowsAty
import com.module.recommend.recommend_host.viewmodel.RecommendViewModel
import com.module.recommend.select.activity.YellooSelectActivity

class RecommendFragment : BaseFragment<ModuleRecommendFragmentBinding, RecommendViewModel>() {

    override fun getLayoutId(): Int {
        return ResourceIds.ItemTypes.recommend_fragment
    }

    override fun getVariableId(): Int {
        return BindingVariables.viewModel
    }

    private lateinit var adapter: AbsRecyclerAdapter<RecommendAnchorEntity>
    private lateinit var pageHelper: RefreshLoadMoreWrapper
    /**
     * Set true when the guide tip was already shown on an earlier run, when its title hides after
     * five seconds, or on the first tap of the tip.
     */
    private var tipShown = false

    private fun onSelectClick(view: View) {
        // While pendingSync is set the header button opens the greeting editor instead, and no
        // click is reported.
        if (UserSession.pendingSync) {
            GreetingWordEditActivity.start3(activity)
            return
        }
        StatisticsReporter.reportClick(activity, "recommd", "select")
        startActivityForCallback(Intent(requireActivity(), YellooSelectActivity::class.java)) { requestCode, resultCode, intent -> onSelectResult(requestCode, resultCode, intent) }
    }

    private fun onSelectResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // -1 is Activity.RESULT_OK; any other result, cancel included, leaves the list as it is.
        if (resultCode == -1) {
            pageHelper.refresh()
        }
    }

    override fun initData() {
        super.initData()
        // Both observers are registered here, so pages delivered by the view model go to
        // showAnchors and failures go to onLoadFailed.
        LiveDataUtils.observeData(this, viewModel!!.anchorList) { list -> this@RecommendFragment.showAnchors(list) }
        LiveDataUtils.observeResult(this, viewModel!!.errorInfo) { failEntity -> this@RecommendFragment.onLoadFailed(failEntity) }
    }

    override fun initView() {
        super.initView()
        // The header text is only relabelled and shown when pendingSync is set; otherwise it is
        // hidden, though its click listener is still attached.
        if (UserSession.pendingSync) {
            binding.textView6.setText(ResourceIds.StringResources.greeting_word_title)
            TextViewUtils.setLeftDrawable(binding.textView6, ResourceIds.DrawableResources.greeting_word_icon, 15, 15)
        } else {
            binding.textView6.setVisibility(View.GONE)
        }
        binding.textView6.setOnClickListener { view -> this@RecommendFragment.onSelectClick(view) }
        FontUtils.getInstance().applyFont(binding.emptyText, FontUtils.ROBOTO_BOLD_PATH)

        // Adds 4 dp on each side of every cell, converted to pixels for the current screen.
        val spaceItem = RecommendItemDecoration(
                ScreenUtils.dpToPx(activity, 4f),
                ScreenUtils.dpToPx(activity, 4f),
                ScreenUtils.dpToPx(activity, 4f),
                ScreenUtils.dpToPx(activity, 4f)
        )
        binding.recyclerView.addItemDecoration(spaceItem)
        binding.recyclerView.setHasFixedSize(true)

        val layoutManager = GridLayoutManager(activity, 2)
        binding.recyclerView.setLayoutManager(layoutManager)
        adapter = object : AbsRecyclerAdapter<RecommendAnchorEntity>(activity) {

            override fun bind(helper: ViewHolderHelper, item: RecommendAnchorEntity, position: Int) {
                helper.setText2(ResourceIds.IdResources.nick_name_text, item.nick_name)
                val imageView = helper.getView(ResourceIds.IdResources.anchor_avatar) as ImageView
                val url = ServerUrls.getDownloadUrl(item.avatar)
                AppHelper.getImageLoader().displayImageSized(this@RecommendFragment.activity, url, imageView, 800, 800, ResourceIds.DrawableResources.anchor_placeholder)
                // Returning early also leaves the online status image untouched for this item.
                if (UserSession.pendingSync) {
                    helper.setVisible(ResourceIds.IdResources.distance_text, false)
                    return
                }
                helper.setVisible(ResourceIds.IdResources.distance_text, true)
                // An empty distance clears whatever text the recycled holder already had.
                if (!StringUtils.isEmpty(item.distance)) {
                    helper.setText2(ResourceIds.IdResources.distance_text, item.distance)
                } else {
                    helper.setText2(ResourceIds.IdResources.distance_text, "")
                }
                helper.setImageResource2(ResourceIds.IdResources.online_status_image, if (item.isOnline) ResourceIds.DrawableResources.online_dot else ResourceIds.DrawableResources.offline_dot)
            }

            override fun getItemType(item: RecommendAnchorEntity): Int {
                return ResourceIds.ItemTypes.recommend_item
            }
        }
        binding.recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener { holder, parent, position -> onItemClick(holder, parent, position) }

        pageHelper = RefreshLoadMoreWrapper()
        pageHelper.bindRefreshLayout(context, binding.refreshLayout)
        val listener = ImageLoaderRecyclerScrollListener(activity)
        pageHelper.bindRecyclerView(binding.recyclerView, listener)
        // The wrapper owns refresh and paging; these listeners only forward to the view model,
        // whose results come back through the observers set up in initData.
        pageHelper.setRefreshListener { viewModel!!.refresh() }
        pageHelper.setLoadMoreListener { viewModel!!.loadMore() }
        // Load-more starts disabled and is enabled by showAnchors once a non-empty page arrives;
        // the refresh() call below triggers the first load.
        pageHelper.setNoMoreData(true)
        pageHelper.refresh()

        // The retry button and the empty label both call pageHelper.refresh, the same path as
        // pull-to-refresh; if a state view or its child is missing, no listener is set.
        bindLoadingManager(binding.recyclerView, object : StateListener() {
            override fun onRetryViewReady(view: View?) {
                if (view != null) {
                    val retry = view.findViewById<View?>(ResourceIds.IdResources.retry_button)
                    if (retry != null) {
                        retry.setOnClickListener { pageHelper.refresh() }
                    }
                }
            }

            override fun onEmptyViewReady(view: View?) {
                if (view != null) {
                    val label = view.findViewById<TextView?>(ResourceIds.IdResources.empty_label)
                    if (label != null) {
                        label.setText(resources.getString(ResourceIds.StringResources.empty_tip))
                        label.setOnClickListener { pageHelper.refresh() }
                    }
                }
            }
        })

        showContent()
        showGuideTip()
        StartupTimer.markSixthCheckpoint()
    }

    private fun showGuideTip() {
        // There is no guide tip at all while pendingSync is set or when video recommendation is
        // off, and binding.imageView is not made visible.
        if (UserSession.pendingSync || !FeatureConfigManager.getInstance().isVideoRcmdEnabled()) return
        val prefsKey = "moduel_recommend_hotshows_guideline_tip_showed"
        // The stored flag chooses between the first-time tip, which is an animation plus a title
        // that hides after 5000 ms, and just showing the entry image.
        val shown = SharedPrefsUtil.getValue(context, prefsKey, false) as Boolean
        if (!shown) {
            val animation = AnimationUtils.loadAnimation(requireContext(), ResourceIds.AnimResources.hotshows_guide_anim)
            binding.imageView.setAnimation(animation)
            animation.start()
            binding.titleText.setVisibility(View.VISIBLE)
            binding.titleText.postDelayed({
                tipShown = true
                binding.titleText.setVisibility(View.GONE)
            }, 5000L)
        } else {
            tipShown = true
        }
        binding.imageView.setVisibility(View.VISIBLE)
        // shown is captured now, so until showGuideTip runs again every tap takes the branch for
        // the value read here.
        binding.imageView.setOnClickListener { view -> onGuideTipClick(shown, prefsKey, view) }
    }

    private fun onGuideTipClick(shown: Boolean, prefsKey: String, view: View) {
        // The first-time tap stores the flag, so later calls to showGuideTip skip the animation
        // and the title.
        if (!shown) {
            binding.titleText.setVisibility(View.GONE)
            SharedPrefsUtil.putValue(context, prefsKey, true)
            if (binding.imageView.animation != null) {
                binding.imageView.animation.cancel()
            }
            tipShown = true
        }
        // Every tap opens the hot-shows screen, whether or not the tip was showing.
        HotShowsAty.start(requireContext())
    }

    override fun onResume() {
        super.onResume()
        StatisticsReporter.reportNotify(activity, "recommd", "tab")
    }

    override fun handleEvent(wrapper: EventWrapper<*>) {
        super.handleEvent(wrapper)
        // 16385 reloads the list and 4103 re-runs the guide tip setup; other codes are handled
        // only by the base class.
        if (wrapper.eventCode == 16385) {
            pageHelper.refresh()
            return
        }
        if (wrapper.eventCode == 4103) {
            showGuideTip()
            return
        }
    }

    private fun onItemClick(helper: RecyclerView.ViewHolder, view: View, position: Int) {
        StatisticsReporter.reportClick(activity, "recommd", "list")
        // Taps by a signed-in user without VIP are counted before the item check, so they are
        // counted even when getItem returns null.
        if (UserSession.getCurrentUser() != null && !UserSession.getCurrentUser().hasBuyVip()) {
            StatisticsStore.incrementCount("novip_click_count_recommend_item")
        }
        if (adapter.getItem(position) == null) return
        SyncManager.getInstance().sync("click_anchor_list")
        val item = adapter.getItem(position)
        // Collects the ids from the first anchor whose user_id matches the tapped one through to
        // the end of the list; e.g. ids [5, 8, 3, 9] with 3 tapped give [3, 9].
        val sameInfos = ArrayList<Int>()
        var match = false
        for (anchor in adapter.items) {
            if (anchor.user_id == item.user_id) match = true
            if (match) sameInfos.add(anchor.user_id)
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance()
        // The profile screen receives the tapped id, that list of following ids, and the avatar
        // path as user_post.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity_user/user_profile")
                .withInt("user_id", item.user_id)
                .withIntegerArrayList("user_id_list", sameInfos)
                .withString("user_post", item.avatar)
                .navigation(activity)
    }

    private fun onLoadFailed(failEntity: FailEntity?) {
        // Mode 256 takes the branch that ends a refresh; any other mode ends a load-more, each
        // with its own toast text.
        if (pageHelper!!.getMode() == 256) {
            pageHelper.finishRefresh()
            showErrorToast(failEntity, "Refresh failed")
        } else {
            pageHelper.finishLoadMore()
            showErrorToast(failEntity, "Load more failed")
        }
        // The empty view replaces the list only when nothing has loaded yet; a failed load-more
        // keeps the existing items.
        if (ListUtils.isEmpty(adapter!!.items)) {
            showEmpty()
        }
    }

    private fun showAnchors(list: RecommendAnchorList) {
        var anchors = list.anchors
        if (UserSession.pendingSync) {
            anchors = list.user_infos
        }
        val mode = pageHelper.getMode()
        // In either mode, an empty page disables further load-more and a non-empty one enables it.
        pageHelper.setNoMoreData(ListUtils.isEmpty(anchors))
        if (mode == 256) {
            pageHelper.finishRefresh()
            binding.recyclerView.scrollToPosition(0)
            // An empty refresh shows the error state and returns before replaceItems, so earlier
            // items stay in the adapter behind it.
            if (ListUtils.isEmpty(anchors)) {
                showError()
                return
            }
            showContent()
            adapter.replaceItems(anchors)
            return
        }
        // Any mode other than 256 is treated as a load-more, and the page is appended.
        pageHelper.finishLoadMore()
        adapter.addItems(anchors)
    }
}
