/*
 * Turns stored conversations into display rows for a message list. Each conversation is joined
 * with the local user record for its peer identity and with the unread count from the chat message
 * store. Conversations with no local user produce no row; loadRecent also collects those
 * identities and asks ChatUserFetcher to fetch and cache them in one batch. buildEntities and
 * appendRecent order rows newest first by last message time, and removeExisting drops incoming
 * conversations that already have a row.
 */
package com.module.message.msg_tab.helper;

import android.text.TextUtils;

import com.sollelix.android.common.view.emoticon.EmoticonText;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.ConversationStore;
import com.sollelix.android.database.UserStore;
import com.sollelix.android.database.entity.CUser;
import com.sollelix.android.database.entity.Conversation;
import com.sollelix.android.global.chat.ChatUserFetcher;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class MessageBoxDataHelper {

    public static List<MessageBoxDataHelper.InnerUIEntity> buildEntities(List<Conversation> cms) {
        List<MessageBoxDataHelper.InnerUIEntity> ies = new ArrayList<>();
        List<Integer> localMissUserIds = new ArrayList<>();
        for (Conversation cm : cms) {
            // The user is looked up by the current user's id plus the conversation identity; a
            // null result skips the row.
            CUser user = UserStore.getInstance().findUser(UserSession.getUserId(), cm.getIdentity());
            if (user != null) {
                ies.add(toEntity(cm, user));
            }
        }
        if (!localMissUserIds.isEmpty()) {
            ChatUserFetcher.fetchAndCacheUsers(localMissUserIds);
        }
        sortByTime(ies);
        return ies;
    }

    /**
     * Fills every field except headRid and isStaff, which keep their defaults of 0 and false.
     */
    private static MessageBoxDataHelper.InnerUIEntity toEntity(Conversation cm, CUser user) {
        MessageBoxDataHelper.InnerUIEntity e = new MessageBoxDataHelper.InnerUIEntity();
        e.conversationIdentity = cm.getIdentity();
        e.fromId = user.getUserId();
        e.headUrl = user.getAvater();
        e.name = toEmoticonText(user.getName());
        // The unread count is queried separately for each row, so building n rows makes n store
        // calls.
        e.unreadCount = ChatMessageStore.getInstance().countUnread(UserSession.getUserId(), user.getUserId());
        e.content = cm.getLastMessageSummary();
        // A null last-message time becomes 0, which places that row after all timed rows once
        // sorted.
        e.time = cm.getLastMessageTime() != null ? cm.getLastMessageTime() : 0L;
        e.level = user.getLevel();
        return e;
    }

    /**
     * Edits incoming in place and leaves existing untouched; the cost grows as existing size times
     * incoming size. For example, existing identities {5, 9} and incoming {9, 12} leave incoming
     * as {12}.
     */
    public static void removeExisting(List<MessageBoxDataHelper.InnerUIEntity> existing, List<Conversation> incoming) {
        // If either list is empty there is nothing to match, so the loop is skipped.
        if (existing.isEmpty() || incoming.isEmpty()) {
            return;
        }
        Iterator<Conversation> iterator = incoming.iterator();
        while (iterator.hasNext()) {
            int conversationIdentity = iterator.next().getIdentity();
            boolean alreadyExists = false;
            for (MessageBoxDataHelper.InnerUIEntity e : existing) {
                if (e.conversationIdentity == conversationIdentity) {
                    alreadyExists = true;
                    break;
                }
            }
            if (alreadyExists) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list during iteration would throw.
                iterator.remove();
            }
        }
    }

    /**
     * Any exception is printed and swallowed; rows added before the failure stay in ies.
     */
    private static void loadRecent(List<MessageBoxDataHelper.InnerUIEntity> ies) {
        try {
            int from = UserSession.getUserId();
            // At most 200 recent conversations of the current user are read.
            int limit = 200;
            List<Integer> localMissUserIds = new ArrayList<>();
            List<Conversation> cms = ConversationStore.getInstance().listRecent(from, limit);
            for (Conversation cm : cms) {
                CUser user = UserStore.getInstance().findUser(from, cm.getIdentity());
                if (user != null) {
                    ies.add(toEntity(cm, user));
                } else {
                    // Identities with no local user are gathered so they can be fetched in a
                    // single call after the loop.
                    localMissUserIds.add(cm.getIdentity());
                }
            }
            if (!localMissUserIds.isEmpty()) {
                ChatUserFetcher.fetchAndCacheUsers(localMissUserIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike buildEntities, an exception ends the loop and the rows built so far are returned, and
     * the result is not sorted.
     */
    public static List<MessageBoxDataHelper.InnerUIEntity> buildEntitiesSafely(List<Conversation> cms) {
        List<MessageBoxDataHelper.InnerUIEntity> ies = new ArrayList<>();
        try {
            for (Conversation cm : cms) {
                CUser user = UserStore.getInstance().findUser(UserSession.getUserId(), cm.getIdentity());
                if (user != null) {
                    ies.add(toEntity(cm, user));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ies;
    }

    /**
     * The static synchronized lock is the class object, so only calls that take this same lock are
     * serialized. The new rows are sorted among themselves and then appended; the combined list is
     * not re-sorted.
     */
    public synchronized static void appendRecent(List<MessageBoxDataHelper.InnerUIEntity> originalData) {
        ArrayList<MessageBoxDataHelper.InnerUIEntity> newData = new ArrayList<>();
        loadRecent(newData);
        sortByTime(newData);
        originalData.addAll(newData);
    }

    public static void sortByTime(List<MessageBoxDataHelper.InnerUIEntity> cms) {
        Collections.sort(cms, new Comparator<MessageBoxDataHelper.InnerUIEntity>() {
            @Override
            public int compare(MessageBoxDataHelper.InnerUIEntity lhs, MessageBoxDataHelper.InnerUIEntity rhs) {
                // Sorts by time in descending order. Times 200 and 100 compare to -1, so 200 comes
                // first. Equal times return 0 and keep their order, because Collections.sort is
                // stable.
                if (lhs.time > rhs.time) {
                    return -1;
                } else if (lhs.time < rhs.time) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * A null or empty name yields an EmoticonText with no text set, never null.
     */
    private static EmoticonText toEmoticonText(String src) {
        EmoticonText et = new EmoticonText();
        if (!TextUtils.isEmpty(src)) {
            et.setText(src);
        }
        return et;
    }

    /**
     * Equality and hashCode both rest on conversationIdentity alone, so two rows for the same
     * conversation count as equal even if their content or time differ.
     */
    public static class InnerUIEntity implements BaseEntity {

        public String headUrl;
        public int headRid;
        public EmoticonText name;
        public int level;
        public int fromId;
        public int unreadCount;
        public String content;
        public long time;

        public boolean isStaff = false;

        public int conversationIdentity;

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof InnerUIEntity)) {
                return false;
            }
            return ((InnerUIEntity) o).conversationIdentity == conversationIdentity;
        }

        @Override
        public int hashCode() {
            return conversationIdentity;
        }
    } // InnerUIEntity
}
