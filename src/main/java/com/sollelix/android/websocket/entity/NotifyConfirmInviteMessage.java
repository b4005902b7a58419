/*
 * Parses the push that answers a call invite. The sender comes through Gson, the message type from
 * the nested data object, the channel id and token from an optional call_info object, and
 * confirm_status from msg_data itself. A null input returns null, and msg_data must be a JSON
 * object.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NotifyConfirmInviteMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    public static class MessageContent implements BaseEntity {
        public ChatUserEntity from_user;
        public int msg_type;
        public String confirm_status;
        public String channel_id;
        public String agora_token;
    }

    public static NotifyConfirmInviteMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyConfirmInviteMessage object = new NotifyConfirmInviteMessage();
            object.cmd = json.optString("cmd");

            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new MessageContent();

            // from user
            String fromStr = subObject.optString("from_user");
            // optString turns the from_user object into JSON text, and Gson maps that text onto
            // ChatUserEntity.
            if (fromStr != null) {
                Gson gson = new Gson();
                object.msg_data.from_user  = gson.fromJson(fromStr, ChatUserEntity.class);
            }

            // Unlike call_info, data is required: it is read without a null check.
            JSONObject contentSubObject = subObject.optJSONObject("data");
            object.msg_data.msg_type = contentSubObject.optInt("msg_type");

            JSONObject callInfoSubObject = subObject.optJSONObject("call_info");
            // call_info is optional; when it is absent, channel_id and agora_token stay null
            // instead of being filled.
            if (callInfoSubObject != null) {
                object.msg_data.channel_id = callInfoSubObject.optString("channel_id");
                object.msg_data.agora_token = callInfoSubObject.optString("agora_token");
            }

            // confirm_status is kept as a raw string and is read from msg_data directly, not from
            // data or call_info.
            object.msg_data.confirm_status = subObject.optString("confirm_status");
            return object;
        }
        return null;
    }

}
