package com.quamelio.media.framework.source;

import android.graphics.SurfaceTexture;

/**
 * Per the contract, updateFrame returns -1 when no frame could be read.
 */
public interface FrameSource {

	/**
	 * 更新纹理图像并读取变换矩阵。
	 *
	 * @param transform transform matrix
	 * @return frame timestamp, or -1
	 */
	long updateFrame(float[] transform);

	/**
	 * @return surface object
	 */
	SurfaceTexture getSurfaceTexture();

	/**
	 * @param width  surface width
	 * @param height surface height
	 */
	void setDefaultBufferSize(int width, int height);

	void create();

	void release();

	/**
	 * @return 纹理ID
	 */
	int getTextureId();
}
