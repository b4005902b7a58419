package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * Each entry is one gift type with its received quantity.
 */
public class GiftReceivedEntity implements BaseEntity {
    /**
     * gift_id	int 0
     * name	string
     * icon	string
     * quantity 8	int	每一条
     */

    public int gift_id;
    public String name;
    public String icon;
    public int quantity;
}
