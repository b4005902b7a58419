/*
 * Loads the banner list and pages of recommended anchors through the presenter and publishes them
 * in two LiveData fields. refresh resets the page to 1 and starts the banner request and the
 * first-page request side by side, while loadMore asks for the next page. A failure in any of
 * these requests goes to setErrorInfo, and first-page results also finish the startup timer.
 */
package com.module.recommend.hot;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollelix.android.common.mvvm.base.BaseViewModel;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.entity.BannerListEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;
import com.sollelix.android.protocols.HomeProtocol;
import com.sollelix.android.statistics.StartupTimer;
import com.module.recommend.recommend_host.presenter.RecommendHostPresenter;

import java.util.ArrayList;
import java.util.List;

public class HotViewModel extends BaseViewModel<RecommendHostPresenter> {
    public MutableLiveData<RecommendAnchorList> anchorList = new MutableLiveData<>();
    public MutableLiveData<List<BannerListEntity.BannerEntity>> bannerList = new MutableLiveData<>();

    public HotViewModel(Application application) {
        super(application);
    }

    /**
     * Last requested page. It advances before each load-more request and is not rolled back if
     * that request fails.
     */
    private int page;

    public void refresh() {
        this.page = 1;
        model.loadAnchors(new HomeProtocol.BannerCallback() {
            @Override
            public void onSuccess(BannerListEntity listEntity) {
                List<BannerListEntity.BannerEntity> beList = new ArrayList<>();
                if (listEntity != null && listEntity.banners != null) {
                    // Keeps only banners that pass isValidEntity and rewrites each kept pic in
                    // place into a download URL. A null response or a null banner list yields an
                    // empty list.
                    for (int i = 0; i < listEntity.banners.size(); i++) {
                        if (listEntity.banners.get(i).isValidEntity()) {
                            String temp = listEntity.banners.get(i).pic;
                            listEntity.banners.get(i).pic = ServerUrls.getDownloadUrl(temp);
                            beList.add(listEntity.banners.get(i));
                        }
                    }
                }
                bannerList.setValue(beList);
            }

            @Override
            public void onFailure(FailEntity errorInfo) {
                setErrorInfo(errorInfo);
            }
        });
        // The page request does not wait for the banner callback.
        loadPage(page);
    }

    public void loadMore() {
        page++;
        loadPage(page);
    }

    private void loadPage(int page) {
        model.loadPage(page, new HomeProtocol.RecommendCallback() {
            @Override
            public void onSuccess(RecommendAnchorList recommendAnchorList) {
                anchorList.setValue(recommendAnchorList);
                // Checks the page captured when this request was made, not the field, so a later
                // loadMore does not change the check. finishMain gets 1 on success and 0 on
                // failure.
                if (page == 1) {
                    StartupTimer.finishMain(1);
                }
            }

            @Override
            public void onFailure(FailEntity errorInfo) {
                setErrorInfo(errorInfo);
                if (page == 1) {
                    StartupTimer.finishMain(0);
                }
            }
        });
    }
}
