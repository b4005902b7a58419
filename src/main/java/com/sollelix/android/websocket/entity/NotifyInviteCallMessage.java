/*
 * Parses an incoming call invite into a message id, the sender, a message type and the call's
 * channel credentials. A null input returns null, msg_data and its data object must both be
 * objects, and call_info may be absent.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NotifyInviteCallMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    public static class MessageContent implements BaseEntity {
        public String msg_id;
        public ChatUserEntity from_user;
        public int msg_type;
        public String channel_id;
        public String agora_token;
    }

    public static NotifyInviteCallMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyInviteCallMessage object = new NotifyInviteCallMessage();
            object.cmd = json.optString("cmd");

            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new MessageContent();
            // msg_id is read straight from msg_data, alongside the sender, and not from the nested
            // data object.
            object.msg_data.msg_id = subObject.optString("msg_id");

            // from user
            String fromStr = subObject.optString("from_user");
            // The sender object is passed as JSON text from optString to Gson, which maps keys to
            // ChatUserEntity fields.
            if (fromStr != null) {
                Gson gson = new Gson();
                object.msg_data.from_user  = gson.fromJson(fromStr, ChatUserEntity.class);
            }

            // data is required; a missing or non-object value makes the next read throw.
            JSONObject contentSubObject = subObject.optJSONObject("data");
            object.msg_data.msg_type = contentSubObject.optInt("msg_type");

            JSONObject callInfoSubObject = subObject.optJSONObject("call_info");
            // Without call_info, channel_id and agora_token stay null, so callers must check them
            // before using the call credentials.
            if (callInfoSubObject != null) {
                object.msg_data.channel_id = callInfoSubObject.optString("channel_id");
                object.msg_data.agora_token = callInfoSubObject.optString("agora_token");
            }
            return object;
        }
        return null;
    }
}
