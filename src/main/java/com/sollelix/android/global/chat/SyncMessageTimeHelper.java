/*
 * Keeps the latest message sync time for each session user id in one SyncUserRecord, saved through
 * SpObjectUtils under a single key, and only lets that time move forward.
 */
package com.sollelix.android.global.chat;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.SpObjectUtils;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息同步时间帮助类
 */
public final class SyncMessageTimeHelper {

    /**
     * Reads the record and creates it when it or its map is absent. It writes back unless the time
     * stored for this user is later than msgTime; equal times rewrite the same value. Example:
     * stored 500 with msgTime 400 returns without saving, and msgTime 600 saves 600. msgTime is
     * unboxed in the comparison, so it must be non-null when a time is already stored.
     */
    public static void updateLatestSyncTime(Long msgTime) {
        SyncUserRecord records = (SyncUserRecord) SpObjectUtils.readObject(AppHelper.getContext(),
                "sp_chat_syn_message_latest_time");
        if (records == null || records.hasSyncUserMap == null) {
            records = new SyncUserRecord();
            records.hasSyncUserMap = new HashMap<>();
            records.hasSyncUserMap.put(UserSession.getUserId(), msgTime);
            SpObjectUtils.saveObject(AppHelper.getContext(), "sp_chat_syn_message_latest_time", records);
        } else {
            if (records.hasSyncUserMap.containsKey(UserSession.getUserId())) {
                Long saved = records.hasSyncUserMap.get(UserSession.getUserId());
                if (saved != null) {
                    // 已保存的时间更新时不覆盖
                    if (saved > msgTime) {
                        return;
                    }
                }
            }
            records.hasSyncUserMap.put(UserSession.getUserId(), msgTime);
            SpObjectUtils.saveObject(AppHelper.getContext(), "sp_chat_syn_message_latest_time", records);
        }
    }

    /**
     * Serializable so that SpObjectUtils can store it as one object. The map keeps one time per
     * user id passed through updateLatestSyncTime.
     */
    public static class SyncUserRecord implements BaseEntity, Serializable {

        public Map<Integer, Long> hasSyncUserMap;
    }
}
