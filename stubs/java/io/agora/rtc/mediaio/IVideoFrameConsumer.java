// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.mediaio): takes frames from a custom source.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
