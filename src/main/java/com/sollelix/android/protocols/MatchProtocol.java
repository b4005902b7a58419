/*
 * Requests a match with an anchor for the current user and returns the parsed UserMatchResult
 * through MatchCallback. A body that yields no result is reported as onFailure(null); request
 * failures are passed through unchanged.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.UserMatchResult;

public final class MatchProtocol extends BaseProtocol {

    public void matchAnchor(final MatchCallback callback) {
        String baseUrl = ServerUrls.getCloudacUrl();
        
        if (TextUtils.isEmpty(baseUrl)) {
            // An empty base URL reports failure with code -1.
            if (callback != null) {
                callback.onFailure(new FailEntity(-1, ""));
            }
            return;
        }
        
        // The endpoint is called with an empty parameter map.
        SortedMap params = new SortedMap();
        
        String url = baseUrl + "/mohang/gappserv/user/anchorMatch";
        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                UserMatchResult matchResult = parseEntity(result.getBody(), UserMatchResult.class);
                
                // onSuccess only receives a non-null result; a null parse result becomes onFailure
                // with a null FailEntity, so implementations must allow null there.
                if (matchResult != null && callback != null) {
                    callback.onSuccess(matchResult);
                } else if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFailure(failEntity);
                }
            }
        });
    }

    /**
     * For each response one method runs, and neither runs when the callback is null.
     */
    public interface MatchCallback {
        void onSuccess(UserMatchResult result);
        void onFailure(FailEntity failEntity);
    }
}
