// Stand-in for Agora's raw-data plugin (io.agora.advancedvideo.rawdata): the native hook, here inert.
package io.agora.advancedvideo.rawdata;

import java.nio.ByteBuffer;

public class MediaPreProcessing {
    private static Object callback;
    private static ByteBuffer captureBuffer;

    public static void setCallback(Object plugin) {
        callback = plugin;
    }

    public static void setVideoCaptureByteBuffer(ByteBuffer buffer) {
        captureBuffer = buffer;
    }

    public static void releasePoint() {
        callback = null;
        captureBuffer = null;
    }
}
