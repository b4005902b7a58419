/*
 * Data holder for a task result: a list of ChatUserEntity models plus a nested task configuration
 * with an id, a name, trigger settings, a bonus payload and an int enable value. Each class is a
 * plain BaseEntity with getters and setters and no logic. Object fields stay null and int fields 0
 * until set.
 */
package com.module.user.task;

import com.sollelix.android.protocols.base.BaseEntity;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.entity.NotifyTaskMessage;

import java.util.List;

public class TaskNewVipResult implements BaseEntity {

    /**
     * Null until set; callers should not assume an empty list.
     */
    private List<ChatUserEntity> models;
    private TaskConfig task_config;

    public List<ChatUserEntity> getModels() {
        return models;
    }

    public void setModels(List<ChatUserEntity> models) {
        this.models = models;
    }

    public TaskConfig getTask_config() {
        return task_config;
    }

    public void setTask_config(TaskConfig task_config) {
        this.task_config = task_config;
    }

    public static class TaskConfig implements BaseEntity{
        /**
         * Capitalized field name; getId and setId read and write it despite the difference in
         * case.
         */
        private String Id;
        private String task_name;
        private TaskTriggerConfigBean task_trigger_config;
        /**
         * Reuses the content type of NotifyTaskMessage rather than a dedicated bonus type.
         */
        private NotifyTaskMessage.MessageContent bonus_config;
        /**
         * Stored as a raw int; this class gives no meaning to its values.
         */
        private int enable;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public TaskTriggerConfigBean getTask_trigger_config() {
            return task_trigger_config;
        }

        public void setTask_trigger_config(TaskTriggerConfigBean task_trigger_config) {
            this.task_trigger_config = task_trigger_config;
        }

        public NotifyTaskMessage.MessageContent getBonus_config() {
            return bonus_config;
        }

        public void setBonus_config(NotifyTaskMessage.MessageContent bonus_config) {
            this.bonus_config = bonus_config;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Holds two int trigger settings, each 0 when not provided.
         */
        public static class TaskTriggerConfigBean implements BaseEntity{

            private int online_anchor_num;
            private int no_call_minute;

            public int getOnline_anchor_num() {
                return online_anchor_num;
            }

            public void setOnline_anchor_num(int online_anchor_num) {
                this.online_anchor_num = online_anchor_num;
            }

            public int getNo_call_minute() {
                return no_call_minute;
            }

            public void setNo_call_minute(int no_call_minute) {
                this.no_call_minute = no_call_minute;
            }
        }
    }

}
