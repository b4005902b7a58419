/*
 * Fetches the nearby user list from the cloud service and hands the parsed result to a
 * NearbyCallback. loadNearby builds the endpoint from the configured base URL, sends the request
 * and turns the response body into a NearbyListEntity. Both failure paths report only a bare
 * onError with no detail.
 */
package com.module.recommend.nearby;

import android.text.TextUtils;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.module.recommend.nearby.entity.NearbyListEntity;

public final class NearbyRepository extends BaseProtocol {

    public void loadNearby(NearbyCallback callback) {
        String cloudacUrl = ServerUrls.getCloudacUrl();
        // Without a configured base URL no request is sent; the callback is told of the error at
        // once and the method returns.
        if (TextUtils.isEmpty(cloudacUrl)) {
            FailEntity entity = new FailEntity(-1, "");
            callback.onError();
            return;
        }
        String URL = cloudacUrl + "/mohang/gappserv/nearby/get";
        // A null SortedMap is passed, so no request parameters are supplied here.
        requestMap(URL, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity entity) {
                if (callback != null) {
                    entity = new FailEntity(-1, "");
                    callback.onError();
                }
            }

            @Override
            public void onSuccess(ResultEntity result) {
                Logger.debug("onSuccess", "result:" + result.getBody());
                // parseEntity maps the raw body onto NearbyListEntity, whose users list holds the
                // nearby entries.
                NearbyListEntity entity = parseEntity(result.getBody(), NearbyListEntity.class);
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }
        });
    }

    /**
     * Receiver for loadNearby: onSuccess gets the parsed list, and onError carries no detail of
     * the cause.
     */
    public interface NearbyCallback {
        void onSuccess(NearbyListEntity result);

        void onError();
    }

}
