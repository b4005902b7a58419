/*
 * Asks the dispatch endpoint which chat server the current user should connect to, sending the
 * user id as "id", and reports the parsed address or a failure through ChatServerCallback. A
 * failed request is rewrapped with code 101, and so is a response that has no server value.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.common.helper.LogHelper;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.ChatSocketAddrEntity;

public final class ChatServerProtocol extends BaseProtocol {

    private int    retryCount  = 0;
    private long   lastRequestTime = 0L;

    public void getChatServer(final ChatServerCallback callback) {
        int userId = UserSession.getUserId();
        String dispatcher = ServerUrls.getCloudacUrl() + "/mohang/chat/getDispatchServer";
        LogHelper.Logger.warn("PrivateChat","dispatcher: " + dispatcher + ", room_id=" + userId);

        if (TextUtils.isEmpty(dispatcher)) {
            callback.onFailure(new FailEntity(-1, "empty url"));
            return;
        }

        SortedMap sortedMap = new SortedMap();
        sortedMap.put("id", String.valueOf(userId));
        String url = dispatcher;

        // The anonymous ProtocolCallback turns the inherited requestMap result into
        // ChatServerCallback calls, and each call is guarded against a null callback.
        requestMap(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity resultEntity) {
                ChatSocketAddrEntity socketEntity = parseEntity(resultEntity.getBody(), ChatSocketAddrEntity.class);
                // A missing entity and an empty server field both count as failure, so onSuccess
                // only receives a non-null entity with a non-empty server.
                if (socketEntity == null || !StringUtils.isNotEmpty(socketEntity.server)) {
                    if (callback != null) {
                        callback.onFailure(new FailEntity(101, "empty chat socket addr entity"));
                    }

                    LogHelper.Logger.debug("PrivateChat","getPmServer fail: socketEntity is null or empty");
                } else {
                    if (callback != null) {
                        callback.onSuccess(socketEntity);
                    }

                    LogHelper.Logger.debug("PrivateChat","getPmServer success:");
                }
            }

            @Override
            public void onFailure(FailEntity error) {
                if (callback != null) {
                    // Keeps the original message when an error object is given and otherwise
                    // substitutes a fixed message; the original code is always replaced by 101.
                    callback.onFailure(new FailEntity(101, error != null ? error.message : "getPmServer addr failed"));
                }
            }
        });
    }

    /**
     * For each response, one of these is invoked when the callback is non-null.
     */
    public interface ChatServerCallback {
        void onSuccess(ChatSocketAddrEntity socketEntity);
        void onFailure(FailEntity failEntity);
    }
}
