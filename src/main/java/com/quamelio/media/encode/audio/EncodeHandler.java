/*
 * Runs AAC encoding on a dedicated looper thread. The source sink posts PCM chunks as messages,
 * and the handler creates, feeds and closes an AacEncoder in message order. Encoded frames come
 * back through the callback on that same thread. They are re-timed against the first encoded
 * frame's timestamp and dispatched as Packets to the Hub, while format changes go out as a Token.
 * The running flag gates both posting and encoding.
 */
package com.quamelio.media.encode.audio;

import android.os.Handler;
import android.os.Message;

import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.framework.data.Chunk;
import com.quamelio.media.framework.data.Packet;
import com.quamelio.media.framework.data.ObjectPool;
import com.quamelio.media.framework.data.Recyclable;
import com.quamelio.media.framework.data.Token;
import com.quamelio.media.framework.data.TimedSignal;
import com.quamelio.media.framework.pipeline.Hub;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.framework.util.HandlerThreadManager;
import com.quamelio.media.framework.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EncodeHandler extends Handler implements AudioEncoder.OutputCallback {

    private static final String THREAD_NAME = "audioStream";
    private static final int MSG_CREATE = 0;
    private static final int MSG_STOP_ENCODE = 1;
    private static final int MSG_ENCODE_AUDIO = 2;

    private AudioEncoder encoder;
    /**
     * Written by startEncoding's caller and the looper thread, and read by the sink's caller,
     * hence atomic.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private Hub<Packet> outputQueue = new Hub<>();
    private SourceListener sourceListener = new SourceListener();

    /**
     * Replaced on each startEncoding, so the next first encoded frame sets a new reference.
     */
    private TimedSignal clock = null; // 编码时钟

    private long sampleCount = 0;
    private long ptsUs = 0;

    private EncodeCallback listener = null;

    public EncodeHandler() {
        // Messages are handled on the looper of the thread obtained by name, not on the
        // constructing thread.
        super(HandlerThreadManager.obtainThread(THREAD_NAME, 0).getLooper());
    }

    public final Hub<Packet> getOutputQueue() {
        return outputQueue;
    }

    public final Sink<Recyclable> getSourceListener() {
        return sourceListener;
    }

    public final void setListener(EncodeCallback l) {
        listener = l;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case MSG_CREATE:
                // 编码器初始化
                encoder = new AacEncoder();
                encoder.setCallback(this);
                encoder.open();
                break;
            // Clearing running first makes audio messages still queued behind this one do nothing.
            case MSG_STOP_ENCODE:
                running.set(false);
                if (encoder != null) {
                    encoder.close();
                    encoder = null;
                }
                break;
            case MSG_ENCODE_AUDIO:
                PcmChunk chunk = (PcmChunk) msg.obj;
                if (running.get() && encoder != null) {
                    encoder.encode(chunk.data, chunk.size, chunk.timestampUs);
                }
                break;
        }
    }

    public final void startEncoding() {
        // running is set before MSG_CREATE is posted, so chunks accepted from now on queue behind
        // encoder creation.
        running.set(true);
        clock = new TimedSignal();
        sendEmptyMessage(MSG_CREATE);
    }

    public final void stopEncoding() {
        sendEmptyMessage(MSG_STOP_ENCODE);
    }
    // 编码器配置改变
    @Override
    public final void onFormatChanged(Object format) {
        // 向输出队列发布格式信息
        if (outputQueue != null) {
            // index carries the sample rate, count the channel count, and data the codec's output
            // format.
            Token t = new Token();
            t.label = "audio/mp4a-latm";
            t.index = AudioEncoder.getSampleRate();
            t.count = AudioEncoder.getChannelCount();
            t.data = format;
            outputQueue.publish(t);
        }
    }

    @Override
    public final void onDataEncoded(byte[] buffer, int len, long ptsUs) {
        if (clock == null) {
            return;
        }
        // The first frame only sets the reference timestamp and is not dispatched.
        if (!clock.isReady()) {
            clock.signal(ptsUs); // 把编码后的第一个音频帧时间戳作为参考时钟
            return;
        }
        // Adds 1024 per frame after the first; at 44100 Hz, sampleCount 2048 gives
        // 2048*1000/44100*1000, about 46439 us.
        sampleCount += 1024;
        this.ptsUs = (long) (sampleCount * 1000L * 1.0 /
                EncoderConfig.getInstance().audioParams.sampleRate * 1000.0);
        // Uses the codec's pts parameter, not the field: a reference of 5000000 and a pts of
        // 5046440 give 46440.
        long clockTimestamp = ptsUs - clock.getTimestamp();
        Logger.debug("AudioStream Encoder clock="+clockTimestamp);
        // Only logs; the packet is still sent.
        if (this.ptsUs < (clockTimestamp - 200)) {
            Logger.warn("AudioStream pts diff too big+++++++++");
        }

        Packet p = ObjectPool.acquirePacket();
        p.type = 3;
        if (len > 0) {
            p.data = new byte[len];
            p.size = len;
            System.arraycopy(buffer, 0, p.data, 0, len);
        }
        p.timestamp = clockTimestamp;
        p.pts = clockTimestamp;

        // Must come before dispatch, which hands the packet to the queue's receivers.
        p.retain(outputQueue.count());
        outputQueue.dispatch(p);
    }

    private final class SourceListener extends Sink<Recyclable> {
        @Override
        public final void onValue(Object v) {
        }

        @Override
        public final void onItem(Recyclable item) {
            // Only type 1 items are encoded, with the whole byte array taken as the size. Posting
            // moves encoding onto the looper thread, and items arriving while not running are
            // dropped.
            if (item.type == 1) {
                byte[] chunk = ((Chunk) item).bytes;
                int size = chunk.length;
                if (running.get()) {
                    sendMessage(obtainMessage(MSG_ENCODE_AUDIO,
                            new PcmChunk(chunk, size, item.timestamp)));
                }
            }
        }
    }
}
