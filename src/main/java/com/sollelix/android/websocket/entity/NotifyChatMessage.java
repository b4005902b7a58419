/*
 * Builds a chat push from JSON using two parsing styles. Flat numbers and strings are copied by
 * hand with org.json opt calls, while the nested user and gift objects are passed to Gson as JSON
 * text. The result mirrors the wire layout: cmd on top, then msg_data with sender, receiver,
 * timestamps and status, and a nested Content holding the message payload. A null input returns
 * null.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NotifyChatMessage implements BaseEntity {

    public String cmd;
    public Long req_id;
    public MessageContent msg_data;

    /**
     * Filled by Gson, not by hand, so its field names must match the JSON keys exactly; there are
     * no name annotations to map them.
     */
    public static class GiftInfo implements BaseEntity {
        public int gift_id;
        public String name;
        public String icon;
        public String send_scene;
    }

    public static class MessageContent implements BaseEntity {
        public int from_id;
        public int to_id;
        public Long create_time;
        public int read_status;
        public int type;
        public String msg_id;
        public int read_type;
        public ChatUserEntity from_user;
        public ChatUserEntity to_user;
        public Content data;
        public GiftInfo gift_info;
    }

    /**
     * Filled by hand from the data object rather than by Gson, so a field added here also needs
     * its own line in fromJson.
     */
    public static class Content implements BaseEntity {
        public int msg_type;
        public String msg_content;
        public long media_duration;
        public String video_cover;
    }

    public static NotifyChatMessage fromJson(JSONObject json) {
        if (json != null) {
            NotifyChatMessage object = new NotifyChatMessage();
            object.cmd = json.optString("cmd");

            // msg_data must be a JSON object; optJSONObject returns null otherwise and every read
            // below would throw.
            JSONObject subObject = json.optJSONObject("msg_data");
            object.msg_data = new MessageContent();
            object.msg_data.from_id = subObject.optInt("from_id");
            object.msg_data.to_id = subObject.optInt("to_id");
            // optLong yields 0 when create_time is absent, so after parsing the boxed Long holds 0
            // instead of null.
            object.msg_data.create_time = subObject.optLong("create_time");
            object.msg_data.read_status = subObject.optInt("read_status");
            object.msg_data.type = subObject.optInt("type");
            object.msg_data.msg_id = subObject.optString("msg_id");
            object.msg_data.read_type = subObject.optInt("read_type");

            // from_user
            String fromStr = subObject.optString("from_user");
            // optString renders a nested object as its JSON text, which Gson then maps onto
            // ChatUserEntity by field name.
            if (fromStr != null) {
                Gson gson = new Gson();
                object.msg_data.from_user  = gson.fromJson(fromStr, ChatUserEntity.class);
            }
            // to_user
            String toStr = subObject.optString("to_user");
            if (toStr != null) {
                Gson gson = new Gson();
                object.msg_data.to_user  = gson.fromJson(toStr, ChatUserEntity.class);
            }

            object.msg_data.data = new Content();
            // data must be present as an object, because the four reads that follow dereference it
            // without a check.
            JSONObject contentJson = subObject.optJSONObject("data");
            object.msg_data.data.msg_type = contentJson.optInt("msg_type");
            object.msg_data.data.msg_content = contentJson.optString("msg_content");
            object.msg_data.data.media_duration = contentJson.optLong("media_duration");
            object.msg_data.data.video_cover = contentJson.optString("video_cover");

            // gift_info
            String giftInfoStr = subObject.optString("gift_info");
            // gift_info takes the same text-to-Gson path as the two users, with GiftInfo as the
            // target class.
            if (giftInfoStr != null) {
                Gson gson = new Gson();
                object.msg_data.gift_info = gson.fromJson(giftInfoStr, GiftInfo.class);
            }
            return object;
        }
        return null;
    }
}
