// Stand-in for Agora's raw-data plugin (io.agora.advancedvideo.rawdata): keeps the observers and
// buffers; with no media flowing, no frame is ever delivered.
package io.agora.advancedvideo.rawdata;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDataObserverPlugin {
    private static MediaDataObserverPlugin instance;

    public final ByteBuffer byteBufferCapture = ByteBuffer.allocateDirect(16);
    private final List<MediaDataVideoObserver> observers = new ArrayList<>();
    private final Map<Integer, ByteBuffer> decodeBuffers = new HashMap<>();

    public static synchronized MediaDataObserverPlugin the() {
        if (instance == null) {
            instance = new MediaDataObserverPlugin();
        }
        return instance;
    }

    public synchronized void addVideoObserver(MediaDataVideoObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeVideoObserver(MediaDataVideoObserver observer) {
        observers.remove(observer);
    }

    public synchronized void addDecodeBuffer(int uid) {
        decodeBuffers.put(uid, ByteBuffer.allocateDirect(16));
    }

    public synchronized void removeDecodeBuffer(int uid) {
        decodeBuffers.remove(uid);
    }

    public synchronized void removeAllBuffer() {
        decodeBuffers.clear();
    }
}
