package com.quamelio.media.filter.video.videofilter.beauty;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * LUT滤镜控制接口
 * <p>
 * 为支持LUT（查找表）色彩调整的滤镜提供参数控制和LUT纹理交互能力，
 * 适用于SingleLutBilateralFilter等基于LUT的美颜滤镜。
 */
public interface LutFilterControl {
    /**
     * 设置美颜参数
     * <p>
     * 调整美肤强度和LUT混合比例。
     *
     * @param beauty 美肤强度 (0.0 - 1.0)
     * @param mixingRatio LUT混合比例 (0.0 - 1.0)
     */
    void setLevels(float beauty, float mixingRatio);

    /**
     * 获取当前LUT纹理
     *
     * @return 当前使用的LUT纹理Bitmap
     */
    @Nullable
    Bitmap getLut();

    /**
     * 设置LUT纹理
     * <p>
     * 用于自定义色彩查找表。
     *
     * @param lutBitmap LUT纹理Bitmap
     */
    void setLut(@NonNull Bitmap lutBitmap);

    /**
     * 获取当前美颜参数
     *
     * @return 包含beauty和mixingRatio的数组，null表示未设置
     */
    @Nullable float[] getParams();
}
