/*
 * Describes a chat participant and offers two factories. One copies id, name, avatar, sex and age
 * from a stored CUser, and the other fills the same fields from the current UserSession. A Parcel
 * constructor restores all twelve fields in a fixed order.
 */
package com.sollelix.android.protocols.entity;

import android.os.Parcel;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseEntity;

public class ChatUserEntity implements BaseEntity {
    /**
     * Defaults to an empty string, so a default-constructed instance has a non-null loginname and
     * avatar.
     */
    public String loginname = "";
    public String nick_name;
    public int user_id;
    public String avatar = "";

    public int age;
    public int sex;


    public String user_role;
    public String ws_login_status;
    public int robot;
    public String call_status;

    private int level;

    public boolean isBusy;

    public ChatUserEntity() {

    }

    /**
     * Reads the strings and ints in declaration order, then reads isBusy from one byte where any
     * nonzero value means true. Whatever writes the parcel must use the same order and types.
     */
    protected ChatUserEntity(Parcel in) {
        loginname = in.readString();
        nick_name = in.readString();
        user_id = in.readInt();
        avatar = in.readString();
        age = in.readInt();
        sex = in.readInt();
        user_role = in.readString();
        ws_login_status = in.readString();
        robot = in.readInt();
        call_status = in.readString();
        level = in.readInt();
        isBusy = in.readByte() != 0;
    }

    /**
     * Leaves nick_name unset, and the stored name goes into loginname.
     */
    public static ChatUserEntity getChatToUser(CUser entity) {
        ChatUserEntity chatUserEntity = new ChatUserEntity();
        chatUserEntity.user_id = entity.getUserId();
        chatUserEntity.loginname = entity.getName();
        chatUserEntity.avatar = entity.getAvater();
        chatUserEntity.sex = entity.getSex();
        chatUserEntity.age = entity.getAge();

        return chatUserEntity;
    }

    public static ChatUserEntity getChatFromUser() {
        ChatUserEntity chatUserEntity = new ChatUserEntity();
        chatUserEntity.user_id = UserSession.getUserId();
        // Prefers the session nickname and falls back to the login name when the nickname is
        // empty, so loginname here may hold a nickname.
        String userName = StringUtils.isNotEmpty(UserSession.getNickName())
                ? UserSession.getNickName() : UserSession.getLoginname();
        chatUserEntity.loginname = userName;
        chatUserEntity.avatar = UserSession.getAvatar();
        chatUserEntity.age = UserSession.getAge();
        chatUserEntity.sex = UserSession.getSex();
        return chatUserEntity;
    }


}
