/*
 * Wraps home list rows for a multi-type adapter, where a type code makes each item a live anchor,
 * a banner row or an empty placeholder. The factory methods set the matching payload, and
 * getSpanSize tells the grid how many cells each row takes.
 */
package com.sollelix.android.protocols.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class HotListItem implements MultiItemEntity, BaseEntity {
    private int type;


    public static final int HOME_LIVE_ITEM_LIVE = 1001;
    public static final int HOME_LIVE_ITEM_BANNER = 1002;
    public static final int HOME_LIVE_ITEM_HOLDER_EMPTY = 1003;

    public List<BannerListEntity.BannerEntity> bannerList;
    public RecommendAnchorEntity recommendAnchorEntity;

    /**
     * Makes one live item per anchor in input order, and a null list throws NullPointerException.
     */
    public static List<HotListItem> createFromRecommendAnchorEntity(List<RecommendAnchorEntity> entityList) {
        List<HotListItem> result = new ArrayList<>();
        for (RecommendAnchorEntity ent : entityList) {
            result.add(new HotListItem(HOME_LIVE_ITEM_LIVE, ent));
        }
        return result;
    }

    /**
     * Puts all the banners into a single row item.
     */
    public static HotListItem createFromBannerList(List<BannerListEntity.BannerEntity> bannerList) {
        return new HotListItem(HOME_LIVE_ITEM_BANNER, bannerList);
    }

    public static HotListItem createEmptyItem() {
        return new HotListItem(HOME_LIVE_ITEM_HOLDER_EMPTY);
    }

    public HotListItem(int type, List<BannerListEntity.BannerEntity> bannerList) {
        this.bannerList = bannerList;
        this.type = type;
    }

    public HotListItem(int type, RecommendAnchorEntity entity) {
        this.recommendAnchorEntity = entity;
        this.type = type;
    }

    public HotListItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Banner and empty rows span 2 cells, while live rows and unknown types span 1, so type 1002
     * gives 2.
     */
    public int getSpanSize() {
        switch (type) {
            case HOME_LIVE_ITEM_HOLDER_EMPTY:
            case HOME_LIVE_ITEM_BANNER:
                return 2;

            case HOME_LIVE_ITEM_LIVE:
            default:
                return 1;
        }
    }
}
