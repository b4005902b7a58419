/*
 * Keeps a versioned list of gifts and guards it with a private lock for reset, lookup, replacement
 * and filtering. A new instance starts at version 0 with an empty list, and updateGiftList loads
 * server data by clearing and refilling that same list.
 */
package com.sollelix.android.global.gift;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.GiftList;

import java.util.ArrayList;
import java.util.List;

public class GiftResListEntity implements BaseEntity {
    private final Object lock = new Object();
    public int gift_version;
    public List<GiftResEntity> giftResEntityList;

    public GiftResListEntity() {
        resetDefaultGift();
    }

    /**
     * Clears the existing list in place rather than replacing it, so a reference taken from
     * getAllGiftList also sees it empty.
     */
    public void resetDefaultGift() {
        synchronized (lock) {
            gift_version = 0;

            if (giftResEntityList != null) {
                giftResEntityList.clear();
            } else {
                giftResEntityList = new ArrayList<>();
            }
        }
    }

    /**
     * Linear scan returning the first entry with that id, or null when none matches.
     */
    public GiftResEntity findGift(int id) {
        GiftResEntity res = null;
        synchronized (lock) {
            if (giftResEntityList != null) {
                for (GiftResEntity data : giftResEntityList) {
                    if (data.gift_id == id) {
                        res = data;
                        break;
                    }
                }
            }
            return res;
        }
    }

    /**
     * A null argument leaves the data unchanged. Otherwise the list is cleared under one lock hold
     * and refilled under a second, skipping null beans; the version is copied even when the server
     * list is empty.
     */
    public void updateGiftList(GiftList giftList) {
        if (giftList == null) {
            return;
        }

        resetDefaultGift();

        synchronized (lock) {
            gift_version = giftList.gift_version;
            if (giftResEntityList != null && giftList.gift_list != null && giftList.gift_list.size() > 0) {
                for (GiftList.GiftBean pub : giftList.gift_list) {
                    if (pub == null) {
                        continue;
                    }
                    giftResEntityList.add(GiftResEntity.from(pub));
                }
            }
        }
    }

    /**
     * Returns the live list without taking the lock, so the caller sees later changes to it.
     */
    public List<GiftResEntity> getAllGiftList() {
        return giftResEntityList;
    }

    /**
     * Returns a new list holding only the entries whose is_show equals 1.
     */
    public List<GiftResEntity> getShowGiftList() {
        synchronized (lock) {
            ArrayList<GiftResEntity> list = new ArrayList<>();
            if (giftResEntityList != null) {
                for (GiftResEntity entity : giftResEntityList) {
                    if (entity.is_show == 1) {
                        list.add(entity);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Returns a new empty list on every call.
     */
    public List<GiftResEntity> getActivePackList() {
        synchronized (lock) {
            ArrayList<GiftResEntity> list = new ArrayList<>();
            return list;
        }
    }
}
