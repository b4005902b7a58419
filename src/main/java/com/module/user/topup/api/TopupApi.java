/*
 * Wraps the payment server's in-app purchase endpoints: listing top-up packages and recent deals,
 * creating an order, submitting or reporting a Google purchase result, and sending order events.
 * Each method appends a fixed path to ServerUrls.getCloudacUrl(), fills a SortedMap of string
 * parameters and sends it with BaseProtocol's requestMap or postForm. The anonymous
 * ProtocolCallback turns the response body into an entity through parseEntity or JSONObject and
 * passes it to the matching nested callback interface. When the base URL is empty no request is
 * sent, but the methods differ in whether and how the caller is told.
 */
package com.module.user.topup.api;

import android.text.TextUtils;

import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.MarqueeList;
import com.module.user.topup.entity.OrderEntity;
import com.module.user.topup.entity.TopupItemList;
import com.module.user.topup.googlepay.util.Purchase;

import org.json.JSONObject;

public final class TopupApi extends BaseProtocol {

    /**
     * Receives the package list parsed from the response body by fetchTopupItems, or the request's
     * failure unchanged.
     */
    public interface TopupListCallback {

        void onSuccess(TopupItemList body);

        void onFailure(FailEntity failEntity);

    }

    /**
     * Receives the order parsed by createOrder, or the request's failure unchanged.
     */
    public interface OrderCallback {

        void onSuccess(OrderEntity body);

        void onFailure(FailEntity failEntity);

    }

    /**
     * Both methods get back the same Purchase that was passed to submitGooglePurchase.
     * available_coin is the server's value, or the locally cached balance when the response cannot
     * be read.
     */
    public interface GoogleCallback {

        void onSuccess(Purchase payResult, long available_coin); //付款成功，并且校验成功

        void onFailure(Purchase payResult, FailEntity failEntity); //付款失败或校验失败

    }

    /**
     * Receives the recent-deals list parsed by fetchRecentDeals, or the failure.
     */
    public interface RecentDealsCallback {

        void onSuccess(MarqueeList body);

        void onFailure(FailEntity failEntity);

    }

    /**
     * Receives the raw result of notifyAppEvent, or a failure, including the local one for an
     * empty base URL.
     */
    public interface NotifyCallback {

        void onSuccess(ResultEntity resultEntity);

        void onFailure(FailEntity failEntity);

    }

    //拉取套餐列表
    public final void fetchTopupItems(final TopupListCallback callback) {
        String url = ServerUrls.getCloudacUrl();
        // With no base URL this returns without calling the callback, so the caller gets neither
        // success nor failure.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url += "/mohang/payserv/iap/topUp";
        // The package list request carries no parameters.
        SortedMap param = new SortedMap();
        requestMap(url, param, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                TopupItemList body = parseEntity(resultEntity.getBody(), TopupItemList.class);
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                callback.onFailure(failEntity);
            }
        });
    }

    // 创建订单
    public final void createOrder(ChannelPackageBean selectChoice, String productId, String productType,
                                  int coins, String clientKey, final OrderCallback callback) {
        String url = ServerUrls.getCloudacUrl();
        // An empty base URL is reported through postFailEvent with code 12390, and the
        // OrderCallback is not invoked.
        if (TextUtils.isEmpty(url)) {
            postFailEvent(12390, new FailEntity(-1, ""));
            return;
        }
        url += "/mohang/payserv/iap/createOrder";

        SortedMap param = new SortedMap();
        // The user id and login name come from the current UserSession, not from the arguments.
        param.put("__user_id", String.valueOf(UserSession.getUserId()));
        param.put("loginname", UserSession.getLoginname());
        param.put("product_id", productId);
        param.put("product_type", productType);
        param.put("coins", String.valueOf(coins));
        param.put("host_id", clientKey);
        param.put("currency", selectChoice.currency);
        // The discounted price wins only when it is above zero. For example, discounted_price 4.99
        // sends "4.99", while discounted_price 0 sends the list price.
        if (0 < selectChoice.discounted_price) {
            param.put("price", String.valueOf(selectChoice.discounted_price));
        } else {
            param.put("price", String.valueOf(selectChoice.price));
        }
        param.put("channel", selectChoice.channel);
        param.put("method", selectChoice.method);
        // provider is always sent empty and is_remake is always "0".
        param.put("provider", "");
        param.put("is_remake", "0");

        requestMap(url, param, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                OrderEntity body = parseEntity(resultEntity.getBody(), OrderEntity.class);
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                callback.onFailure(failEntity);
            }
        });
    }

    public final void submitGooglePurchase(final Purchase purchase, String userId, String deviceId,
                                           String jsonReceiptInfo, int payCode, String payMsg, final GoogleCallback callback) {
        String url = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url += "/mohang/payserv/iap/callback/google";

        // The remark is the JSON {"code":payCode,"msg":payMsg}. If building it throws, the remark
        // parameter is left out.
        JSONObject customTrackResult = null;
        try {
            customTrackResult = new JSONObject();
            customTrackResult.put("code", payCode);
            customTrackResult.put("msg", payMsg);
        } catch (Exception e) {
            e.printStackTrace();
            customTrackResult = null;
        }

        SortedMap param = new SortedMap();
        // The userId argument is sent as order_id, deviceId as purchase_data and jsonReceiptInfo
        // as data_signature, so callers must pass values in that order.
        param.put("order_id", userId);
        param.put("purchase_data", deviceId);
        param.put("data_signature", jsonReceiptInfo);
        if (null != customTrackResult) {
            param.put("remark", customTrackResult.toString());
        }

        postForm(url, param, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                // A null callback is allowed here, and the result is then dropped.
                if (null != callback) {
                    callback.onFailure(purchase, failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // available_coin is read from the body. Any failure, such as a non-JSON body or a
                // missing key, falls back to the cached coins of UserSession's current user, so a
                // successful request always reports success.
                long availableCoin = 0;
                try {
                    JSONObject jsonObject = new JSONObject(resultEntity.getBody());
                    availableCoin = jsonObject.getLong("available_coin");
                } catch (Exception e) {
                    // 解析失败时使用本地缓存的金币数
                    availableCoin = UserSession.getCurrentUser().available_coin;
                }
                if (null != callback) {
                    callback.onSuccess(purchase, availableCoin);
                }
            }
        });
    }

    /** 通知服务端订单相关的客户端事件 */
    public final void notifyAppEvent(String orderId, String type, String failReason, final NotifyCallback callback) {
        String url = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(url)) {
            // Unlike fetchTopupItems, an empty base URL is reported to the callback with code -1,
            // so the callback must not be null.
            callback.onFailure(new FailEntity(-1, ""));
            return;
        }
        url += "/mohang/payserv/iap/callback/appNotify";

        // A null or empty reason is sent as "".
        if (TextUtils.isEmpty(failReason)) {failReason = "";}

        SortedMap param = new SortedMap();
        param.put("order_id", orderId);
        param.put("event", type);
        param.put("data", failReason);

        postForm(url, param, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                callback.onSuccess(resultEntity);
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                callback.onFailure(failEntity);
            }
        });
    }

    //上报 Google 支付结果（仅订单号与备注），不处理返回
    public final void reportGoogleFailure(String userId, int payCode, String payMsg) {
        // Posts to the same endpoint as submitGooglePurchase but sends only order_id (from userId)
        // and the code/msg remark. Both callbacks are empty, so the outcome is discarded.
        String url = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url += "/mohang/payserv/iap/callback/google";

        JSONObject customTrackResult = null;
        try {
            customTrackResult = new JSONObject();
            customTrackResult.put("code", payCode);
            customTrackResult.put("msg", payMsg);
        } catch (Exception e) {
            e.printStackTrace();
            customTrackResult = null;
        }
        SortedMap param = new SortedMap();
        param.put("order_id", userId);
        if (null != customTrackResult) {
            param.put("remark", customTrackResult.toString());
        }
        postForm(url, param, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
            }

            @Override
            public void onFailure(FailEntity failEntity) {
            }
        });
    }

    //请求最新充值用户
    public final void fetchRecentDeals(String type, final RecentDealsCallback callback) {
        String url = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(url)) {
            // An empty base URL is reported to the callback with code -1.
            callback.onFailure(new FailEntity(-1, ""));
            return;
        }
        url += "/mohang/payserv/iap/topUp/recentDeals";

        SortedMap param = new SortedMap();
        // The type argument is sent as product_type.
        param.put("product_type", type);

        requestMap(url, param, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                callback.onFailure(failEntity);
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                MarqueeList body = parseEntity(resultEntity.getBody(), MarqueeList.class);
                callback.onSuccess(body);
            }
        });
    }


}
