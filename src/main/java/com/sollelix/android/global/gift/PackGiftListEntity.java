/*
 * Data holder for a gift pack list, a reward time and two remaining-count values.
 */
package com.sollelix.android.global.gift;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class PackGiftListEntity implements BaseEntity {
    public List<PackGiftEntity> gift_pack;
    public long next_reward_time;
    public int available_free_send;
    public int available_gift_request;
}
