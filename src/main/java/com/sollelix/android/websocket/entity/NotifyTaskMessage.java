/*
 * Parses a task push whose msg_data is mapped in one step by JsonUtil.fromJson2 into
 * MessageContent. MessageContent holds a minute count, a bonus count and a list of BonusInfo
 * entries. Unlike the key-by-key reads elsewhere, its fields are private and reached through
 * accessors. A null input returns null, and so does a msg_data key that cannot be read.
 */
package com.sollelix.android.websocket.entity;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.base.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyTaskMessage implements BaseEntity {

    public String cmd;
    public MessageContent msg_data;

    /**
     * Fields are private, so code outside reads them only through the getters and setters. Their
     * names follow the snake_case JSON keys.
     */
    public static class MessageContent implements BaseEntity {
        private int call_in_minute;
        private int bonus_count;
        /**
         * Holds whatever list the mapping produced; nothing here copies it or replaces a missing
         * list with an empty one.
         */
        private List<BonusInfo> bonus_range;

        public int getCall_in_minute() {
            return call_in_minute;
        }

        public void setCall_in_minute(int call_in_minute) {
            this.call_in_minute = call_in_minute;
        }

        public int getBonus_count() {
            return bonus_count;
        }

        public void setBonus_count(int bonus_count) {
            this.bonus_count = bonus_count;
        }

        public List<BonusInfo> getBonus_range() {
            return bonus_range;
        }

        public void setBonus_range(List<BonusInfo> bonus_range) {
            this.bonus_range = bonus_range;
        }

        /**
         * Example output: MessageContent{call_in_minute=3, bonus_count=2, bonus_range=[...]}. The
         * list part comes from each BonusInfo's own toString.
         */
        @Override
        public String toString() {
            return "MessageContent{" +
                    "call_in_minute=" + call_in_minute +
                    ", bonus_count=" + bonus_count +
                    ", bonus_range=" + bonus_range +
                    '}';
        }

        /**
         * Each entry carries an id, a minimum and maximum minute value, and a diamonds count. It
         * is built only through the nested mapping of bonus_range.
         */
        public static class BonusInfo implements BaseEntity {
            private int bonus_range_id;
            private int call_minute_min;
            private int call_minute_max;
            private int diamonds;

            public int getBonus_range_id() {
                return bonus_range_id;
            }

            public void setBonus_range_id(int bonus_range_id) {
                this.bonus_range_id = bonus_range_id;
            }

            public int getCall_minute_min() {
                return call_minute_min;
            }

            public void setCall_minute_min(int call_minute_min) {
                this.call_minute_min = call_minute_min;
            }

            public int getCall_minute_max() {
                return call_minute_max;
            }

            public void setCall_minute_max(int call_minute_max) {
                this.call_minute_max = call_minute_max;
            }

            public int getDiamonds() {
                return diamonds;
            }

            public void setDiamonds(int diamonds) {
                this.diamonds = diamonds;
            }

            /**
             * With id 1, min 5, max 10 and diamonds 20, this prints BonusInfo{bonus_range_id=1,
             * call_minute_min=5, call_minute_max=10, diamonds=20}.
             */
            @Override
            public String toString() {
                return "BonusInfo{" +
                        "bonus_range_id=" + bonus_range_id +
                        ", call_minute_min=" + call_minute_min +
                        ", call_minute_max=" + call_minute_max +
                        ", diamonds=" + diamonds +
                        '}';
            }

        }
    }

    /**
     * cmd is set before the mapping is tried, but on failure the whole object is dropped and the
     * method returns null.
     */
    public static NotifyTaskMessage fromJson(JSONObject json){
        if (null != json){
            NotifyTaskMessage notifyTaskMessage = new NotifyTaskMessage();
            notifyTaskMessage.cmd = json.optString("cmd");
            try {
                // getString throws JSONException when msg_data is missing. Android's org.json also
                // turns an object value into its JSON text, and that text is what gets passed to
                // fromJson2.
                notifyTaskMessage.msg_data = JsonUtil.fromJson2(json.getString("msg_data"),NotifyTaskMessage.MessageContent.class);
            } catch (JSONException e) {
                // The exception is printed and swallowed, so callers receive null rather than a
                // message without msg_data.
                e.printStackTrace();
                return null;
            }
            return notifyTaskMessage;
        }
        return null;
    }

}
