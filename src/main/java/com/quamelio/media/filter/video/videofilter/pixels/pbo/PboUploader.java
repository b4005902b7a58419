/*
 * Holds the state for reading frame pixels through OpenGL ES 3.0 pixel pack buffers. The
 * constructor checks PBO support for the given version and allocates a direct buffer and a byte
 * array of width*height*4 bytes each. start() must then run on a thread with a current GL context,
 * and creates and sizes two PBOs only when they are supported. release() deletes those PBOs,
 * clears the direct buffer's position and limit, and drops the byte array.
 */
package com.quamelio.media.filter.video.videofilter.pixels.pbo;

import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.quamelio.media.filter.video.videofilter.pixels.GlCapabilities;
import com.quamelio.media.filter.video.videofilter.pixels.Lifecycle2;
import com.quamelio.media.filter.video.videofilter.pixels.PixelsBuffer;
import com.quamelio.media.framework.util.Logger;
import com.quamelio.media.framework.util.IndexPair;

/**
 * 通过PBO读取帧像素。
 */
public final class PboUploader implements Lifecycle2 {

    /**
     * pbo supported?
     */
    private boolean pboSupported = false;
    /**
     * Checked together with pboSupported in the constructor; when true, no refCounter is created.
     */
    private boolean forceFallback = false;

    private int frameCounter = 0;
    private int bufferCount = 1;
    private boolean uploadReady = true;
    private int pboIndex = 0;
    private int[] pboIds;

    private int width;
    private int height;
    private long lastUploadTime = 0L;
    private PixelsBuffer pixelBuffer;
    private byte[] pixelData;
    private boolean needsUpload = true;

    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private IndexPair refCounter;

    /**
     * @param glesVersion open gles version
     * @return 实例
     */
    public static PboUploader create(int glesVersion, int width, int height) {
        return new PboUploader(glesVersion, width, height);
    }

    /**
     * 构造方法。
     *
     * @param glesVersion open gles version
     */
    private PboUploader(int glesVersion, int width, int height) {
        this.width = width;
        this.height = height;

        pboSupported = GlCapabilities.isPboSupported(glesVersion);
        if (pboSupported && !forceFallback) {
            refCounter = new IndexPair();
        }
        Logger.info("OpenGL Version: " + Integer.toHexString(glesVersion));

        // 申请内存 Direct ByteBuffer
        int pixelCount = width * height;
        // Four bytes per pixel, so 1280x720 gives 921,600 pixels and 3,686,400 bytes for both the
        // direct buffer and the byte array.
        int bytePerPixel = 4;
        pixelBuffer = PixelsBuffer.create(pixelCount * bytePerPixel);
        pixelData = new byte[pixelCount * bytePerPixel];
    }

    /**
     * 初始化PBO。
     */
    @Override
    public void start() {
        // Width and height are set only in the constructor, so this fails when create() was given
        // a non-positive dimension.
        if (width <= 0 || height <= 0) {
            throw new RuntimeException("You must config before start!");
        }
        if (pixelBuffer == null) {
            throw new RuntimeException("You must config before start!");
        }

        if (pboSupported) {
            // Each PBO holds one full frame at 4 bytes per pixel. Passing null data only reserves
            // storage, and GL_DYNAMIC_READ marks it as storage that is written by GL and read back
            // repeatedly.
            int pboSize = width * height * 4;

            // GenBuffers
            pboIds = new int[2];
            GLES30.glGenBuffers(2, pboIds, 0);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[0]);
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pboSize, null, GLES30.GL_DYNAMIC_READ);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[1]);
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, pboSize, null, GLES30.GL_DYNAMIC_READ);
            // Binding 0 restores GL_PIXEL_PACK_BUFFER so later glReadPixels calls write to client
            // memory instead of into a PBO.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

            Logger.info("initPBOs(" + pboIds[0] + ", " + pboIds[1] + ")");
        }
    }

    /**
     * release inner objects.
     * NOTE: this should be call in GLThread
     */
    @Override
    public void release() {
        // pboIds is non-null only after start() ran with PBO support. Without it, the direct
        // buffer is not cleared and only pixelData is dropped.
        if (pboIds != null) {
            Logger.info("releasePBO");
            if (pixelBuffer != null) {
                pixelBuffer.clear2();
            }
            GLES20.glDeleteBuffers(pboIds.length, pboIds, 0);
            // Setting this to null makes a second release() skip the GL delete.
            pboIds = null;
        }
        pixelData = null;
    }
}
