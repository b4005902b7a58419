/*
 * Places calls to a partner chosen by the server. canStartCall decides whether such a robot call
 * is allowed, and requestRobotCall asks MatchProtocol for a match, builds a CUser from the
 * returned anchor_info and sends the call action over the websocket. The socket reply is handled
 * as on the direct path in CallDispatcher, except that the chat service receives a voice or text
 * message with no VIP flag. Every outcome reaches the caller through CallListener, and match
 * problems are reported as match_failed.
 */
package com.sollelix.android.global.call;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sollelix.android.AppResources;
import com.sollelix.android.arouter.provider.IChatService;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.NetworkUtils;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.global.chat.ChatMessageHelper;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.MatchProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.protocols.entity.UserMatchResult;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;

import org.json.JSONObject;

//通话的真实实现
public class CallManager {


    private String tag = CallManager.class.getSimpleName();
    /**
     * Created once per manager and reused for every match request.
     */
    private MatchProtocol api;

    public CallManager(){
        api = new MatchProtocol();
    }


    /**
     * Returns true only when no sync is pending, a user is signed in, that user's VIP is valid and
     * robotType is 2. For example, a valid VIP with robotType 1 gets false, and so does robotType
     * 2 while a sync is pending.
     */
    public static boolean canStartCall(int robotType) {
        if (UserSession.pendingSync) {
            return false;
        }
        if (UserSession.currentUser == null) {
            return false;
        }
        if(UserSession.currentUser.isVipValid()){
            if(robotType == 2){
                return true;
            }
            return false;
        }
        return false;
    }

    public final void requestRobotCall(final int callType, final CallListener callback){
        api.matchAnchor(new MatchProtocol.MatchCallback(){

            @Override
            public final void onSuccess(UserMatchResult result) {
                Logger.debug(tag, "onSuccess");
                // A missing match, or a match without anchor_info, is reported as match_failed
                // before any field is read.
                if(result == null || result.anchor_info == null){
                    Logger.debug(tag, "onSuccess but null");
                    if(callback!=null){
                        callback.onError(-1, AppHelper.getContext().getString(AppResources.StringIds.match_failed));
                    }
                    return;
                }

                ChatUserEntity info = result.anchor_info;
                CUser user = new CUser();
                user.setAvater(info.avatar);
                // An empty nick_name falls back to loginname for the display name.
                user.setName(StringUtils.isNotEmpty(info.nick_name)?info.nick_name:info.loginname);
                user.setUserId(info.user_id);
                user.setOwnerId(UserSession.getUserId());
                user.setAge(info.age);
                user.setSex(info.sex);

                // Connectivity is checked only after matching, so a match can succeed and still
                // end in network_error with no call placed.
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
                final CUser ruser = user;
                // The local message's uuid is the id sent with the action, and it is reused for
                // the chat message on success.
                final CMessage message = ChatMessageHelper.createLocalMessage(ruser, callType);

                PMSocketManager.getInstance().sendUserAction(message.getUuid(), toUser.user_id , fromUser, toUser, callType, new WsPayload(){
                    @Override
                    public final void fillMessage(JSONObject rspObj) {
                        int rst = rspObj.optInt("rst");
                        if(rst == 0) {
                            if (callback != null) {
                                // onStarted comes before call_info is validated, so onError may
                                // follow it.
                                callback.onStarted();
                            }
                            String uuid = message.getUuid();
                            if(rspObj!=null) {
                                JSONObject params = rspObj.optJSONObject("msg_data");
                                // A success reply without msg_data is treated as a missing
                                // call_info.
                                JSONObject call_info  = params == null ? null : params.optJSONObject("call_info");
                                if (call_info == null) {
                                    if (callback != null) {
                                        callback.onError(-1, "error params:call_info is null");
                                    }
                                    return;
                                }
                                // Missing and empty values both fail here, because optString
                                // returns an empty string for a missing key.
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
                                IChatService chatServiceProvider = (IChatService) ARouter.getInstance().build("/msg/provider").navigation();
                                // callType 6 sends a voice message and 5 a text message; any other
                                // type sends nothing after a successful reply.
                                if(callType == 6){
                                    chatServiceProvider.sendVoiceMessage(uuid, toUser, channel_id, agora_token);
                                }else if(callType == 5){
                                    chatServiceProvider.sendTextMessage(uuid, toUser , channel_id, agora_token);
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
                                String errorString = parseChatError(rspObj);
                                callback.onToast(errorString);
                            }
                        }else{
                            if (callback != null) {
                                String errorString = parseChatError(rspObj);
                                callback.onError(rst, errorString);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(FailEntity failEntity) {
                // The failure code is only logged; the listener sees the generic match_failed
                // text.
                Logger.debug(tag, "onFailure:" + failEntity.code);
                if(callback!=null){
                    callback.onError(-1, AppHelper.getContext().getString(AppResources.StringIds.match_failed));
                }
            }
        });
    }

    /**
     * A non-empty err_msg wins. Otherwise the unknown_error text is returned with the code in
     * brackets, so rst 500 gives unknown_error followed by [500].
     */
    public static String parseChatError(JSONObject rspObj) {
        int rst = rspObj.optInt("rst");
        String err_msg = rspObj.optString("err_msg");
        if(StringUtils.isNotEmpty(err_msg)){
            return err_msg;
        }
        return AppHelper.getContext().getString(AppResources.StringIds.unknown_error)+"["+rst+"]";
    }
}
