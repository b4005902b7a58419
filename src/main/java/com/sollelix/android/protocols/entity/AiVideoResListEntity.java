/*
 * Holds two lists of video strings: AI videos and auto-call videos.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class AiVideoResListEntity implements BaseEntity {
    public List<String> aiVideoList;
    public List<String> autoCallVideoList;
}
