package com.quamelio.media.filter.audio.audioprocessor;

/**
 * 音频处理所需参数
 */
public final class AudioProcessConfig {
    // 噪音抑制水平
    public int noiseLevel = 1;
    // 音量控制目标
    public int gainTarget = 20;
    // 增益限制
    public int gainLimit = 3;
}
