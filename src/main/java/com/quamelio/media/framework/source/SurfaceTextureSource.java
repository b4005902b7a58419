package com.quamelio.media.framework.source;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.util.Logger;

public final class SurfaceTextureSource implements SurfaceTexture.OnFrameAvailableListener, FrameSource {

	@SuppressWarnings("FieldCanBeLocal")
	private Handler handler;
	private SurfaceTexture surfaceTexture;
	private SurfaceTexture.OnFrameAvailableListener frameListener;
	private Surface surface;
	private int width;
	private int height;
	private int textureId = -1;

	public void setFrameListener(SurfaceTexture.OnFrameAvailableListener listener) {
		this.frameListener = listener;
	}

	/**
	 * you must call after GL context created. (such as after onSurfaceCreated)
	 */
	@Override
	public void create() {
		// Handler is bound to the calling thread's Looper, so create() needs a thread with a
		// Looper as well as a current GL context.
		handler = new Handler();

		textureId = GlUtil.createExternalTexture();
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		if (width > 0 && height > 0) {
			surfaceTexture.setDefaultBufferSize(width, height);
		}
	}

	/**
	 * @param width  frame width
	 * @param height frame height
	 */
	@Override
	public void setDefaultBufferSize(int width, int height) {
		// Only a real size change triggers work; before create() the size is just stored and
		// applied when create() builds the surface texture.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			// return if not created surface from GL context
			if (surfaceTexture == null) {
				return;
			}

			try {
				// Drops the current image before resizing; failure is logged and resizing
				// continues.
				surfaceTexture.releaseTexImage();
			} catch (Exception e) {
				Logger.error("SurfaceTextureImpl", e);
			}

			surfaceTexture.setDefaultBufferSize(width, height);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void release() {
		handler = null;
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (surfaceTexture != null) {
			// NOTE: 需要detach！
			surfaceTexture.detachFromGLContext();
			surfaceTexture.release();
			surfaceTexture = null;
		}
		// deleteTexture's return value replaces textureId so a repeat release sees the reset id.
		textureId = GlUtil.deleteTexture(textureId);
		frameListener = null;
	}

	public Surface getSurface() {
		// 首次调用时创建Surface
		if (surface == null) {
			surface = new Surface(surfaceTexture);
		}
		return surface;
	}

	@Override
	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	@Override
	public long updateFrame(float[] transform) {
		// Needs a 16-element matrix; otherwise the image is not updated and -1 is returned.
		if (surfaceTexture != null && transform != null && transform.length == 16) {
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transform);
			return surfaceTexture.getTimestamp();
		}
		return -1;
	}

	@Override
	public int getTextureId() {
		return textureId;
	}

	/**
	 * 将帧可用回调转发给已设置的监听器。
	 *
	 * @param surfaceTexture the SurfaceTexture for which onFrameAvailable is being called
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		if (frameListener != null) {
			frameListener.onFrameAvailable(surfaceTexture);
		}
	}
}
