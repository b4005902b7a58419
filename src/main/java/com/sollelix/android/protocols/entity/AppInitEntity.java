/*
 * Carries startup data: text strings, a guest id and name, and an in-review flag.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class AppInitEntity implements BaseEntity {
    public List<String> i18n;  //app上的文字else起不存在的serverText
    public String guest_id;
    public String guestname;
    public int in_review;   //系统是否处于审核 状态 1：是 in_review

}
