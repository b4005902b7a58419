/*
 * Represents a user profile that is exchanged with the server and passed between Android
 * components. It parcels all fields in a fixed order, copies another profile's fields wholesale,
 * and answers VIP and presence questions. VIP state comes from comparing vip_effect_end_ms with
 * GuestIdentity's cloud time: a negative value means lifetime, zero means never bought, and a
 * positive value is an expiry instant. Equality and hashing use user_id alone, so two snapshots of
 * the same user compare equal even if other fields differ.
 */
package com.sollelix.android.global.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.base.GuestIdentity;

public class UserEntity implements Parcelable, BaseEntity {

    public String loginname = "";
    public String intro;
    public int user_id;
    public String avatar = "";
    public long available_coin;
    public long available_diamond;
    public long vip_effect_end_ms;
    public String vip_remain_time;
    public int sex = -1; // 性别 2女
    public String country;
    public String location;  // 地区
    public String cluster; // 客户群
    public String user_role; // 用户角色
    public String nick_name;
    public int age; // 年龄
    public int is_payed; // 用户是否支付
    public String ws_login_status = ""; // online 为在线
    public String anchor_online_status = ""; // online 为在线
    public String channel; // 用户当前渠道号
    public String distance; // 用户距离

    /**
     * Field order must match writeToParcel exactly, because Parcel reads are positional.
     * LoginUserEntity relies on this constructor consuming exactly these fields before it reads
     * its own.
     */
    protected UserEntity(Parcel in) {
        loginname = in.readString();
        intro = in.readString();
        user_id = in.readInt();
        avatar = in.readString();
        available_coin = in.readLong();
        available_diamond = in.readLong();
        vip_effect_end_ms = in.readLong();
        vip_remain_time = in.readString();
        sex = in.readInt();
        country = in.readString();
        location = in.readString();
        cluster = in.readString();
        user_role = in.readString();
        nick_name = in.readString();
        age = in.readInt();
        is_payed = in.readInt();
        ws_login_status = in.readString();
        anchor_online_status = in.readString();
        channel = in.readString();
        distance = in.readString();
    }

    public UserEntity() {

    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    /**
     * Overwrites every field, user_id included, with the updater's values, copying nulls as well.
     * A null updater leaves this object unchanged.
     */
    public void update(UserEntity updater) {
        if (updater == null) {
            return;
        }
        this.loginname = updater.loginname;
        this.intro = updater.intro;
        this.user_id = updater.user_id;
        this.avatar = updater.avatar;
        this.available_coin = updater.available_coin;
        this.available_diamond = updater.available_diamond;
        this.vip_effect_end_ms = updater.vip_effect_end_ms;
        this.vip_remain_time = updater.vip_remain_time;
        this.sex = updater.sex;
        this.country = updater.country;
        this.location = updater.location;
        this.cluster = updater.cluster;
        this.user_role = updater.user_role;
        this.nick_name = updater.nick_name;
        this.age = updater.age;
        this.is_payed = updater.is_payed;
        this.ws_login_status = updater.ws_login_status;
        this.anchor_online_status = updater.anchor_online_status;
        this.channel = updater.channel;
        this.distance = updater.distance;
    }

    /**
     * vip 剩余时间 (毫秒) 如果是 -1 则认为是永久vip
     *
     * @return ms
     */
    public long getVipLeftMs() {
        if (isLifetimeVip()) {
            return -1;
        }
        // Example: an end of 10,000 with a cloud time of 4,000 gives 6,000. An expiry in the past
        // gives a negative difference, which is clamped to 0.
        long diffTime = vip_effect_end_ms - GuestIdentity.getCloudTimeMillis();
        return Math.max(diffTime, 0);
    }

    /**
     * Prefers the server-supplied text. Otherwise it rounds the remaining milliseconds up to whole
     * days.
     */
    public String getVipLeftTime() {
        if (StringUtils.isNotEmpty(vip_remain_time)) {
            return vip_remain_time;
        }

        float dayMs = 24 * 60 * 60 * 1000f;
        // Example: 1.5 days left gives ceil(1.5) = 2, so "2 day". No time left gives "0 day".
        long day = (long) Math.ceil(1.0f * getVipLeftMs() / dayMs);
        return day + " day";
    }

    /**
     * 是否曾经购买过vip (与过期时间无关)
     *
     * @return boolean
     */
    public boolean hasBuyVip() {
        // Any non-zero end counts as having bought, including the negative lifetime marker and an
        // expiry long in the past.
        return vip_effect_end_ms != 0;
    }

    /**
     * vip 是否有效
     *
     * @return boolean
     */
    public boolean isVipValid() {
        // A negative end time is the lifetime marker, so it is valid whatever the clock says.
        // Otherwise the VIP is valid only while the end lies strictly after the current cloud
        // time.
        if (vip_effect_end_ms < 0) {
            return true;
        }
        return vip_effect_end_ms - GuestIdentity.getCloudTimeMillis() > 0;
    }

    public boolean isLifetimeVip() {
        return vip_effect_end_ms < 0;
    }

    /**
     * 2 is the only value treated as female. The default -1 means unset.
     */
    public boolean isWoman() {
        return sex == 2;
    }

    /**
     * Both the websocket login status and the anchor status must be exactly the string "online".
     */
    public boolean isOnline() {
        return "online".equals(ws_login_status) && "online".equals(anchor_online_status);
    }

    /**
     * A minimal parcelable pair of id and url, written and read in that order.
     */
    public static class UserAlbum implements Parcelable {

        public String id;
        public String url;

        public UserAlbum() {

        }

        UserAlbum(Parcel in) {
            id = in.readString();
            url = in.readString();
        }

        public static final Creator<UserAlbum> CREATOR = new Creator<UserAlbum>() {
            @Override
            public UserAlbum createFromParcel(Parcel in) {
                return new UserAlbum(in);
            }

            @Override
            public UserAlbum[] newArray(int size) {
                return new UserAlbum[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginname);
        dest.writeString(intro);
        dest.writeInt(user_id);
        dest.writeString(avatar);
        dest.writeLong(available_coin);
        dest.writeLong(available_diamond);
        dest.writeLong(vip_effect_end_ms);
        dest.writeString(vip_remain_time);
        dest.writeInt(sex);
        dest.writeString(country);
        dest.writeString(location);
        dest.writeString(cluster);
        dest.writeString(user_role);
        dest.writeString(nick_name);
        dest.writeInt(age);
        dest.writeInt(is_payed);
        dest.writeString(ws_login_status);
        dest.writeString(anchor_online_status);
        dest.writeString(channel);
        dest.writeString(distance);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only user_id, so any two profiles with the same id are equal. This matches
        // hashCode, which returns that id.
        if (obj != null && obj instanceof UserEntity) {
            UserEntity target = (UserEntity) obj;
            if (this.user_id == target.user_id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.user_id;
    }
}
