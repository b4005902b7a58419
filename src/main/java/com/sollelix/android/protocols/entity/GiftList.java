/*
 * Holds the gift catalogue and its version number, and each GiftBean can travel through an Android
 * Parcel. writeToParcel and the Parcel constructor handle the same eight fields in the same order,
 * so adding or reordering a field means changing both together.
 */
package com.sollelix.android.protocols.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class GiftList implements BaseEntity {
    public List<GiftBean> gift_list;
    public int gift_version;

    public static class GiftBean implements Parcelable, BaseEntity {
        public int gift_id;
        public String name;
        public String icon; //礼物图片地址
        public int price;
        public int anchor_bonus;    //可得diamonds值
        public int anchor_free_send;    //免费可发数量
        public int vip_only;    //1是vip专属礼物
        public int is_show; //1在vip礼物区展示

        /**
         * Lets the platform rebuild GiftBean instances and arrays from a Parcel.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };

        public GiftBean() {

        }

        /**
         * The read order must match writeToParcel exactly: gift_id, name, icon, price,
         * anchor_bonus, anchor_free_send, vip_only, is_show.
         */
        protected GiftBean(Parcel in) {
            gift_id = in.readInt();
            name = in.readString();
            icon = in.readString();
            price = in.readInt();
            anchor_bonus = in.readInt();
            anchor_free_send = in.readInt();
            vip_only = in.readInt();
            is_show = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(gift_id);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeInt(price);
            dest.writeInt(anchor_bonus);
            dest.writeInt(anchor_free_send);
            dest.writeInt(vip_only);
            dest.writeInt(is_show);
        }
    }
}
