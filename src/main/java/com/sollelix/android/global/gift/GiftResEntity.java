/*
 * Holds one gift's display and pricing fields, built or refreshed from a protocol gift bean by
 * copying each field across.
 */
package com.sollelix.android.global.gift;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.GiftList;

public class GiftResEntity implements BaseEntity {

    public int gift_id;
    public String name;
    public String icon;
    public int price;
    public int anchor_bonus;
    public int anchor_free_send;
    public int vip_only;
    public int is_show;


    /**
     * Returns null for a null bean, otherwise a new entity filled through update.
     */
    public static GiftResEntity from(GiftList.GiftBean bean) {
        if (bean == null) {
            return null;
        }
        GiftResEntity res = new GiftResEntity();
        res.update(bean);
        return res;
    }

    /**
     * A null bean leaves every field unchanged.
     */
    public void update(GiftList.GiftBean bean) {
        if (bean == null) {
            return;
        }

        this.gift_id = bean.gift_id;
        this.name = bean.name;
        this.icon = bean.icon;
        this.price = bean.price;
        this.anchor_bonus = bean.anchor_bonus;
        this.anchor_free_send = bean.anchor_free_send;
        this.vip_only = bean.vip_only;
        this.is_show = bean.is_show;
    }

    /**
     * Two entities are equal when gift_id matches, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GiftResEntity)) {
            return false;
        }
        GiftResEntity data = (GiftResEntity) obj;
        return data.gift_id == this.gift_id;
    }

    @Override
    public String toString() {
        // Only gift_id and name appear in the text.
        return "GiftResEntity{" +
                "gift_id=" + gift_id +
                ", name='" + name + '\'' +
                '}';
    }
}
