/*
 * Extends the parcelable user record with login-only data: an access token, linked social ids, a
 * new-user flag and an abtest string. When parceling, these are written after the parent's fields.
 * The nested wrapper carries a server response that may fill only some balance and VIP values. It
 * merges the values it actually has into a user and hands that user to UserSession as the current
 * one.
 */
package com.sollelix.android.global.user;

import android.os.Parcel;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.BaseEntity;

public class LoginUserEntity extends UserEntity {

    public String accessToken = "";
    public String google_id;
    public String twitter_id;
    public String facebook_id;
    public int is_new;
    public String abtest;

    /**
     * Reads the parent's fields first, then these six in the same order writeToParcel writes them.
     * Changing either order breaks the round trip.
     */
    protected LoginUserEntity(Parcel in) {
        super(in);
        accessToken = in.readString();
        google_id = in.readString();
        twitter_id = in.readString();
        facebook_id = in.readString();
        is_new = in.readInt();
        abtest = in.readString();
    }

    public LoginUserEntity() {

    }

    public static final Creator<LoginUserEntity> CREATOR = new Creator<LoginUserEntity>() {
        @Override
        public LoginUserEntity createFromParcel(Parcel in) {
            return new LoginUserEntity(in);
        }

        @Override
        public LoginUserEntity[] newArray(int size) {
            return new LoginUserEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(accessToken);
        dest.writeString(google_id);
        dest.writeString(twitter_id);
        dest.writeString(facebook_id);
        dest.writeInt(is_new);
        dest.writeString(abtest);
    }

    /**
     * Merges only when the updater is the same user with a positive id. It delegates to
     * UserEntity.update, so accessToken, the social ids, is_new and abtest keep their current
     * values.
     */
    public void update(LoginUserEntity updater) {
        if (updater != null && updater.user_id > 0 && updater.user_id == this.user_id) {
            super.update(updater);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class WrapLoginUserEntity implements BaseEntity {
        public LoginUserEntity user_info;
        public String vip_remain_time;
        /**
         * Integer.MIN_VALUE marks "not sent". The long fields use the same value so that check can
         * compare all of them against NO_VALUE.
         */
        public int is_new_user = Integer.MIN_VALUE;
        public long available_coin = Integer.MIN_VALUE;
        public long available_diamond = Integer.MIN_VALUE;
        public long vip_effect_end_ms = Integer.MIN_VALUE;

        private static final int NO_VALUE = Integer.MIN_VALUE;

        /**
         * With user_info present, merges the extras into it and makes it the session user. Without
         * it, merges into whatever UserSession already holds, and does nothing if there is no such
         * user.
         */
        public void updateGlobalUserInfo() {
            if (user_info != null) {
                updateWrapValue(user_info);
                UserSession.setCurrentUser(user_info);
            } else {
                LoginUserEntity current = UserSession.getCurrentUser();
                if (current != null) {
                    updateWrapValue(current);
                }
            }
        }

        /**
         * Each value is copied only when it was sent: a non-empty vip_remain_time, or a number
         * other than NO_VALUE. For example, available_coin 0 overwrites the user's balance, while
         * the default leaves it alone.
         */
        private void updateWrapValue(LoginUserEntity user) {
            if (StringUtils.isNotEmpty(vip_remain_time)) {
                user.vip_remain_time = vip_remain_time;
            }

            if (check(is_new_user)) {
                user.is_new = is_new_user;
            }

            if (check(available_coin)) {
                user.available_coin = available_coin;
            }

            if (check(available_diamond)) {
                user.available_diamond = available_diamond;
            }

            if (check(vip_effect_end_ms)) {
                user.vip_effect_end_ms = vip_effect_end_ms;
            }
        }

        private boolean check(long val) {
            return val != NO_VALUE;
        }
    }
}
