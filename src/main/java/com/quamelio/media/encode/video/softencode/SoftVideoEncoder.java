/*
 * Encodes GL textures with the x264 software encoder by drawing each texture into an ImageReader
 * surface and reading back the pixels. configure opens the native encoder, starts a handler thread
 * and builds an EGL window surface over the reader. encodeFrame draws on the calling GL thread and
 * swaps buffers, and the reader then calls onImageAvailable on the handler thread, which packs the
 * rows and passes them to x264. The lock guards the encoder reference shared by those threads,
 * stop and adjustBitrate. After a read error imageFormat becomes RGBX_8888, and the next draw
 * rebuilds the reader and surface.
 */
package com.quamelio.media.encode.video.softencode;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.quamelio.media.encode.video.EncodeConfig;
import com.quamelio.media.encode.video.VideoEncoder;
import com.quamelio.media.framework.gles.core.GlUtil;
import com.quamelio.media.framework.gles.core.Texture2dProgram;
import com.quamelio.media.framework.gles.core.TextureDrawer;
import com.quamelio.media.framework.gles.egl.EglCore;
import com.quamelio.media.framework.gles.egl.EglWindow;
import com.quamelio.media.framework.util.Logger;

import java.nio.ByteBuffer;

public final class SoftVideoEncoder
        extends VideoEncoder
        implements ImageReader.OnImageAvailableListener, X264Encoder.EncoderListener {

    private final Object lock = new Object();
    private Handler handler;
    /**
     * Written on the handler thread when reading an image fails and read on the drawing thread in
     * renderFrame; volatile makes the switch visible there.
     */
    private volatile int imageFormat = PixelFormat.RGBA_8888;
    private ImageReader imageReader;
    private int width;
    private int height;
    private X264Encoder x264Encoder;
    private EglWindow eglSurface;
    private EglCore.EglWindow eglContext;
    private TextureDrawer drawer;
    /**
     * Cached texture-to-output transform; inputWidth and inputHeight start at zero, so the first
     * frame of nonzero size computes it and later frames reuse it until the size changes.
     */
    private float[] mvpMatrix;
    private int inputWidth;
    private int inputHeight;

    public SoftVideoEncoder(EglCore.EglWindow eglContext) {
        this.eglContext = eglContext;
    }

    @Override
    public final void configure(EncodeConfig config) {
        width = config.width;
        height = config.height;

        int width = config.width;
        int height = config.height;
        int fps = config.frameRate;
        // The key frame interval is in seconds (as MediaCodec takes it); x264 counts frames.
        int gop = config.keyFrameInterval * config.frameRate;
        int bitrate = config.bitrate;
        String profile = config.profile;
        String preset = config.preset;

        // Assigning under the lock lets adjustBitrate and onImageAvailable, which read the encoder
        // under the same lock, see it.
        synchronized (lock) {
            x264Encoder = new X264Encoder();
            x264Encoder.setListener(this);
        }

        x264Encoder.setEncoderResolution(width, height);
        x264Encoder.setEncoderFps(fps);
        x264Encoder.setEncoderGop(gop);
        x264Encoder.setEncoderBitrate(bitrate);
        x264Encoder.setEncoderPreset(preset);
        x264Encoder.setEncoderProfile(profile);

        // A failed open is only logged; the thread and surface are still set up.
        if (!x264Encoder.openSoftEncoder()) {
            Logger.error("SoftEncode initX264Encoder: openSoftEncoder failed");
        }

        HandlerThread thread = new HandlerThread("SoftEncodeThread");
        thread.start();
        handler = new Handler(thread.getLooper());

        setupSurface();
    }

    /**
     * With maxImages of one, the reader holds a single image at a time, so onImageAvailable must
     * close each one before the next can be acquired. If any EGL or program step throws, the
     * surface is destroyed and cleared, and renderFrame skips drawing because it needs both a
     * surface and a drawer.
     */
    private synchronized void setupSurface() {
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(width, height, imageFormat, 1);
            imageReader.setOnImageAvailableListener(this, handler);
        }

        try {
            eglSurface = EglWindow.create(eglContext, EglWindow.DEFAULT_FLAGS);
            eglSurface.createSurface(imageReader.getSurface());
            eglSurface.makeCurrent();

            drawer = new TextureDrawer(new Texture2dProgram(
                    Texture2dProgram.ProgramType.TEXTURE_2D));
        } catch (Exception e) {
            if (eglSurface != null) {
                eglSurface.destroy();
            }
            eglSurface = null;
        }
    }

    @Override
    public final void stop() {
        // GL resources and the reader go first, then the encoder is closed under the lock so an
        // encode in progress finishes before the close, and the looper quits last.
        releaseResources();

        synchronized (lock) {
            if (x264Encoder != null) {
                x264Encoder.closeSoftEncoder();
                x264Encoder = null;
            }
        }

        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Errors from GL release are printed and swallowed so the reader is still closed and every
     * field is cleared, letting setupSurface build afresh.
     */
    private void releaseResources() {
        try {
            if (drawer != null) {
                drawer.release(true);
            }

            if (eglSurface != null) {
                eglSurface.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        drawer = null;
        eglSurface = null;

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public final boolean adjustBitrate(int bitrate) {
        synchronized (lock) {
            if (x264Encoder != null) {
                x264Encoder.setEncoderBitrate(bitrate);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void encodeFrame(int textureId, float[] texMatrix, int textureWidth,
                                  int textureHeight, long timestamp) {
        if (!renderFrame(textureId, texMatrix, textureWidth, textureHeight, timestamp)) {
            Logger.error("SoftEncode drainData failed");
        }
    }

    private boolean renderFrame(int textureId, float[] texMatrix, int textureWidth,
                                int textureHeight, long timestamp) {
        // The formats differ only after onImageAvailable hit an error; releasing and rebuilding
        // recreates the reader with the new format. Nothing is rebuilt while the reader is null.
        if (imageReader != null && imageReader.getImageFormat() != imageFormat) {
            releaseResources();
            setupSurface();
        }

        boolean success = false;
        if (eglSurface != null && drawer != null) {
            try {
                eglSurface.makeCurrent();

                // For example, a 1280x720 texture drawn into a 720x1280 output computes the matrix
                // once, and again only when the texture size changes.
                if (inputWidth != textureWidth || inputHeight != textureHeight) {
                    inputWidth = textureWidth;
                    inputHeight = textureHeight;
                    mvpMatrix = GlUtil.computeMvpMatrix(GlUtil.DEFAULT_SCALE_MODE, width, height, textureWidth, textureHeight);
                }

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glViewport(0, 0, width, height);
                drawer.drawFrameWithMvp(textureId, texMatrix, mvpMatrix);
                // Swapping queues the drawn frame to the reader's surface, which leads to
                // onImageAvailable on the handler thread.
                eglSurface.swapBuffers(timestamp);

                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        Image image = null;
        try {
            image = reader.acquireNextImage();
            Image.Plane[] plane = image.getPlanes();
            ByteBuffer plane0Buffer = plane[0].getBuffer();
            // Extra bytes at the end of each row: width 720 with pixel stride 4 and row stride
            // 2944 gives 2944 - 2880 = 64.
            int rowPadding = image.getPlanes()[0].getRowStride()
                    - image.getPlanes()[0].getPixelStride() * width;

            if (plane0Buffer != null) {
                byte[] mRGBABytes = new byte[plane0Buffer.remaining()];
                plane0Buffer.get(mRGBABytes, 0, mRGBABytes.length);

                // 逐行拷贝，跳过每行末尾的 Row Padding
                byte[] dest = new byte[width * height * 4];
                // i is the packed offset j*width*4, so i + j*rowPadding equals j*rowStride, the
                // start of source row j; with the numbers above, row 2 starts at 5760 + 128 = 5888
                // = 2*2944.
                for (int i = 0, j = 0; j < height; j++) {
                    System.arraycopy(mRGBABytes, i + j * rowPadding, dest, i, width * 4);
                    i += width * 4;
                }

                long pts = image.getTimestamp() / 1000; // Convert timestamp to microseconds

                long nowUs = System.nanoTime() / 1000;
                // Holding the lock keeps stop from closing the encoder during the call, and the
                // null check drops frames that arrive after stop.
                synchronized (lock) {
                    if (x264Encoder != null) {
                        x264Encoder.RGBASoftEncode(dest, width, height, false, 0, pts);
                        Logger.debug("x264 encode use time=" + (System.nanoTime() / 1000 - nowUs) + "us");
                    }
                }
            }
        } catch (Exception e) {
            // 出现异常时，切换为 RGBX_8888 格式，下次绘制时重建 ImageReader
            imageFormat = PixelFormat.RGBX_8888;
            e.printStackTrace();
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }
}
