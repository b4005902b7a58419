package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * 收到CallingNewInfoMsg的callinfo
 */
public class PushCallInfoEntity implements BaseEntity {
    /**
     * msg_id	String	Manda	通话信息id
     * from_user	Object	Manda	主叫方信息
     * to_user	Object	Manda	被叫方信息
     * agora_channel	String	Manda	通话信道名称
     */

    public String msg_id;
    /**
     * Names the call channel that both parties join.
     */
    public String agora_channel;
    public CallUserEntity from_user;
    public CallUserEntity to_user;

    /**
     * Only the id and nick name of each side of the call.
     */
    public static class CallUserEntity implements BaseEntity {
        /**
         * user_id	Integer	Manda	通话方用户id
         * nick_name	String	Manda	通话方用户昵称
         */

        public int user_id;
        public String nick_name;

    }
}
