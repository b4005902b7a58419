/*
 * Fetches the user's auto videos from the cloud server with an empty parameter map, and delivers
 * either the body parsed as AiCallResEntity or the failure to an AutoVideosCallback.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.AiCallResEntity;

public final class AutoVideosProtocol extends BaseProtocol {
    public final void getAutoVideos(final AutoVideosCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        // Unlike the cloud requests that return silently, an empty URL is reported at once through
        // onError with code -1.
        if (TextUtils.isEmpty(svrUrl)) {
            callback.onError(new FailEntity(-1, "svrUrl is null"));
            return;
        }
        SortedMap params = new SortedMap();
        String url = svrUrl + "/mohang/gappserv/user/autoVideos";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // The parsed entity goes to onSuccess with no null check.
                AiCallResEntity aiCallResEntity = parseEntity(resultEntity.getBody(), AiCallResEntity.class);
                if (callback != null) {
                    callback.onSuccess(aiCallResEntity);
                }
            }
        });
    }
    /**
     * onSuccess and onError are the only outcomes, and onError also covers the missing-URL case.
     */
    public interface AutoVideosCallback {

        void onSuccess(AiCallResEntity aiCallResEntity);

        void onError(FailEntity failEntity);
    }
}
