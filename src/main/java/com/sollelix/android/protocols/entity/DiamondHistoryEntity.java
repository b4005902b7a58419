package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class DiamondHistoryEntity implements BaseEntity {
    public int user_id;
    public String loginname;    //	string	Opt	用户loginname
    public String nick_name;    //	string	Opt	用户昵称
    public String avatar;   //	string	Opt	头像
    public String change_type;  //	string	Opt	钻石变动类型
    public int change_amount;   //	int	Opt	钻石数量
    public String description;  //	string	Opt	描述
    /**
     * Both date and timestamp are longs; this class does not set or relate them.
     */
    public long date;       //	long	Opt	变化时间戳
    public long timestamp;
}
