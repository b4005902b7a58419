/*
 * Fetches a single random match from the server and passes it to a MatchCallback. requestMatch
 * sends an empty SortedMap to the match path on the base URL. The inherited request callback then
 * parses the body into a MatchResult, which goes to onSuccess, while a failure goes to onError.
 */
package com.module.match.random_match;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.module.match.random_match.entity.MatchResult;

public final class MatchRepository extends BaseProtocol{
    public final void requestMatch(final MatchCallback callback) {
       String  cloudacUrl = ServerUrls.getCloudacUrl();
       // With no base URL the method returns before any request is made, so neither callback
       // method is called.
       if (TextUtils.isEmpty(cloudacUrl)) {
            return;
        }
        requestMap(cloudacUrl + "/mohang/gappserv/user/match", new SortedMap(), new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                MatchResult entity = parseEntity(result.getBody(), MatchResult.class);
                // A body that fails to parse reaches the caller as onError with a null error, so
                // the onError handler must accept null.
                if (entity == null || callback == null) {
                    if (callback != null) {
                        callback.onError(null);
                        return;
                    }
                    return;
                }
                callback.onSuccess(entity);
            }

            @Override
            public void onFailure(FailEntity error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public interface MatchCallback {
        void onError(FailEntity error);

        void onSuccess(MatchResult result);
    }
}
