/*
 * Loads client settings from the cloud server. getClientConfig hands the caller's ProtocolCallback
 * straight to requestMap, so the caller sees the raw ResultEntity. getFeatures first parses the
 * body into a FeatureSetEntity.WrapFeatureSetEntity. Both send the LogParams.encodedQuery string
 * as the only parameter, "nonopara".
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.global.feature.FeatureSetEntity;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.statistics.LogParams;

public final class ConfigProtocol extends BaseProtocol {
    public final void getClientConfig(ProtocolCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        // An empty cloud URL is reported synchronously through onFailure with code -1, before any
        // request.
        if (TextUtils.isEmpty(svrUrl)) {
            callback.onFailure(new FailEntity(-1, "url isEmpty"));
            return;
        }
        String url = svrUrl + "/mohang/gappserv/configure/client";
        SortedMap params = new SortedMap();
        String nonopara = LogParams.encodedQuery(AppHelper.getContext());
        params.put("nonopara", nonopara);
        // No parsing happens here; the callback gets the server result exactly as requestMap
        // delivers it.
        requestMap(url, params, callback);
    }

    public final void getFeatures(final FeatureCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        // This is the same synchronous -1 error as in getClientConfig, but sent through
        // FeatureCallback.onError.
        if (TextUtils.isEmpty(svrUrl)) {
            callback.onError(new FailEntity(-1, "url isEmpty"));
            return;
        }
        String url = svrUrl + "/mohang/gappserv/app/features";
        SortedMap params = new SortedMap();
        String nonopara = LogParams.encodedQuery(AppHelper.getContext());
        params.put("nonopara", nonopara);
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity body) {
                FeatureSetEntity.WrapFeatureSetEntity wrapFeatureSetEntity = parseEntity(body.getBody(), FeatureSetEntity.WrapFeatureSetEntity.class);
                // A body that does not parse reaches the caller as a -1 error rather than as a
                // null success.
                if (wrapFeatureSetEntity != null && callback != null) {
                    callback.onSuccess(wrapFeatureSetEntity);
                } else {
                    if (callback != null)
                        callback.onError(new FailEntity(-1, "wrapFeatureSetEntity is null"));
                }
            }
        });
    }

    /**
     * Receives the parsed feature wrapper or a failure.
     */
    public interface FeatureCallback {
        void onSuccess(FeatureSetEntity.WrapFeatureSetEntity wrapFeatureSetEntity);
        void onError(FailEntity failEntity);
    }
}
