package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * Either part may be null, depending on which side the data describes.
 */
public class EndCallInfoEntity implements BaseEntity {

    public UserInfo user_call_info;
    public HostInfo host_call_info;

    public static class UserInfo implements BaseEntity {
        public int cost_coins;      //	Opt	Integer	coins消耗
        public long call_time;      //	Opt	Long	通话时长
        public int available_coins; //	Opt	Integer	coins余额
    }

    public static class HostInfo implements BaseEntity {
        public int diamonds;    //	Opt	Integer	本次收益diamonds
        public int income_diamonds;     //	Opt	Integer	累积diamonds
        /**
         * Typed int here even though its call_time sibling is long.
         */
        public int task_bonus_diamonds; //	Opt	Integer	累积diamonds
        public long call_time;          //	Opt	Integer	本次通话时长

    }
}
