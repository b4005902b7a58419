package com.module.user.sales.entity;

import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.TopupItemList;

import java.util.List;

/** The current sale, as /iap/promotion returns it: the offered product and the pay channels. */
public class PromotionEntity {
    public PromotionItem promotion_item;
    public List<TopupItemList.ChannelBean> channels;

    /** The offered product; picPath is the local copy of its picture, set by the app. */
    public static class PromotionItem {
        public String product_type;
        public String product_id;
        public String coins;
        public String vip_days;
        public String pic;
        public String picPath;
        public long promotion_end;
        public List<ChannelPackageBean> channel_packages;
    }
}
