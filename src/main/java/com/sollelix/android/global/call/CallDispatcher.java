/*
 * Places outgoing calls over the websocket and reports each outcome through a CallListener.
 * callUserById looks the target up through CallProtocol and then either hands off to CallManager
 * for a matched robot call or goes to callUser, which reaches placeCall with no VIP check.
 * placeCall checks connectivity, sends the call action keyed by a locally created message's uuid,
 * and on a success reply validates call_info before asking the chat service to send the call
 * message. Other result codes each map to a specific listener method. Both protocol helpers are
 * created lazily and kept for the life of this dispatcher.
 */
package com.sollelix.android.global.call;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.AppResources;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.NetworkUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.chat.ChatMessageHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CallProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//通话的分发器
public final class CallDispatcher {


    /**
     * Created on the first callUserById and reused for later lookups.
     */
    private CallProtocol chatUserApi;
    /**
     * Created only once a robot call is chosen.
     */
    private CallManager callManager;

    public final void callUserById( final int callType, final int userId, CallListener callback){
        if(chatUserApi==null){
            chatUserApi = new CallProtocol();
        }
        final ArrayList<Integer> userIds = new ArrayList<>();
        userIds.add(userId);
        chatUserApi.findUsers(userIds, new CallProtocol.UserListCallback() {
            @Override
            public final void onSuccess(List<ChatUserEntity> userEntities) {
                // A null or empty lookup result is reported as error -1; if several entities come
                // back, only the first is used.
                if(userEntities==null||userEntities.size()<=0){
                    if (callback != null) {
                        callback.onError(-1, "updateChatUsers but empty");
                    }
                    return;
                }
                // With a null callback the lookup result is dropped and no call is placed at all.
                if (callback != null) {
                    ChatUserEntity info = userEntities.get(0);
                    CUser user = new CUser();
                    user.setAvater(info.avatar);
                    // An empty nick_name falls back to loginname for the display name.
                    user.setName(StringUtils.isNotEmpty(info.nick_name)?info.nick_name:info.loginname);
                    user.setUserId(info.user_id);
                    user.setOwnerId(UserSession.getUserId());
                    user.setAge(info.age);
                    user.setSex(info.sex);
                    // The matched robot path is taken only when canStartCall is true, which needs
                    // robot value 2 and a valid VIP session; a robot-2 user looked up under a
                    // non-VIP session is called directly instead.
                    if(CallManager.canStartCall( info.robot)){
                        if(callManager==null){
                            callManager = new CallManager();
                        }
                        callManager.requestRobotCall(callType, callback);
                    }else{
                        callUser(callType, user, callback);
                    }
                }
            }

            @Override
            public final void onError(FailEntity error) {
                if (callback != null) {
                    callback.onError(-1, "updateChatUsers fail");
                }
            }
        });
    }

    public final void callUser(final int callType, final CUser user, CallListener callback){
        // callUser never requests the VIP check, so new_vip stays -1 on this path.
        boolean needVipCheck = false;
        placeCall(callType, needVipCheck, user, callback);
    }

    public final void placeCall(final int callType, boolean needVipCheck, final CUser user, CallListener callback){
        // Both the device network and the socket connection must be up; if either is down, the
        // same network_error text is reported with code -1 and nothing is sent.
        if(!NetworkUtils.isNetworkAvailable(AppHelper.getContext())){
            if(callback!=null){
                callback.onError(-1, AppHelper.getContext().getString(AppResources.StringIds.network_error));
            }
            return;
        }

        if(!PMSocketManager.getInstance().isConnected()){
            if(callback!=null){
                callback.onError(-1, AppHelper.getContext().getString(AppResources.StringIds.network_error));
            }
            return;
        }

        ChatUserEntity toUser = ChatUserEntity.getChatToUser(user);
        ChatUserEntity fromUser = ChatUserEntity.getChatFromUser();
        // The local message's uuid links the socket request to the chat message that is sent on
        // success.
        final CMessage message = ChatMessageHelper.createLocalMessage(user, callType);
        // Copied into a final local so the anonymous reply handler can read it.
        final boolean vipCheck = needVipCheck;

        PMSocketManager.getInstance().sendUserAction(message.getUuid(), toUser.user_id , fromUser, toUser, callType, new WsPayload(){
            @Override
            public final void fillMessage(JSONObject rspObj) {
                int rst = rspObj.optInt("rst");
                if(rst == 0) {
                    if (callback != null) {
                        // onStarted fires before call_info is checked, so a listener can receive
                        // onStarted and then onError for the same call.
                        callback.onStarted();
                    }
                    // -1 means no VIP information. It becomes 1 or 0 only when the check is on and
                    // anchor_task carries new_vip.
                    int new_vip = -1;
                    String uuid = message.getUuid();
                    if(rspObj!=null) {
                        JSONObject params= rspObj.optJSONObject("msg_data");
                        // A success reply without msg_data is treated as a missing call_info.
                        JSONObject call_info  = params == null ? null : params.optJSONObject("call_info");
                        if (call_info == null) {
                            if (callback != null) {
                                callback.onError(-1, "error params:call_info is null");
                            }
                            return;
                        }
                        // optString yields an empty string for a missing key, so a channel_id or
                        // agora_token that is absent or empty fails alike.
                        String channel_id = call_info.optString("channel_id");
                        if (StringUtils.isEmpty(channel_id)) {
                            if (callback != null) {
                                callback.onError(-1, "server error params:channeld_id is null");
                            }
                            return;
                        }
                        String agora_token = call_info.optString("agora_token");
                        if (StringUtils.isEmpty(agora_token)) {
                            if (callback != null) {
                                callback.onError(-1, "server error params:agora_token is null");
                            }
                            return;
                        }
                        if(vipCheck){
                            JSONObject anchor_task = params.optJSONObject("anchor_task");
                            if(anchor_task!=null){
                                if(anchor_task.has("new_vip")){
                                    // Any value other than 1 counts as 0; for example, new_vip 2
                                    // becomes 0.
                                    new_vip = anchor_task.optInt("new_vip")==1?1:0;
                                }
                            }
                        }
                        IChatService chatServiceProvider = (IChatService) ARouter.getInstance().build("/msg/provider").navigation();
                        // callType 6 sends an image message and 5 a text message, each carrying
                        // the channel, token and new_vip; any other callType passes all checks but
                        // sends nothing.
                        if(callType == 6){
                            chatServiceProvider.sendImageMessageWithStatus(uuid, toUser, channel_id, agora_token, new_vip);
                        }else if(callType == 5){
                            chatServiceProvider.sendTextMessageWithStatus(uuid, toUser , channel_id, agora_token, new_vip);
                        }
                    }
                }else if(rst == 1030){
                    if (callback != null) {
                        callback.onCoinsShort(callType);
                    }
                }else if(rst == 1031){
                    if (callback != null) {
                        callback.onVipRequired(message, callType);
                    }
                }else if(rst == 1006) {
                    if (callback != null) {
                        String errorString = parseCallError(rspObj);
                        callback.onToast(errorString);
                    }
                }else{
                    if (callback != null) {
                        String errorString = parseCallError(rspObj);
                        callback.onError(rst, errorString);
                    }
                }
            }
        });
    }

    /**
     * Prefers the server's err_msg. Otherwise it appends the code to the generic text, so rst 1042
     * with no err_msg yields the unknown_error string followed by [1042].
     */
    public static String parseCallError(JSONObject rspObj) {
        int rst = rspObj.optInt("rst");
        String err_msg = rspObj.optString("err_msg");
        if(StringUtils.isNotEmpty(err_msg)){
            return err_msg;
        }
        return AppHelper.getContext().getString(AppResources.StringIds.unknown_error)+"["+rst+"]";
    }




}
