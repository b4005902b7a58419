package com.quamelio.media.encode.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.framework.data.Envelope;
import com.quamelio.media.framework.data.Packet;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.render.GlRenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoEncodeHandlerTest {

    /**
     * The video call resets the global encoder parameters; an encoder started afterwards takes
     * exactly those (hardware H.264, 540x960 at 25 fps, 1.5 Mbps, key frame every 2 s).
     */
    @Test
    public void startTakesTheParametersTheVideoCallSets() {
        EncoderConfig.getInstance().parameters = new EncoderConfig.VideoParams.VideoParamsBuilder()
                .resetMinSide()
                .resetMaxSide()
                .resetWidth()
                .resetHeight()
                .resetFrameRate()
                .resetBitrate()
                .build();
        // Without 16-alignment the short side is rounded up to 16 and the long one to 2.
        assertEquals(544, EncoderConfig.getInstance().parameters.outputWidth);
        assertEquals(960, EncoderConfig.getInstance().parameters.outputHeight);

        GlRenderThread gl = new GlRenderThread("encodeTest");
        VideoEncodeHandler handler = new VideoEncodeHandler(gl);
        handler.start();
        EncodeConfig config = handler.config;
        handler.stop();
        BaseVideoEncodeHandler.releaseThread();
        gl.stop();

        assertEquals(540, config.width);
        assertEquals(960, config.height);
        assertEquals(25, config.frameRate);
        assertEquals(1500 * 1000, config.bitrate);
        assertEquals(2, config.keyFrameInterval);
        assertEquals(EncodeConfig.CodecType.H264, config.codecType);
        assertFalse(config.softEncode);
        assertTrue(config.useSurface);
    }

    /**
     * A stop that comes while the start is still queued (the encoder thread busy) ends it: once
     * the thread is free no drain is scheduled, so the encoder does not run after stop.
     */
    @Test
    public void stopCancelsAStartStillQueued() throws Exception {
        GlRenderThread gl = new GlRenderThread("encodeTest");
        VideoEncodeHandler handler = new VideoEncodeHandler(gl);
        final CountDownLatch busy = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    busy.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        handler.start();
        handler.stop();
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        busy.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        boolean draining = handler.hasMessages(15);
        handler.stop();
        BaseVideoEncodeHandler.releaseThread();
        gl.stop();

        assertFalse("the encoder drains after stop", draining);
    }

    /**
     * Encoder output: the codec header reaches the consumers as a value, each encoded frame as a
     * packet timed from the first one, and the consumer's release recycles the packet.
     */
    @Test
    public void headerAndPacketsReachTheConsumers() {
        final List<Object> values = new ArrayList<>();
        final List<long[]> packets = new ArrayList<>();
        GlRenderThread gl = new GlRenderThread("encodeTest");
        VideoEncodeHandler handler = new VideoEncodeHandler(gl);
        handler.getOutputQueue().addSink(new Sink<Packet>() {
            @Override
            public void onItem(Packet packet) {
                packets.add(new long[]{packet.type, packet.pts, packet.size, packet.keyFrame ? 1 : 0});
                packet.release();
                assertEquals(0, packet.size);
            }

            @Override
            public void onValue(Object value) {
                values.add(value);
            }
        });
        handler.start();
        handler.stop();
        BaseVideoEncodeHandler.releaseThread();
        gl.stop();

        handler.onHeader(new byte[]{0, 0, 0, 1, 0x67}, new byte[]{0, 0, 0, 1, 0x68, 1}, null);
        handler.onFrame(new byte[]{1, 2, 3}, 3, 5_000_000, 5_000_000, true);
        handler.onFrame(new byte[]{4, 5}, 2, 5_040_000, 5_040_000, false);

        assertEquals(1, values.size());
        Envelope header = (Envelope) values.get(0);
        assertEquals("video/avc", header.name);
        assertEquals(5, header.length);
        assertEquals(6, header.offset);
        assertEquals(2, packets.size());
        assertEquals(4, packets.get(0)[0]);
        assertEquals(0, packets.get(0)[1]);
        assertEquals(1, packets.get(0)[3]);
        assertEquals(40_000, packets.get(1)[1]);
        assertEquals(2, packets.get(1)[2]);
        assertEquals(0, packets.get(1)[3]);
    }
}
