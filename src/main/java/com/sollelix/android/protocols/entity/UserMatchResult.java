/*
 * Pairs a matched anchor's user data with a matching score.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class UserMatchResult implements BaseEntity{

    public ChatUserEntity anchor_info;
    public int matching_degree; //推荐度 20 - 100
}
