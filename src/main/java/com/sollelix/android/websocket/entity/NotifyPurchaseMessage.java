/*
 * Parses a purchase push into a cmd plus a message id, an amount and an ads_platform string. A
 * null input returns null; otherwise the keys are copied by hand from the msg_data object.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import org.json.JSONObject;

public class NotifyPurchaseMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    public static class MessageContent implements BaseEntity {
        public String msg_id;
        public int amount;
        public String ads_platform;
    }

    public static NotifyPurchaseMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyPurchaseMessage object = new NotifyPurchaseMessage();
            object.cmd = json.optString("cmd");

            // msg_data must be a JSON object, and a missing amount falls back to 0 through optInt.
            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new MessageContent();

            object.msg_data.msg_id = subObject.optString("msg_id");
            object.msg_data.amount = subObject.optInt("amount");
            object.msg_data.ads_platform = subObject.optString("ads_platform");
            return object;
        }
        return null;
    }
}
