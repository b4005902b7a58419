/*
 * Shows recommendations as a grid whose first row is a banner carousel and whose other rows are
 * recommended anchors, fed by HotViewModel. Pull-to-refresh and load-more gestures call the view
 * model's refresh and loadMore. The fragment observes the banner list, anchor list and error
 * LiveData to update the adapter. The banners field, the adapter's data and the two empty flags
 * are shared between those observers: banners feed the carousel click handler, and the error
 * screen appears only when both banner and anchor results are empty. Position 0 of the adapter is
 * kept for the banner row.
 */
package com.module.recommend.hot;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollelix.android.common.delegate.loadingandretrymanager.StateListener;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.imageloader.ImageLoaderRecyclerScrollListener;
import com.sollelix.android.common.mvvm.base.BaseFragment;
import com.sollelix.android.common.utils.LiveDataUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.utils.ScreenUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.view.RefreshLoadMoreWrapper;
import com.sollelix.android.common.view.WrapContentGridLayoutManager;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.sync.SyncManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.BannerListEntity;
import com.sollelix.android.protocols.entity.HotListItem;
import com.sollelix.android.protocols.entity.RecommendAnchorEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;
import com.sollelix.android.statistics.StartupTimer;
import com.sollelix.android.statistics.StatisticsReporter;
import com.sollelix.android.statistics.StatisticsStore;
import com.module.recommend.BindingVariables;
import com.module.recommend.ResourceIds;
import com.module.recommend.databinding.ModuleRecommendHotFragmentBinding;
import com.module.recommend.recommend_host.fragment.RecommendItemDecoration;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HotFragment extends BaseFragment<ModuleRecommendHotFragmentBinding, HotViewModel> {

    /**
     * Wraps the refresh layout. The code treats load type 256 as a refresh and any other load type
     * as a load-more.
     */
    RefreshLoadMoreWrapper refreshHelper;
    HotListAdapter adapter = null;
    /**
     * Copy of the last banner list shown. The carousel click handler indexes into it, and each
     * banner update replaces its contents.
     */
    ArrayList<BannerListEntity.BannerEntity> banners = new ArrayList<>();

    /**
     * Each banner result sets bannerEmpty, and each refresh's anchor result sets anchorsEmpty.
     * Both start false, so the error screen needs both results to have come back empty.
     */
    private boolean bannerEmpty;
    private boolean anchorsEmpty;

    private RecommendItemDecoration itemDecoration;

    @Override
    public int getLayoutId() {
        return ResourceIds.layout.module_recommend_hot_fragment;
    }

    @Override
    public int getVariableId() {
        return BindingVariables.viewModel;
    }

    @Override
    public void initData() {
        super.initData();
        // Banners and anchors arrive through separate LiveData from independent requests, so
        // either handler may run first; each one reads the other's empty flag.
        LiveDataUtils.observeData(this, viewModel.bannerList, this::showBanners);
        LiveDataUtils.observeData(this, viewModel.anchorList, this::showAnchors);
        LiveDataUtils.observeResult(this, viewModel.errorInfo, this::onLoadFailed);
    }

    @Override
    public void initView() {
        super.initView();
        // Four spacing values, each 5dp converted to pixels for this screen.
        itemDecoration = new RecommendItemDecoration(ScreenUtils.dpToPx(getActivity(), 5.0F), ScreenUtils.dpToPx(getActivity(), 5.0F), ScreenUtils.dpToPx(getActivity(), 5.0F), ScreenUtils.dpToPx(getActivity(), 5.0F));
        binding.recyclerView.addItemDecoration(itemDecoration);
        binding.recyclerView.setHasFixedSize(true);
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);

        // Seeds the adapter with one placeholder item so that position 0 exists before banners
        // arrive. showBanners later overwrites that slot with setData(0, ...).
        List<HotListItem> list = new ArrayList<>();
        list.add(HotListItem.createEmptyItem());
        adapter = new HotListAdapter(this, list, new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores positions outside the current banners list. The statistics report below
                // still fires for those clicks.
                if (position >= 0 && position < banners.size()) {
                    BannerListEntity.BannerEntity banner = banners.get(position);
                    // handle banner click event
                    if (StringUtils.isNotEmpty(banner.target)) {
                        // A banner with an empty target opens nothing.
                        startActivity(BrowserActivity.createIntent(getActivity(), banner.target));
                    }
                }
                StatisticsReporter.reportNotifyDetailed(AppHelper.getContext(), "recommd", "banner", "enter");
            }
        });
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        // The grid asks each item for its span, so the width of each row is decided by HotListItem
        // rather than here.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return adapter.getData().get(position).getSpanSize();
            }
        });

        refreshHelper = new RefreshLoadMoreWrapper();
        refreshHelper.init(getContext(), binding.refreshLayout);

        ImageLoaderRecyclerScrollListener scrollListener = new ImageLoaderRecyclerScrollListener(getActivity());
        refreshHelper.bindScrollListener(binding.recyclerView, scrollListener);

        // Gestures go straight to the view model, and results come back through the observers
        // registered in initData.
        refreshHelper.setRefreshListener(viewModel::refresh);
        refreshHelper.setLoadMoreListener(viewModel::loadMore);
        refreshHelper.setNoMoreData(true);//关闭加载更多
        // Triggers the first refresh as soon as the view is built.
        refreshHelper.startRefresh();

        // Both the retry button and the empty-view text restart the same refresh that pulling down
        // starts, so recovery follows the normal refresh path.
        bindLoadingManager(binding.recyclerView, new StateListener() {
            @Override
            public void onRetryViewReady(View view) {
                if (view != null) {
                    View button = view.findViewById(ResourceIds.id.retry_button);
                    if (button != null) {
                        button.setOnClickListener(this::onLoadingRetryClick);
                    }
                }
            }

            private void onLoadingRetryClick(View view) {
                refreshHelper.startRefresh();
            }

            @Override
            public void onEmptyViewReady(View view) {
                if (view != null) {
                    TextView text = (TextView) view.findViewById(ResourceIds.id.error_text);
                    if (text != null) {
                        text.setText(getResources().getString(ResourceIds.string.retry_text));
                        text.setOnClickListener(this::onErrorRetryClick);
                    }
                }
            }

            private void onErrorRetryClick(View view) {
                refreshHelper.startRefresh();
            }
        });
        showContent();
        StartupTimer.markSixthCheckpoint();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsReporter.reportNotify(getActivity(), "recommd", "tab");
    }

    @Override
    protected void handleEvent(EventWrapper event) {
        super.handleEvent(event);
        switch (event.getEventCode()) {
            // Only code 16385 triggers a refresh here; every event reaches the base handler first.
            case 16385: {
                refreshHelper.startRefresh();
                break;
            }
        }
    }

    /**
     * Reports the click and counts it for a current user who has not bought VIP. It then opens the
     * profile of the tapped anchor, passing the IDs of that anchor and of the anchors after it.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StatisticsReporter.reportClick(getActivity(), "recommd", "list");

        if (UserSession.getCurrentUser() != null) {
            if (!UserSession.getCurrentUser().hasBuyVip()) {
                StatisticsStore.incrementCount("novip_click_count_recommend_item");
            }
        }

        // Stops before the sync and navigation when there is no anchor at the clicked position
        // (the banner row has none).
        if (this.adapter.getItem(position) == null || ((HotListItem) this.adapter.getItem(position)).recommendAnchorEntity == null) return;

        SyncManager.getInstance().sync("click_anchor_list");

        HotListItem anchor = (HotListItem) this.adapter.getItem(position);
        // Collects user IDs from the first anchor whose ID matches the tapped one through to the
        // end of the list, skipping rows without an anchor. Example: rows [banner, 7, 9, 12] and a
        // tap on 9 give [9, 12]. If the same ID appears twice, collection starts at its first
        // occurrence.
        ArrayList<Integer> userIDList = new ArrayList<>();
        boolean addId = false;
        for (HotListItem item : this.adapter.getData()) {
            if (item.recommendAnchorEntity != null) {
                if (item.recommendAnchorEntity.user_id == anchor.recommendAnchorEntity.user_id) {
                    addId = true;
                }
                if (addId) {
                    userIDList.add(item.recommendAnchorEntity.user_id);
                }
            }
        }
        // Passes the tapped anchor's ID, the collected ID list and its avatar to the profile
        // route.
        ARouter.getInstance().build("/activity_user/user_profile")
                .withInt("user_id", anchor.recommendAnchorEntity.user_id)
                .withIntegerArrayList("user_id_list", userIDList)
                .withString("user_post", anchor.recommendAnchorEntity.avatar)
                .navigation(getActivity());
    }

    private void onLoadFailed(FailEntity errorInfo) {
        // Load type 256 is handled as a failed refresh and anything else as a failed load-more;
        // each branch stops only its own indicator.
        if (refreshHelper.getLoadType() == 256) {
            refreshHelper.stopRefresh();
            showErrorToast(errorInfo, "Refresh failed");
        } else {
            refreshHelper.stopLoadMore();
            showErrorToast(errorInfo, "Load more failed");
        }
        // The empty view appears only when the adapter holds no rows at all, and the placeholder
        // at position 0 counts as a row.
        if (ListUtils.isEmpty(adapter.getData())) {
            showEmpty();//出现error界面
        }
    }

    private void showBanners(List<BannerListEntity.BannerEntity> bannerEntities) {
        // Bind banner data
        banners.clear();
        banners.addAll(bannerEntities);
        // Adjust list view layout according to banner data
        bannerEmpty = ListUtils.isEmpty(bannerEntities);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.recyclerView.getLayoutParams();
        // With no banners the list is pulled up by 5dp, the same value used for item spacing; with
        // banners it keeps a zero top margin.
        params.topMargin = bannerEmpty ? -ScreenUtils.dpToPx(getActivity(), 5.0F) : 0;
        binding.recyclerView.setLayoutParams(params);
        // Check if list is empty
        if (bannerEmpty && anchorsEmpty) {
            // anchorsEmpty stays false until a refresh reports no anchors, so an empty banner
            // result alone never shows the error screen.
            showError();
        } else {
            showContent();
            // Overwrites the placeholder or previous banner row at position 0 and keeps the anchor
            // rows after it.
            this.adapter.setData(0, HotListItem.createFromBannerList(bannerEntities));
        }
    }

    /**
     * A non-empty refresh result replaces all anchor rows and keeps position 0, while load-more
     * results are appended.
     */
    private void showAnchors(RecommendAnchorList recommendAnchorList) {

        List<RecommendAnchorEntity> entities = recommendAnchorList.anchors;
        int loadType = refreshHelper.getLoadType();
        // An empty page turns load-more off and a non-empty page turns it back on, overriding the
        // setting made in initView.
        refreshHelper.setNoMoreData(ListUtils.isEmpty(entities));
        if (loadType == 256) {
            refreshHelper.stopRefresh();
            binding.recyclerView.scrollToPosition(0);

            anchorsEmpty = ListUtils.isEmpty(entities);
            if (anchorsEmpty && bannerEmpty) {
                showError();
                return;
            } else {
                // If a refresh returns no anchors but banners exist, the list keeps its previous
                // rows.
                if (!anchorsEmpty) {
                    showContent();
                    // Reuses the current row 0 (banner row or placeholder), or a new empty item if
                    // the adapter has no rows, so a refresh keeps the banners already shown.
                    HotListItem bannerItem = adapter.getData().size() > 0 ? adapter.getData().get(0) : HotListItem.createEmptyItem();
                    List<HotListItem> list = new ArrayList<>();
                    list.add(bannerItem);
                    list.addAll(HotListItem.createFromRecommendAnchorEntity(entities));
                    adapter.setNewData(list);
                }
            }
        } else {
            refreshHelper.stopLoadMore();
            // Appends after the existing rows; an empty page appends nothing.
            adapter.addData((Collection<HotListItem>) HotListItem.createFromRecommendAnchorEntity(entities));
        }
    }
}
