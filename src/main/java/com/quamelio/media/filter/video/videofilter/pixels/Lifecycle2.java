package com.quamelio.media.filter.video.videofilter.pixels;

/**
 * 生命周期
 */
public interface Lifecycle2 {

    /**
     * 启动
     */
    void start();

    /**
     * 释放
     */
    void release();
}
