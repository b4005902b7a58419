/*
 * Holds a list of banners, each with a picture, a target and a type.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class BannerListEntity implements BaseEntity{
    public List<BannerEntity> banners;

    public static class BannerEntity implements BaseEntity {
        public String pic;
        public String target;
        public String banner_type;

        /**
         * A banner is valid only when its type is exactly "h5", and a null type gives false.
         */
        public boolean isValidEntity() {
            return "h5".equals(banner_type);
        }
    }
}
