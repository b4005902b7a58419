package com.module.user.topup.googlepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items.
 */
public final class Inventory {
    /**
     * Keyed by sku, so adding a second entry with the same sku replaces the first.
     */
    Map<String, SkuDetails> details;
    Map<String, Purchase> purchases;

    Inventory() {
        details = new HashMap<>();
        purchases = new HashMap<>();
    }

    /**
     * Returns the skus of all purchases of the given item type.
     */
    final List<String> getSkusOfType(String itemType) {
        List<String> ret = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            // Compares with itemType.equals, so a purchase whose itemType is null would throw
            // here; a null argument just matches nothing.
            if (p.itemType.equals(itemType)) ret.add(p.sku);
        }
        return ret;
    }

    /** Returns all purchases. */
    public final List<Purchase> getAllPurchases() {
        // Returns a copy, so callers can modify the list without touching the inventory.
        return new ArrayList<>(purchases.values());
    }

    final void addSkuDetails(SkuDetails d) {
        details.put(d.getSku(), d);
    }

    final void addPurchase(Purchase p) {
        purchases.put(p.sku, p);
    }
}//end of class Inventory
