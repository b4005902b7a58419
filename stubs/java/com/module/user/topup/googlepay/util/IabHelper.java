// Stand-in for the in-app billing helper (Google Play billing cannot be had here): it answers unpaid.
package com.module.user.topup.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up at once, owns no purchases, and ends every purchase flow unpaid (response 1, user
 * canceled). Only a test's own call to {@link #setPaid} makes the next flow for a product paid.
 * Answers arrive on the main thread, as the store's do.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Map<String, String> paid = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    private boolean asyncInProgress;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow for this product ends paid with this order id. */
    public static void setPaid(String sku, String orderId) {
        paid.put(sku, orderId);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        start("refresh inventory");
        post(() -> {
            asyncInProgress = false;
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        start("launchPurchaseFlow");
        String orderId = paid.remove(sku);
        post(() -> {
            asyncInProgress = false;
            if (orderId == null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid"), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(itemType, sku, orderId, extraData, ""));
            }
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        start("consume");
        post(() -> {
            asyncInProgress = false;
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void start(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another is in progress.");
        }
        asyncInProgress = true;
    }

    private void post(Runnable answer) {
        handler.post(() -> {
            if (!disposed) answer.run();
        });
    }
}
