/*
 * Turns a call-start push into a cmd plus the channel id of the call. A null input returns null,
 * and msg_data must be a JSON object because it is read without a check.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import org.json.JSONObject;

public class NotifyCallRealStartMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    public static class MessageContent implements BaseEntity {
        public String channel_id;
    }

    public static NotifyCallRealStartMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyCallRealStartMessage object = new NotifyCallRealStartMessage();
            object.cmd = json.optString("cmd");

            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new MessageContent();
            // The wire key is call_channel_id while the field is channel_id, so renaming either
            // side alone breaks the mapping.
            object.msg_data.channel_id = subObject.optString("call_channel_id");
            return object;
        }
        return null;
    }
}
