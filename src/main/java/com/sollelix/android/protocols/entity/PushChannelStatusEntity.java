package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * msg_type is an int, so the numeric codes apply: 503 is exit channel, 504 is cancel join.
 */
public class PushChannelStatusEntity implements BaseEntity {
    /**
     * {
     *      "agora_token": "xxx",
     *      "channel_id":"xx",
     *      "from_user":{
     *          "avatar":"xx"
     *          "nick_name":"xx"
     *          "user_id" 0
     *          "loginname":"xx"
     *          "sex": 1 女0 男
     *
     *      },
     *      "msg_type":"GearExitChannelMsg",
     *      "to_user":{
     *          "avatar":"xx"
     *          "nick_name":"xx"
     *          "user_id" 0
     *          "loginname":"xx"
     *          "sex": 1 女0 男
     *      }
     * }
     */

    public String agora_token;
    public String channel_id;
    public ChatUserEntity from_user;
    public ChatUserEntity to_user;

    /** 用户在别处 等操作
     * GearExitChannelMsg      退出信道    503
     * GearCancelJoinChannelMsg 取消 加入信道 504
     */
    public int msg_type;

}
