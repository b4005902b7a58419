/*
 * Holds one row of the CONVERSATION table as a mutable bean that ConversationDao fills and reads
 * through its getters, setters and full constructor. The DAO binds each getter to a fixed column
 * and rebuilds instances from cursors, so the field types decide how a missing value is stored.
 */
package com.sollelix.android.database.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class Conversation implements BaseEntity {

    /**
     * Stays null until the row is inserted. ConversationDao.hasKey treats null as not yet stored,
     * and the DAO writes the new row id back here after insert.
     */
    private Long id;
    private int  ownerId;
    private int  identity;
    private String name;
    /**
     * Boxed Long so a missing time is stored as SQL NULL rather than 0, unlike the int fields.
     */
    private Long lastMessageTime;
    private String lastMessageSummary;
    private String avater;
    private Long createTime;


    /**
     * Argument order matches the order ConversationDao.readEntity passes: id first and createTime
     * last.
     */
    public Conversation(Long id, int ownerId, int identity, String name,
                        Long lastMessageTime, String lastMessageSummary,
                        String avater, Long createTime) {
        this.id = id;
        this.ownerId = ownerId;
        this.identity = identity;
        this.name = name;
        this.lastMessageTime = lastMessageTime;
        this.lastMessageSummary = lastMessageSummary;
        this.avater = avater;
        this.createTime = createTime;
    }

    public Conversation() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getLastMessageSummary() {
        return lastMessageSummary;
    }

    public void setLastMessageSummary(String lastMessageSummary) {
        this.lastMessageSummary = lastMessageSummary;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
