/*
 * Describes one AI task: the scene string it was sent from, the target chat user and a video path.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * Ai 任务数据实体
 */
public class AiTaskEntity implements BaseEntity {
    public static final String CHAT = "chat";   //在聊天接口中这么发送
    public static final String PROFILE = "profile"; //在profile页面这么发送: 最小化视频点着准备播放：这种发送后 回复播放视频
    public static final String RECOMMEND = "recommend";  //主页发送任务标识

    public String scene; //这两种字符串编码在自定义view中

    public ChatUserEntity chatUserEntity;

    public String videoPath;
}
