package com.sollelix.android.database.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * Row object for the CMESSAGE table (chat messages and call records), scoped by owner id; CMessageDao reads and writes these fields by column position.
 */
public class CMessage implements BaseEntity {

    private Long id;
    private String uuid;
    private int ownerId;
    private int conversationIdentity;
    private int msgType;
    private String content;
    private int fromId;
    private int toId;
    private Long time;
    private int hasRead;
    private int state;
    private String fromName;
    private int type;
    private String cover;
    private long duration;
    private int extend1;
    private int extend2;
    private int extend3;
    private String extend4;
    private String extend5;
    private String extend6;

    /**
     * Whether the chat list shows a time label above this message; not stored.
     */
    public transient boolean isTimeLabelShow;

    public CMessage() {
    }

    /**
     * Argument order matches the column order CMessageDao reads from the cursor.
     */
    public CMessage(Long id, String uuid, int ownerId, int conversationIdentity, int msgType, String content, int fromId, int toId, Long time, int hasRead, int state, String fromName, int type, String cover, long duration, int extend1, int extend2, int extend3, String extend4, String extend5, String extend6) {
        this.id = id;
        this.uuid = uuid;
        this.ownerId = ownerId;
        this.conversationIdentity = conversationIdentity;
        this.msgType = msgType;
        this.content = content;
        this.fromId = fromId;
        this.toId = toId;
        this.time = time;
        this.hasRead = hasRead;
        this.state = state;
        this.fromName = fromName;
        this.type = type;
        this.cover = cover;
        this.duration = duration;
        this.extend1 = extend1;
        this.extend2 = extend2;
        this.extend3 = extend3;
        this.extend4 = extend4;
        this.extend5 = extend5;
        this.extend6 = extend6;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getConversationIdentity() {
        return conversationIdentity;
    }

    public void setConversationIdentity(int conversationIdentity) {
        this.conversationIdentity = conversationIdentity;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getExtend1() {
        return extend1;
    }

    public void setExtend1(int extend1) {
        this.extend1 = extend1;
    }

    public int getExtend2() {
        return extend2;
    }

    public void setExtend2(int extend2) {
        this.extend2 = extend2;
    }

    public int getExtend3() {
        return extend3;
    }

    public void setExtend3(int extend3) {
        this.extend3 = extend3;
    }

    public String getExtend4() {
        return extend4;
    }

    public void setExtend4(String extend4) {
        this.extend4 = extend4;
    }

    public String getExtend5() {
        return extend5;
    }

    public void setExtend5(String extend5) {
        this.extend5 = extend5;
    }

    public String getExtend6() {
        return extend6;
    }

    public void setExtend6(String extend6) {
        this.extend6 = extend6;
    }
}
