/*
 * Model for the recommend host screen that owns one HomeProtocol and forwards each load request
 * and its callback to it unchanged; it keeps no other state.
 */
package com.module.recommend.recommend_host.presenter;

import com.sollelix.android.common.mvvm.base.BaseModel;
import com.sollelix.android.protocols.HomeProtocol;

public final class RecommendHostPresenter implements BaseModel {
    private HomeProtocol protocol;

    public RecommendHostPresenter() {
        this.protocol = new HomeProtocol();
    }

    /**
     * Passes the page number and callback straight to the protocol's postFailEvent.
     */
    public final void loadPage(int page, HomeProtocol.RecommendCallback recommendCallback) {
        this.protocol.postFailEvent(page, recommendCallback);
    }

    public final void loadList(HomeProtocol.RecommendCallback recommendCallback) {
        this.protocol.getRecommendUsers(recommendCallback);
    }

    public final void loadAnchors(HomeProtocol.BannerCallback bannerCallback) {
        this.protocol.getBanners(bannerCallback);
    }
}
