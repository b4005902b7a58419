// Stand-in for the in-app billing helper's purchase record (Google Play billing cannot be had here).
package com.module.user.topup.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: its type, product, order id, the payload the app passed, and the purchase JSON. */
public class Purchase {
    String itemType;
    String sku;
    String orderId;
    String developerPayload;
    String signature;

    public Purchase(String itemType, String sku, String orderId, String developerPayload, String signature) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).put("purchaseState", 0).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + getOriginalJson();
    }
}
