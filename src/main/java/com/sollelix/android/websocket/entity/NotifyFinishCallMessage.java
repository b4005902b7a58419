/*
 * Parses the push that ends a call. The sender and the finish reason are mapped by Gson from JSON
 * text. The message type comes from the nested data object, and the channel id comes from
 * msg_data. The FinishSceneInfo constants are the code values this class names. A null input
 * returns null.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NotifyFinishCallMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    /**
     * Gson fills code and info by field name and skips the static constants by default. A missing
     * code stays 0, which equals USER_FINISH. For example, {"code":13} gives code 13, which
     * matches SELF_ACCOUNT_NOT_ENOUGH.
     */
    public static class FinishSceneInfo implements BaseEntity {

        public static final int CLINET_PING_LOST = 12; //心跳丢失下线
        public static final int CONFIRM_INVITE_TIMEOUT = 11;
        public static final int OTHER_ACCOUNT_NOT_ENOUGH = 14; // 对方聊币不足
        public static final int SELF_ACCOUNT_NOT_ENOUGH = 13; // 自己聊币不足
        public static final int USER_FINISH = 0; //正常结束

        public int code;
        public String info;
    }

    public static class MessageContent implements BaseEntity {
        public String call_channel_id;
        public ChatUserEntity from_user;
        public int msg_type;
        public FinishSceneInfo finish_scene_info;
    }

    public static NotifyFinishCallMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyFinishCallMessage object = new NotifyFinishCallMessage();
            object.cmd = json.optString("cmd");

            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new NotifyFinishCallMessage.MessageContent();

            // from user
            String fromStr = subObject.optString("from_user");
            // optString turns the nested from_user object into JSON text, and Gson then parses
            // that text into ChatUserEntity.
            if (fromStr != null) {
                Gson gson = new Gson();
                object.msg_data.from_user  = gson.fromJson(fromStr, ChatUserEntity.class);
            }

            // data must be present as an object, because msg_type is read from it without a check.
            JSONObject contentSubObject = subObject.optJSONObject("data");
            object.msg_data.msg_type = contentSubObject.optInt("msg_type");

            object.msg_data.call_channel_id = subObject.optString("call_channel_id");

            String finishSceneInfoStr = subObject.optString("finish_scene_info");
            // The finish reason takes the same text-to-Gson path, so its keys must match the
            // FinishSceneInfo field names.
            if (finishSceneInfoStr != null) {
                Gson gson = new Gson();
                object.msg_data.finish_scene_info  = gson.fromJson(finishSceneInfoStr, FinishSceneInfo.class);
            }

            return object;
        }
        return null;
    }
}
