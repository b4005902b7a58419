package com.module.user.visitors.Model;

import com.sollelix.android.protocols.entity.ChatUserEntity;

/** One recent visitor: the conversation (the visitor's user id), its last message time and the visitor's profile. */
public class RecentVisitorEntity {
    public int conversationId;
    public long lastMessageTime;
    public ChatUserEntity chatUserEntity;
}
