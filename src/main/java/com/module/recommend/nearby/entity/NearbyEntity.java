package com.module.recommend.nearby.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/** One user of the nearby list; distance as the server writes it, for example "3.5 km". */
public class NearbyEntity implements BaseEntity {
    public int user_id;
    public String avatar;
    public String distance;
}
