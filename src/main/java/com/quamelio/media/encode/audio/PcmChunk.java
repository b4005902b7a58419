/*
 * Carries one PCM buffer, its valid length and its timestamp to the looper thread; the array is
 * held by reference.
 */
package com.quamelio.media.encode.audio;

/**
 * pcm chunk
 */
public final class PcmChunk {
    public byte[] data;
    public long timestampUs;
    public int size;
    public boolean endOfStream;

    public PcmChunk(byte[] chunk, int size, long ts) {
        this.data = chunk;
        this.size = size;
        this.timestampUs = ts;
        this.endOfStream = false;
    }
}
