/*
 * Holds one string with the anchor's online status, whose values the comment lists.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class OnlineStateEntity implements BaseEntity{
    //leave  主播正在忙/隐身  offline离线 busy忙碌“{busy}”(网络原因不可聊)
    public String anchor_online_status;
}
