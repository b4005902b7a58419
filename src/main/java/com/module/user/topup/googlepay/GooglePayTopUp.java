/*
 * Runs a Google Play in-app top-up for the activity it is attached to. setRootView starts the
 * billing helper, and startPurchase launches the purchase flow, whose result comes back through
 * onActivityResult to onPurchaseFinished. That path submits the purchase to the server with
 * TopupApi, credits the coin balance and then consumes the purchase. A separate recovery loop,
 * started after setup and by purchase-update broadcasts, queries the inventory, submits and
 * consumes each owned "inapp" purchase in turn, and retries failed queries with a growing delay.
 * The three in-progress flags are shared by all these callbacks and keep the purchase, inventory
 * and consume operations from overlapping.
 */
package com.module.user.topup.googlepay;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.common.delegate.BindingActivityDelegate;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.ToastUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.statistics.StatisticsReporter;
import com.module.user.R;
import com.module.user.topup.api.TopupApi;
import com.module.user.topup.api.TopupApi.GoogleCallback;
import com.module.user.topup.googlepay.util.IabBroadcastReceiver;
import com.module.user.topup.googlepay.util.IabHelper;
import com.module.user.topup.googlepay.util.IabHelper.IabAsyncInProgressException;
import com.module.user.topup.googlepay.util.IabResult;
import com.module.user.topup.googlepay.util.Inventory;
import com.module.user.topup.googlepay.util.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delegate bound to a BaseActivity. Its lifetime runs from setRootView to clearRootView, and the
 * host must forward onActivityResult so purchase results arrive.
 */
public final class GooglePayTopUp extends BindingActivityDelegate {
    /**
     * Receives "success" or "failure" for a flow begun by startPurchase. The inventory recovery
     * loop never calls it.
     */
    public static interface ResultCallback {
        public void onResult(String result);
    }

    /**
     * Only a weak reference to the delegate is held, so a pending delayed retry does not keep it
     * reachable. If the delegate has been collected, the message is dropped.
     */
    private static final class RetryHandler extends Handler {
        private final static int RETRY_QUERY_INVENTORY_MESSAGE = 0x01;
        private WeakReference<GooglePayTopUp> activityRef;

        RetryHandler(GooglePayTopUp activity) {
            activityRef = new WeakReference<GooglePayTopUp>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GooglePayTopUp activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case RETRY_QUERY_INVENTORY_MESSAGE: {
                        activity.queryInventory();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Null before setup and after clearRootView. Every async callback checks it and stops early
     * once the helper has been disposed.
     */
    private IabHelper iabHelper;
    /**
     * Payload of the latest startPurchase. lastPayload holds the last payload sent as a failure
     * report, so a repeated failure for the same payload is reported only once.
     */
    private String purchasePayload;
    private String lastPayload;

    private IabBroadcastReceiver broadcastReceiver;

    private ResultCallback resultCallback;
    /**
     * True from the start of queryInventory until scheduleRetry. This covers the whole chain of
     * recovery submits and consumes, and startPurchase refuses to run while it is set.
     */
    private boolean inventoryQueryInProgress = false;
    private boolean purchaseInProgress = false;
    /**
     * Attempts since the last reset. Each attempt adds one, and the count both limits retries and
     * scales the retry delay.
     */
    private int queryRetryCount = 0;
    private boolean consumeInProgress = false;
    private boolean purchaseCompleted = false;
    /**
     * Owned "inapp" purchases from the last successful query. consumeIndex is the cursor used by
     * consumeNextOwnedPurchase.
     */
    private ArrayList<Purchase> ownedPurchases = new ArrayList<>();
    private int consumeIndex = 0;
    private boolean setupSuccessful = false;

    private RetryHandler retryHandler = new RetryHandler(this);

    public GooglePayTopUp(BaseActivity activity) {
        super(activity);
    }

    /**
     * Unregisters the broadcast receiver and disposes the helper. Setting iabHelper to null makes
     * callbacks that are still in flight return early. A failure to unregister is only printed, so
     * teardown goes on.
     */
    @Override
    public void clearRootView() {
        if (broadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        super.clearRootView();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        // The helper is created anew on each attach. Setup is asynchronous and reports to
        // onSetupFinished.
        iabHelper = new IabHelper(getActivity(), "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");

        iabHelper.enableDebugLogging(Logger.isDebug());

        Logger.debug("GooglePay", "TOPUP: Starting setup.");
        iabHelper.startSetup((IabResult result) -> {
            onSetupFinished(result);
        });
    }

    /**
     * Purchase flow results reach the helper only through this forward, and the helper then calls
     * onPurchaseFinished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (iabHelper != null) iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The retry count is reset only when no query is running, so a running query keeps its attempt
     * count. queryInventory itself ignores the call while a query or purchase is active.
     */
    private void onBroadcastReceived() {
        Logger.debug("GooglePay", "TOPUP: Received broadcast notification. Querying inventory.");
        if (iabHelper == null) return;
        if (!inventoryQueryInProgress) {
            queryRetryCount = 0;
        }
        queryInventory();
    }

    /**
     * On success, registers for purchase-update broadcasts and starts the recovery query. Response
     * 3 is only logged. Any other failure shows a toast with the helper's message, or the
     * setup-failed string if that message is empty.
     */
    private void onSetupFinished(IabResult result) {
        Logger.debug("GooglePay", "TOPUP: Setup finished.");

        if (iabHelper == null || result == null) return;

        setupSuccessful = result.isSuccess();

        if (result.isSuccess()) {
            broadcastReceiver = new IabBroadcastReceiver(() -> onBroadcastReceived());
            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            getActivity().registerReceiver(broadcastReceiver, broadcastFilter);

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            Logger.debug("GooglePay", "TOPUP: Setup successful. Querying inventory.");
            if (!inventoryQueryInProgress) {
                queryRetryCount = 0;
            }
            queryInventory();
        } else if (result.getResponse() == 3) {
            // response code 3: log only, no error toast
            Logger.error("GooglePay", "TOPUP: Problem setting up in-app billing: " + result);
        } else {
            Logger.error("GooglePay", "TOPUP: Problem setting up in-app billing: " + result);
            String errorMsg = result.getMessage();
            if (StringUtils.isEmpty(errorMsg)) {
                errorMsg = getFormattedString(R.string.google_pay_setup_failed);
            }

            ToastUtils.makeShortToast(getActivity(), errorMsg);
        }
    }

    /**
     * Called from both consume paths. In the purchase path (purchaseInProgress set), success needs
     * both a successful consume and the server's acceptance; otherwise the inventory is queried so
     * recovery picks the purchase up. In the recovery path, it moves on to the next owned
     * purchase.
     */
    private void onConsumeFinished(Purchase purchase, IabResult result) {
        Logger.debug("GooglePay", "TOPUP: Consumption finished. Purchase: " + purchase + ", result: " + result);
        StatisticsReporter.reportErrorEvent(getActivity(), "googleplay", "consume_finished", "topup", "result:" + result + "|purchase:" + purchase);

        // Cleared before the disposal check so the flag cannot stay set after teardown.
        consumeInProgress = false;

        if (iabHelper == null) return;

        if (purchaseInProgress) {
            purchaseInProgress = false;

            if (result.isSuccess() && purchaseCompleted) {
                // we must have successfully purchased and consumed the item
                if (resultCallback != null) {
                    resultCallback.onResult("success");
                }
            } else {
                if (!inventoryQueryInProgress) {
                    queryRetryCount = 0;
                }
                queryInventory();
            }
        } else if (inventoryQueryInProgress) {
            consumeNextOwnedPurchase();
        }
    }

    /**
     * The purchase flow's outcome decides what follows. A success is sent to the server, and
     * purchaseInProgress stays set until the consume finishes. Responses 1 and -1005 end the flow
     * without a callback, and any other failure reports "failure".
     */
    private void onPurchaseFinished(IabResult result, Purchase purchase) {
        Logger.debug("GooglePay", "TOPUP: Purchase finished: " + result + ", purchase: " + purchase);
        StatisticsReporter.reportErrorEvent(getActivity(), "googleplay", "purchase_finished", "topup", "result:" + result + "|purchase:" + purchase);

        // if we were disposed of in the meantime, quit.
        if (iabHelper == null || result == null) {
            purchaseInProgress = false;
            if (resultCallback != null) {
                resultCallback.onResult("failure");
            }
            return;
        }

        int responseCode = result.getResponse();
        if (result.isSuccess() && purchase != null) {
            Logger.debug("GooglePay", "TOPUP: Purchase successful.");
            reportPurchase(result, purchase);
        } else if (responseCode == 7) {
            // code 7: submit the returned purchase, or retry the inventory query
            if (purchase != null) {
                // A null result makes reportPurchase submit response code 0 with message
                // "success".
                reportPurchase(null, purchase);
            } else {
                purchaseInProgress = false;
                scheduleRetry(false);
            }
        } else if (responseCode == 1 || responseCode == -1005) {
            // codes 1 and -1005: no failure callback
            Logger.error("GooglePay", "TOPUP: Error purchasing: " + result);
            purchaseInProgress = false;
        } else {
            Logger.error("GooglePay", "TOPUP: Error purchasing: " + result);
            purchaseInProgress = false;
            if (resultCallback != null) {
                resultCallback.onResult("failure");
            }
        }

        // The failure is reported to the server once per payload in a row. Two failures for
        // payload A report only the first, and a later failure for B reports again.
        if (result != null && result.isFailure() && StringUtils.isNotEmpty(purchasePayload) && !purchasePayload.equals(lastPayload)) {
            lastPayload = purchasePayload;
            new TopupApi().reportGoogleFailure(purchasePayload, result.getResponse(), result.getMessage());
        }
    }

    /**
     * Starts one inventory query unless the helper is gone or a query or purchase is already
     * running. The attempt count is raised before the async call so every path that ends in
     * scheduleRetry sees it.
     */
    private void queryInventory() {
        if (iabHelper == null || inventoryQueryInProgress || purchaseInProgress) {
            return;
        }

        try {
            inventoryQueryInProgress = true;
            queryRetryCount++;

            iabHelper.queryInventoryAsync((IabResult result, Inventory inventory) -> {
                Logger.debug("GooglePay", "TOPUP: Query inventory finished.");

                if (result != null && result.isFailure()) {
                    Logger.error("GooglePay", "TOPUP: Failed to query inventory: " + result);
                    StatisticsReporter.reportErrorEvent(GooglePayTopUp.this.getActivity(), "googleplay",
                            "query_inventory_fail", "topup", String.valueOf(result));
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null || result == null || result.isFailure() || inventory == null) {
                    scheduleRetry(false);
                    return;
                }

                Logger.debug("GooglePay", "TOPUP: Query inventory is successful.");

                ownedPurchases.clear();
                List<Purchase> allPurchases = inventory.getAllPurchases();
                if (allPurchases.size() > 0) {
                    for (Purchase purchase : allPurchases) {
                        // Only one-time "inapp" items are kept, since those are the ones this loop
                        // consumes.
                        if ("inapp".equals(purchase.getItemType())) {
                            ownedPurchases.add(purchase);
                        }
                    }
                }

                // Order ids and payloads are sent to statistics. A JSON error here is printed and
                // does not stop the recovery.
                try {
                    JSONArray array = new JSONArray();
                    if (ownedPurchases.size() > 0) {
                        for (Purchase purchase : ownedPurchases) {
                            JSONObject obj = new JSONObject();
                            obj.put("OrderId", purchase.getOrderId());
                            obj.put("Payload", purchase.getDeveloperPayload());
                            array.put(obj);
                        }
                    }

                    StatisticsReporter.reportErrorEvent(GooglePayTopUp.this.getActivity(), "googleplay", "query_inventory_success", "topup", array.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // inventoryQueryInProgress stays true while the owned purchases are worked through
                // one by one. With nothing to consume, the query ends without a retry.
                if (ownedPurchases.size() > 0 && !purchaseInProgress) {
                    consumeIndex = 0;
                    consumeNextOwnedPurchase();
                    return;
                }
                scheduleRetry(true);
            });
            StatisticsReporter.reportErrorEvent(getActivity(), "googleplay", "query_inventory", "topup", null);
        } catch (IabAsyncInProgressException e) {
            scheduleRetry(false);
            Logger.error("GooglePay", "TOPUP: Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Always ends the current query. After a failure, any pending retry is replaced by one delayed
     * queryRetryCount minutes. Starting from 0, failures after attempts 1 to 4 retry after 1, 2, 3
     * and 4 minutes, and a failure at count 5 schedules nothing.
     */
    private void scheduleRetry(boolean success) {
        inventoryQueryInProgress = false;
        if (!success) {
            if (queryRetryCount < 5) {
                retryHandler.removeMessages(RetryHandler.RETRY_QUERY_INVENTORY_MESSAGE);
                retryHandler.sendEmptyMessageDelayed(RetryHandler.RETRY_QUERY_INVENTORY_MESSAGE, queryRetryCount * 60000L);
            }
        }
    }

    /**
     * Works through ownedPurchases from consumeIndex. Each purchase is submitted with code 0 and
     * "success", and its consume finishes in onConsumeFinished, which calls this again. The query
     * ends once the cursor passes the end or a purchase flow has started.
     */
    private void consumeNextOwnedPurchase() {
        if (consumeIndex >= ownedPurchases.size() || purchaseInProgress) {
            scheduleRetry(true);
            return;
        }

        Purchase purchase = ownedPurchases.get(consumeIndex);
        consumeIndex++;

        Logger.error("GooglePay", "TOPUP: continue undone purchase: " + purchase.getDeveloperPayload());

        String developerPayload = purchase.getDeveloperPayload();
        String googlePlayData = purchase.getOriginalJson();
        String googlePlaySignature = purchase.getSignature();
        new TopupApi().submitGooglePurchase(purchase, developerPayload, googlePlayData, googlePlaySignature, 0, "success", new GoogleCallback() {
            @Override
            public void onSuccess(final Purchase purchase, final long available_coin) {
                purchaseCompleted = false;

                // The balance from the server is stored and broadcast before the consume, so the
                // user sees the credit even if the consume later fails.
                UserSession.currentUser.available_coin = available_coin;
                // 4102: coin balance update event
                EventWrapper<Long> event = new EventWrapper<Long>(4102, available_coin);
                EventBus.getDefault().post(event);

                if (iabHelper == null || purchase == null) return;
                if (purchaseInProgress || consumeInProgress) return;

                Logger.error("GooglePay", "topup consume purchase: " + purchase.getDeveloperPayload());
                try {
                    consumeInProgress = true;
                    iabHelper.consumeAsync(purchase, (consumePurchase, consumeResult) -> {
                        onConsumeFinished(consumePurchase, consumeResult);
                    });
                } catch (IabAsyncInProgressException e) {
                    consumeInProgress = false;
                    scheduleRetry(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Purchase purchase, FailEntity fail) {
                // A null failure or a code outside 1 to 9 ends the chain through a failed-style
                // retry. Codes 1 to 9 still consume the purchase.
                if (fail == null || fail.code <= 0 || fail.code > 9) {
                    scheduleRetry(false);
                    return;
                }

                if (iabHelper == null || purchase == null) return;
                if (purchaseInProgress || consumeInProgress) return;

                Logger.error("GooglePay", "topup consume purchase: " + purchase.getDeveloperPayload());
                try {
                    consumeInProgress = true;
                    iabHelper.consumeAsync(purchase, (consumePurchase, consumeResult) -> {
                        onConsumeFinished(consumePurchase, consumeResult);
                    });
                } catch (IabAsyncInProgressException e) {
                    consumeInProgress = false;
                    scheduleRetry(false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a purchase from the purchase flow to the server. A null result is sent as code 0 with
     * "success"; otherwise the real response and message are sent.
     */
    private void reportPurchase(IabResult result, final Purchase purchase) {
        int responseCode = 0;
        String errorMsg = "success";
        if (result != null) {
            responseCode = result.getResponse();
            errorMsg = result.getMessage();
        }

        String developerPayload = purchase.getDeveloperPayload();
        String googlePlayData = purchase.getOriginalJson();
        String googlePlaySignature = purchase.getSignature();
        new TopupApi().submitGooglePurchase(purchase, developerPayload, googlePlayData, googlePlaySignature, responseCode, errorMsg, new GoogleCallback() {
            @Override
            public void onSuccess(final Purchase purchase, final long available_coin) {
                // Server acceptance marks the purchase completed, which onConsumeFinished needs
                // before it reports "success". The coin balance and paid flag are also updated.
                purchaseCompleted = false;

                purchaseCompleted = true;
                UserSession.currentUser.available_coin = available_coin;
                UserSession.currentUser.is_payed = 1;

                // 4102: coin balance update event
                EventWrapper<Long> event = new EventWrapper<Long>(4102, available_coin);
                EventBus.getDefault().post(event);

                consume(purchase);
            }

            @Override
            public void onFailure(final Purchase purchase, FailEntity fail) {
                // After a null failure or a code outside 1 to 9, the caller gets "failure".
                // Resetting the count to 0 makes scheduleRetry post the retry with no delay.
                if (fail == null || fail.code <= 0 || fail.code > 9) {
                    queryRetryCount = 0;
                    if (resultCallback != null) {
                        resultCallback.onResult("failure");
                    }
                    scheduleRetry(false);
                    return;
                } else {
                    consume(purchase);
                }
            }

            // Only one consume may run at a time, so a second call while one is pending does
            // nothing. If the helper refuses, both flags are cleared. A missing helper or purchase
            // also ends the purchase state.
            private void consume(final Purchase purchase) {
                if (iabHelper != null && purchase != null) {
                    Logger.error("GooglePay", "TOPUP consume purchase: " + purchase.getDeveloperPayload());
                    if (consumeInProgress) return;
                    try {
                        consumeInProgress = true;
                        iabHelper.consumeAsync(purchase, (consumePurchase, consumeResult) -> {
                            onConsumeFinished(consumePurchase, consumeResult);
                        });
                        StatisticsReporter.reportErrorEvent(getActivity(), "googleplay", "consume", "topup", null);
                    } catch (IabAsyncInProgressException e) {
                        purchaseInProgress = false;
                        consumeInProgress = false;
                        e.printStackTrace();
                    }
                } else {
                    purchaseInProgress = false;
                }
            }
        });
    }

    /**
     * Returns without calling the callback when setup has not happened, an argument is empty, or a
     * recovery query is running. Otherwise it stores the callback and payload first, then launches
     * the flow.
     */
    public void startPurchase(String productId, final String payload, ResultCallback callback) {
        if (iabHelper == null) return;

        if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(payload)) {
            return;
        }

        if (inventoryQueryInProgress) {
            return;
        }

        this.resultCallback = callback;
        try {
            this.purchasePayload = payload;
            // Set before the launch so that broadcast-driven inventory queries stay idle during
            // the flow.
            purchaseInProgress = true;
            iabHelper.launchPurchaseFlow(getActivity(), productId, "inapp", (result, purchase) -> {
                onPurchaseFinished(result, purchase);
            }, payload);
            StatisticsReporter.reportErrorEvent(getActivity(), "googleplay", "launch_purchase", "topup", null);
        } catch (IabAsyncInProgressException e) {
            Logger.error("GooglePay", "TOPUP: Error launching purchase flow. Another async operation in progress.");
        }
    }
}
