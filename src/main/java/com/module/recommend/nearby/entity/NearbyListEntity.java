/*
 * Response model for the nearby request, holding the returned users as a public list.
 */
package com.module.recommend.nearby.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class NearbyListEntity implements BaseEntity {
    public List<NearbyEntity> users;
}
