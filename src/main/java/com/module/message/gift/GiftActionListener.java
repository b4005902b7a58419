/*
 * Receives a chosen gift, either to send it or to request it.
 */
package com.module.message.gift;

import com.sollelix.android.global.gift.GiftResEntity;

public interface GiftActionListener {
    void onGiftSent(GiftResEntity gift);
    void onGiftRequested(GiftResEntity gift);
}
