/*
 * Data holder pairing a gift id with a quantity.
 */
package com.sollelix.android.global.gift;

import com.sollelix.android.protocols.base.BaseEntity;

public class PackGiftEntity implements BaseEntity {
    public int quantity;
    public int gift_id;
}
