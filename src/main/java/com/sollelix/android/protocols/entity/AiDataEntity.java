/*
 * Holds the counters, intervals and played-item lists that pace AI playback on the chat screen,
 * and checkValid normalises them after loading.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户在chat页面等着播放的ai数据体
 */
public class AiDataEntity implements BaseEntity {
    public int readyTimeBase;   //进来等待base事件基数
    public int peaceTimeBase;   //聊天过程中 等待的base事件基数

    public int peaceTimeInterval;
    public int forcePlayInterval;
    public int totalPlayTimes;    //只连续播放 total次
    public int totalPlayTimesWithVideo;      //totalPlayTimes里面可以播放视频的次数

    public int hasPlayTimes;
    public int hasPlayTimesOnChat;

    public double chancePlayOnProfile;   //在profile页面 播放视频的 概率

    public List<String> hasPlayVideoList; //播放过的视频
    public List<Integer> hasPlayHostList; //播放过的主播

    /**
     * Forces totalPlayTimesWithVideo below totalPlayTimes: total 3 with withVideo 3 gives
     * withVideo 2, and total 0 gives -1. It also replaces an empty history list with a fresh
     * mutable one, so later adds need no null check.
     */
    public void checkValid() {
        if (totalPlayTimes <= totalPlayTimesWithVideo) {
            totalPlayTimesWithVideo = totalPlayTimes - 1;
        }

        if (ListUtils.isEmpty(hasPlayVideoList)) {
            hasPlayVideoList = new ArrayList<>();
        }
        if (ListUtils.isEmpty(hasPlayHostList)) {
            hasPlayHostList = new ArrayList<>();
        }
    }
}
