/*
 * Holds two lists of video strings, one for automatic replies and one for user-match calls.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

public class AiCallResEntity implements BaseEntity {
    //[vid:2a0d62bca1db0d4ffb65a11ea3c8bf42],[vid:2a0d62bca1db0d4ffb65a11ea3c8bf48]
    public List<String> auto_call_videos;   //自动回复视频流
    public List<String> user_match_call_videos; //觉得匹配视频流

}
