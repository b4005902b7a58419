/*
 * Parses a bills-lack push from the socket into a cmd string plus a nested channel id and coin
 * count. fromJson returns null for a null input; otherwise it reads msg_data as an object and
 * copies two keys out of it by hand.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import org.json.JSONObject;

public class NotifyBillsLackMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    public static class MessageContent implements BaseEntity {
        public String channel_id;
        public int available_coins;
    }

    public static NotifyBillsLackMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyBillsLackMessage object = new NotifyBillsLackMessage();
            object.cmd = json.optString("cmd");

            // msg_data must be a JSON object here, because optJSONObject gives null otherwise and
            // the reads below would throw. A missing available_coins becomes 0 through optInt.
            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new MessageContent();
            object.msg_data.channel_id = subObject.optString("channel_id");
            object.msg_data.available_coins = subObject.optInt("available_coins");
            return object;
        }
        return null;
    }

}
