// Stand-in for the in-app billing helper's product details (Google Play billing cannot be had here).
package com.module.user.topup.googlepay.util;

/** A product id as the store lists it. */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
