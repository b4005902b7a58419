/*
 * Tracks auto-call playback: a play limit, the plays so far and the videos already played.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AutoCallDataEntity implements BaseEntity {
    public int totalPlayTimes;    //只连续播放 auto call total次
    public int hasPlayTimes;    //已经播放 过的次数
    public List<String> hasPlayVideoList; //播放过的视频

    /**
     * Replaces an empty history list with a new mutable one so later adds never hit null.
     */
    public void checkValid() {
        if (ListUtils.isEmpty(hasPlayVideoList)) {
            hasPlayVideoList = new ArrayList<>();
        }
    }
}
