/*
 * Wraps a page of chat users plus a total row count; getModels and setModels read and write the
 * same user_infos list.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class ChatUserEntityList implements BaseEntity {
    public List<ChatUserEntity> user_infos;

    public int totalRows;

    /**
     * Returns the field itself, so the caller's changes show in this object.
     */
    public List<ChatUserEntity> getModels() {
        return user_infos;
    }

    public void setModels(List<ChatUserEntity> models) {
        this.user_infos = models;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
