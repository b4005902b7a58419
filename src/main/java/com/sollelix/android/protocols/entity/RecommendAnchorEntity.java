/*
 * Describes a recommended anchor for home lists, with online, call and distance fields and
 * favoured topics.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

/**
 * 推荐主播返回体单属性
 */
public class RecommendAnchorEntity implements BaseEntity{

    /**
     *                      "anchor_online_status": "busy",
     *                 "ws_login_status": "offline"
     */
    public int user_id; // 主播id
    public String nick_name; //主播昵称
    public String avatar;    // 头像信息
    public String ws_login_status; //offline || online
    public String anchor_online_status; //offline || online
    public String call_status;
    public String distance;
    public int anchor_distance;
    public List<String> favour_topic; // 偏好
    /**
     * True only when both statuses equal "online". Any other value or null gives false, so
     * "online" with "busy" gives false.
     */
    public boolean isOnline() {
        return "online".equals(ws_login_status) && "online".equals(anchor_online_status);
    }

}
