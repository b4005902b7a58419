/*
 * Holds a profile response. It has user info that extends UserEntity with a voice intro, a reply
 * rate and tags, plus video info with a has_video flag. UserInfo writes its parent's fields first
 * and then its own three, and its Parcel constructor reads them back in that order.
 */
package com.sollelix.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollelix.android.global.user.UserEntity;
import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class UserProfileEntity implements BaseEntity {
    public UserInfo user_info;
    public VideoInfo video_info;

    public static class VideoInfo implements BaseEntity {
        private int has_video;

        public int getHas_video() {
            return has_video;
        }

        public void setHas_video(int has_video) {
            this.has_video = has_video;
        }
    }

    public static class UserInfo extends UserEntity implements Parcelable{
        public String voice_intro = "";
        /**
         * The defaults give an empty voice intro, a zero rate and an empty mutable tag list.
         */
        public float reply_rate = 0;

        public List<String> tags = new ArrayList<>();

        /**
         * super(in) must run first so the parent's fields are read before voice_intro, reply_rate
         * and tags.
         */
        protected UserInfo(Parcel in) {
            super(in);
            voice_intro = in.readString();
            reply_rate = in.readFloat();
            tags = in.createStringArrayList();
        }

        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        public UserInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields go first, matching the read order in the Parcel constructor.
            super.writeToParcel(dest, flags);

            dest.writeString(voice_intro);
            dest.writeFloat(reply_rate);
            dest.writeStringList(tags);
        }

    }

}
