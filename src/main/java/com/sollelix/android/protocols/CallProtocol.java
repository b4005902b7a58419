/*
 * Wraps three cloud calls for video calls: looking up users by id, reading statistics for a call
 * channel, and reporting a call picture URL. Each method builds a SortedMap, appends its path to
 * the cloud URL and sends the map through requestMap. It then maps the asynchronous result onto
 * its own small callback interface. joinIds turns the user id list into the comma string that
 * findUsers sends.
 */
package com.sollelix.android.protocols;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.ChatUserEntityList;
import com.sollelix.android.protocols.entity.EndCallInfoEntity;

import java.util.ArrayList;
import java.util.List;

public final class CallProtocol extends BaseProtocol {
    /**
     * Joins the ids with commas and strips the one trailing comma, so [3, 17, 42] gives "3,17,42"
     * and an empty list gives "".
     */
    private static String joinIds(List<Integer> ids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Integer uid : ids) {
            stringBuilder.append(uid).append(",");
        }
        String s = stringBuilder.toString();
        if (s != null && s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public final void findUsers(List<Integer> uids, final UserListCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        // A missing URL or a null or empty id list is answered synchronously with an empty list
        // through onSuccess, and no request is sent.
        if (TextUtils.isEmpty(svrUrl) || uids == null || uids.isEmpty()) {
            callback.onSuccess(new ArrayList<ChatUserEntity>());
            return;
        }
        SortedMap params = new SortedMap();
        String uidStr = joinIds(uids);
        params.put("user_ids", uidStr);
        String url = svrUrl + "/mohang/gappserv/user/find";

        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                ChatUserEntityList chatUserList = parseEntity(resultEntity.getBody(), ChatUserEntityList.class);
                // Success needs both the wrapper and its user_infos list; otherwise onError gets
                // code -1 with "data is null".
                if (chatUserList != null && chatUserList.user_infos != null && callback != null) {
                    callback.onSuccess(chatUserList.user_infos);
                } else {
                    if (callback != null) {
                        callback.onError(new FailEntity(-1, "data is null"));
                    }
                }
            }
        });
    }

    public final void getCallStatistics(String channelId, final CallStatisticsCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        // Returns silently, with no callback, when the cloud URL is empty.
        if (TextUtils.isEmpty(svrUrl)) {
            return;
        }
        SortedMap params = new SortedMap();
        params.put("callChannelId", channelId);
        String url = svrUrl + "/mohang/gappserv/call/statistics";

        requestMap(url, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onError(failEntity);
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                EndCallInfoEntity endCallInfoEntity = parseEntity(resultEntity.getBody(), EndCallInfoEntity.class);
                // A body that parses to null is reported through onError with a null argument, so
                // implementations receive null there.
                if (endCallInfoEntity != null && callback != null) {
                    callback.onSuccess(endCallInfoEntity);
                } else {
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }
        });
    }

    public final void uploadCallPic(String channelId, String url, final CallPicCallback callback) {
        String svrUrl = ServerUrls.getCloudacUrl();
        if (TextUtils.isEmpty(svrUrl)) {
            return;
        }
        SortedMap params = new SortedMap();
        params.put("call_channel_id", channelId);
        params.put("pic", url);
        // The url parameter holds the picture address sent as "pic", so the endpoint goes in a
        // separate variable.
        String svrUrl2 = svrUrl + "/mohang/gappserv/monitor/call/pic/upload";

        requestMap(svrUrl2, params, new ProtocolCallback() {
            @Override
            public void onFailure(FailEntity failEntity) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onSuccess(ResultEntity resultEntity) {
                // A transport success still counts as a failure when the result code is non-zero.
                // Both that case and onFailure end in the argument-less onFail, so the code is not
                // passed on.
                if(resultEntity.getCode() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        FailEntity failEntity = new FailEntity(resultEntity.getCode(), "");
                        callback.onFail();
                    }
                }
            }
        });
    }

    /**
     * Carries no data, only whether the picture report succeeded.
     */
    public interface CallPicCallback {
        void onSuccess();

        void onFail();
    }
    /**
     * Gets the users found, or an empty list when nothing was requested.
     */
    public interface UserListCallback {
        void onSuccess(List<ChatUserEntity> userEntities);
        void onError(FailEntity failEntity);

    }

    public interface CallStatisticsCallback {
        void onSuccess(EndCallInfoEntity endCallInfoEntity);
        void onError(FailEntity failEntity);

    }
}
