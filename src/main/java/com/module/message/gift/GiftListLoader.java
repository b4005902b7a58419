/*
 * Builds the ordered gift list for the panel and records which gifts come from the user's pack, so
 * later lookups can report pack state and quantity by gift id. buildGiftList must run before
 * isGiftPacked or getPackedQuantity, because both read packGiftMap, which each non-pendingSync
 * build clears and refills.
 */
package com.module.message.gift;

import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.gift.GiftResEntity;
import com.sollelix.android.global.gift.PackGiftEntity;
import com.sollelix.android.global.gift.PackGiftManager;
import com.sollelix.android.global.user.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GiftListLoader {
    /**
     * Maps gift_id to its pack entry from the latest non-pendingSync build; the pendingSync branch
     * leaves it untouched, so it keeps whatever the previous build stored.
     */
    public Map<Integer, PackGiftEntity> packGiftMap = new HashMap();

    public final List<GiftResEntity> buildGiftList() {
        if (UserSession.pendingSync) {
            List<GiftResEntity> showGiftList = GiftManager.getInstance().getShowGiftList();
            // Free-send gifts come first
            Collections.sort(showGiftList, new Comparator<GiftResEntity>() {
                @Override
                public final int compare(GiftResEntity giftResEntity, GiftResEntity giftResEntity2) {
                    // With a flag of 1 and b flag of 0 this returns 0 - 1 = -1, so a sorts first;
                    // Collections.sort is stable, so gifts with equal flags keep the order
                    // getShowGiftList gave.
                    return giftResEntity2.anchor_free_send - giftResEntity.anchor_free_send;
                }
            });
            return showGiftList;
        }
        ArrayList arrayList = new ArrayList();
        // Clearing first stops entries from an earlier build from marking gifts as packed after
        // they have left the pack.
        this.packGiftMap.clear();
        List<PackGiftEntity> gifts = PackGiftManager.getInstance().getGifts();
        boolean isVipValid = UserSession.getCurrentUser().isVipValid();
        // Packed gifts are listed first; for VIP users only those still in stock count as packed
        if (ListUtils.isNotEmpty(gifts)) {
            for (PackGiftEntity packGiftEntity : gifts) {
                int i = packGiftEntity.gift_id;
                GiftResEntity giftById = GiftManager.getInstance().getGiftById(i);
                // Pack entries whose gift_id has no gift definition are dropped from both the list
                // and the map. A gift_id that appears twice is listed twice, and the map keeps the
                // later entry.
                if (giftById != null) {
                    if (isVipValid) {
                        if (packGiftEntity.quantity > 0) {
                            arrayList.add(giftById);
                            this.packGiftMap.put(Integer.valueOf(i), packGiftEntity);
                        }
                    } else {
                        arrayList.add(giftById);
                        this.packGiftMap.put(Integer.valueOf(i), packGiftEntity);
                    }
                }
            }
        }
        for (GiftResEntity giftResEntity : GiftManager.getInstance().getShowGiftList()) {
            int i2 = giftResEntity.gift_id;
            // Only gifts recorded in packGiftMap are skipped here. A pack gift left out of the map
            // (a VIP user with quantity 0) is listed only from the show list.
            if (this.packGiftMap.get(Integer.valueOf(i2)) == null) {
                arrayList.add(giftResEntity);
            }
        }
        return arrayList;
    }

    public final boolean isGiftPacked(int i) {
        return this.packGiftMap.get(Integer.valueOf(i)) != null;
    }

    public final int getPackedQuantity(int i) {
        PackGiftEntity packGiftEntity = this.packGiftMap.get(Integer.valueOf(i));
        // Returns 0 both for gifts outside the pack and for non-VIP pack entries stored with
        // quantity 0; isGiftPacked tells the two apart.
        if (packGiftEntity == null) {
            return 0;
        }
        return packGiftEntity.quantity;
    }
}
