/*
 * Copies each incoming texture frame into its own offscreen framebuffer. On every drain tick it
 * hands that framebuffer's texture to a hardware or software VideoEncoder, chosen from the config.
 * The encoder calls back with codec headers and encoded frames, which are wrapped as an Envelope
 * or a pooled Packet and sent out through the output hub. glLock guards the framebuffer, so
 * copying a frame, encoding from it and releasing it never overlap.
 */
package com.quamelio.media.encode.video;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.quamelio.media.encode.video.hardencode.HardVideoEncoder;
import com.quamelio.media.encode.video.softencode.SoftVideoEncoder;
import com.quamelio.media.framework.data.Envelope;
import com.quamelio.media.framework.data.Frame;
import com.quamelio.media.framework.data.ObjectPool;
import com.quamelio.media.framework.data.Packet;
import com.quamelio.media.framework.gles.core.FramebufferDrawer;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.gles.egl.EglCore;
import com.quamelio.media.framework.pipeline.Hub;
import com.quamelio.media.framework.util.Logger;
import com.quamelio.media.render.GlRenderThread;

public final class VideoEncodeHandler extends BaseVideoEncodeHandler implements VideoEncoder.FrameCallback {
    private final Object glLock = new Object();
    private Hub<Packet> outputQueue = new Hub<>();
    private int lastWidth;
    private int lastHeight;
    private FramebufferDrawer drawer;
    private VideoEncoder encoder;
    private boolean softEncode;

    public VideoEncodeHandler(GlRenderThread glRenderThread) {
        super(glRenderThread);
    }

    public final Hub<Packet> getOutputQueue() {
        return this.outputQueue;
    }

    @Override
    public final void onFrameAvailable(Frame frame) {
        boolean sizeChanged = false;
        SystemClock.uptimeMillis();
        // When the frame size changes, the framebuffer is dropped and reallocated at the new size.
        if (!(frame.width == this.lastWidth && frame.height == this.lastHeight)) {
            this.lastWidth = frame.width;
            this.lastHeight = frame.height;
            sizeChanged = true;
        }
        if (sizeChanged) {
            releaseDrawer();
        }
        // The drawer is created lazily at the first frame's size, so drainEncoder encodes nothing
        // until a frame has arrived.
        if (this.drawer == null) {
            this.drawer = new FramebufferDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            this.drawer.allocate(frame.width, frame.height);
        }
        try {
            // Holding glLock while drawing stops drainEncoder from reading a half-copied
            // framebuffer; glFinish waits for the draw to complete before the lock is let go.
            synchronized (this.glLock) {
                GLES20.glClear(16384);
                GLES20.glViewport(0, 0, frame.width, frame.height);
                FramebufferDrawer framebufferDrawer = this.drawer;
                int textureId = frame.textureId;
                float[] transform = frame.transform;
                float[] identityMatrix = GlUtil.identityMatrix;
                float[] mvp = new float[16];
                // Multiplying by the identity leaves mvp equal to the frame's transform.
                Matrix.multiplyMM(mvp, 0, transform, 0, identityMatrix, 0);
                framebufferDrawer.drawOffscreen(textureId, mvp, frame.width, frame.height);
                GLES20.glFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void prepareEncoder() {
        this.renderHost.acquireEnv();
        // A missing config selects the hardware encoder.
        this.softEncode = this.config != null && this.config.softEncode;
        Logger.info("VideoEncodeHandler isSoftEncode: " + this.softEncode);
        EglCore.EglWindow sharedContext = this.renderHost.getSharedContext();
        this.encoder = this.softEncode ? new SoftVideoEncoder(sharedContext) : new HardVideoEncoder(sharedContext);
        this.encoder.setCallback(this);
        this.encoder.configure(this.config);
    }

    @Override
    protected final void releaseEncoder() {
        // The framebuffer is released through renderHost.post rather than inline. A failure while
        // stopping the encoder is only logged, so the field is still cleared and the host
        // detached.
        this.renderHost.post(new Runnable() {
            @Override
            public final void run() {
                VideoEncodeHandler.this.releaseDrawer();
            }
        });
        try {
            if (this.encoder != null) {
                this.encoder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.encoder = null;
        this.renderHost.detach();
    }

    @Override
    protected final void drainEncoder() {
        synchronized (this.glLock) {
            // The last copied frame is encoded again on every tick, even when no new frame
            // arrived, stamped with the current System.nanoTime.
            if (this.encoder != null && this.drawer != null) {
                this.encoder.encodeFrame(this.drawer.getTextureId(), GlUtil.identityMatrix, this.drawer.getWidth(), this.drawer.getHeight(), System.nanoTime());
            }
        }
    }

    @Override
    protected final void setBitrate(int bitrate) {
        VideoEncoder videoEncoder = this.encoder;
        if (videoEncoder != null) {
            videoEncoder.adjustBitrate(bitrate);
        }
    }

    private void releaseDrawer() {
        synchronized (this.glLock) {
            FramebufferDrawer framebufferDrawer = this.drawer;
            if (framebufferDrawer != null) {
                framebufferDrawer.release(true);
                this.drawer = null;
            }
        }
    }

    @Override
    public final void onHeader(byte[] sps, byte[] pps, Object format) {
        Envelope header = new Envelope();
        try {
            // The SPS goes into header with its length in length. The PPS goes into body with its
            // length stored in offset.
            header.name = this.config.codecType.mineType();
            header.header = new byte[sps.length];
            header.length = sps.length;
            header.body = new byte[pps.length];
            header.offset = pps.length;
            System.arraycopy(sps, 0, header.header, 0, sps.length);
            System.arraycopy(pps, 0, header.body, 0, pps.length);
            header.extra = format;
            this.outputQueue.publish(header);
            Logger.debug("VideoEncodeHandler onDrainHeader sps len=" + sps.length + ",pps len=" + pps.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFrame(byte[] data, int size, long timestampUs, long presentationTimeUs, boolean keyFrame) {
        // The first encoded frame's capture time becomes the zero point. Example: a first
        // timestampUs of 5,000,000 followed by 5,033,000 gives that later packet pts 33,000. The
        // presentation time is offset by the same base.
        if (!this.ptsClock.isReady()) {
            this.ptsClock.signal(timestampUs);
        }
        long timestamp = presentationTimeUs - this.ptsClock.getTimestamp();
        long pts = timestampUs - this.ptsClock.getTimestamp();
        Packet packet = ObjectPool.acquirePacket();
        packet.type = 4;
        // Null or empty data leaves the packet without a payload, but it is still dispatched with
        // its timestamps.
        if (!(data == null || size <= 0)) {
            packet.data = new byte[size];
            packet.size = size;
            System.arraycopy(data, 0, packet.data, 0, size);
        }
        packet.timestamp = timestamp;
        packet.pts = pts;
        packet.keyFrame = keyFrame;
        // The packet is retained by the hub's count before it is dispatched.
        packet.retain(this.outputQueue.count());
        this.outputQueue.dispatch(packet);
        this.fpsTracker.tick();
    }
}
