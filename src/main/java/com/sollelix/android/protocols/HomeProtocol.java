/*
 * Fetches home screen data from endpoints under the Cloudac base URL: banners, a paged list of
 * recommended anchors and recommended users. Each method checks the base URL, builds a SortedMap
 * of parameters, calls the inherited requestMap and parses the body into an entity for its
 * callback. An empty base URL fails at once with code -1. The two recommend calls also replace any
 * request failure with (-1, ""), while getBanners passes the original failure on.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.BannerListEntity;
import com.sollelix.android.protocols.entity.RecommendAnchorList;

public final class HomeProtocol extends BaseProtocol {

    /**
     * Sends an empty parameter map.
     */
    public void getBanners(final BannerCallback callback) {
        String dispatcher = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(dispatcher)) {
            if (callback != null) {
                callback.onFailure(new FailEntity(-1, ""));
            }
            return;
        }
        SortedMap sortedMap = new SortedMap();
        String url = dispatcher + "/mohang/gappserv/banner/get";
        requestMap(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The parsed entity is passed on even when parsing yields null, so callers must
                // handle a null banner list.
                BannerListEntity entity = parseEntity(resultEntity.getBody(), BannerListEntity.class);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                }
            }
        });
    }

    /**
     * Requests one page of recommended anchors with a fixed page size of 16; page is sent as
     * given, with no range check.
     */
    public void postFailEvent(int page, final RecommendCallback callback) {
        String dispatcher = ServerUrls.getCloudacUrl();
        if(TextUtils.isEmpty(dispatcher)){
            if(callback!=null) {
                callback.onFailure(new FailEntity(-1, ""));
            }
            return;
        }
        String url = dispatcher + "/mohang/gappserv/recommendAnchorsV2";
        SortedMap sortedMap = new SortedMap();
        sortedMap.put("page", String.valueOf(page));
        sortedMap.put("size", String.valueOf(16));
        requestMap(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                RecommendAnchorList entity = parseEntity(result.getBody(), RecommendAnchorList.class);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(FailEntity error) {
                if (callback != null) {
                    // The original error is dropped, so callers only ever see code -1 with an
                    // empty message.
                    callback.onFailure(new FailEntity(-1, ""));
                }
            }
        });
    }

    /**
     * Follows the same flow as postFailEvent without paging parameters, and parses into the same
     * RecommendAnchorList type.
     */
    public void getRecommendUsers(final RecommendCallback callback) {
        String baseUrl = ServerUrls.getCloudacUrl();
        
        if (TextUtils.isEmpty(baseUrl)) {
            if(callback != null) {
                callback.onFailure(new FailEntity(-1, ""));
            }
            return;
        }
        
        SortedMap params = new SortedMap();
        String url = baseUrl + "/mohang/gappserv/recommendUsers";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // As in the other methods, a null parse result is passed on as success.
                RecommendAnchorList entity = parseEntity(result.getBody(), RecommendAnchorList.class);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(FailEntity error) {
                if (callback != null) {
                    callback.onFailure(new FailEntity(-1, ""));
                }
            }
        });
    }

    public interface BannerCallback {
        void onSuccess(BannerListEntity bannerList);
        void onFailure(FailEntity failEntity);
    }

    /**
     * Shared by postFailEvent and getRecommendUsers.
     */
    public interface RecommendCallback {
        void onSuccess(RecommendAnchorList anchors);
        void onFailure(FailEntity errorEntity);
    }
}
