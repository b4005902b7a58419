/*
 * Captures 16-bit PCM from the microphone on its own high-priority thread and dispatches each full
 * 10 ms read as a timestamped Chunk through the inherited frame output hub. start() sizes the read
 * and silence buffers from EncoderConfig, builds the AudioRecord and launches the RecordingThread.
 * stop() signals that thread, waits for it to end, and only then releases the AudioRecord, because
 * the thread reads the shared audioRecord and readBuffer fields on every pass. While muted is set,
 * zero bytes are dispatched in place of the captured audio.
 */
package com.quamelio.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.os.SystemClock;

import com.quamelio.media.framework.data.Chunk;
import com.quamelio.media.framework.util.Logger;

import java.nio.ByteBuffer;

/**
 * This class records audio from the microphone and publishes the samples to the frame output.
 */
public final class SurfaceEncoder extends BaseEncoder {
    /**
     * Created in start() and released in releaseRecord(); while it is null, getAudioSessionId()
     * returns 0 and the recording loop ends.
     */
    private AudioRecord audioRecord = null;
    private RecordingThread recordingThread = null;

    /**
     * Wall-clock time of the last sampled silence check; isSilent looks at the buffer at most once
     * every 5000 ms.
     */
    private long lastSilenceCheckMs = 0;
    /**
     * Same size as readBuffer and all zeros; its bytes are dispatched instead of microphone data
     * while muted.
     */
    private ByteBuffer silentBuffer;
    private ByteBuffer readBuffer;

    /**
     * Read by the recording thread on every full read; volatile, so a change made on another
     * thread is seen without locking.
     */
    private volatile boolean muted = false;

    @Override
    public final void start() {
        // A second start() while a thread exists only logs, leaving the running recorder
        // untouched.
        if (recordingThread != null) {
            Logger.warn("start() was already called");
            return;
        }
        // 10 ms of 16-bit PCM
        int intBufferSize = getSampleRate() / 100 * (getChannelCount() * 2);
        // Example: at 44100 Hz stereo, 44100 / 100 = 441 frames times 4 bytes gives 1764 bytes.
        // The integer division drops the fraction for rates not divisible by 100. The buffer is
        // direct so AudioRecord.read(ByteBuffer, int) can fill it.
        readBuffer = ByteBuffer.allocateDirect(intBufferSize);
        byte[] dummyArray = new byte[intBufferSize];
        for (int i = 0; i < intBufferSize; ++i) {
            dummyArray[i] = (byte) 0;
        }
        // The wrapped buffer starts with position 0 and limit at capacity, so the first muted copy
        // takes every byte.
        silentBuffer = ByteBuffer.wrap(dummyArray);

        int minBuffer = AudioRecord.getMinBufferSize(
                getSampleRate(),
                toChannelConfig(getChannelCount()),
                AudioFormat.ENCODING_PCM_16BIT);
        Logger.debug("AudioRecord.getMinBufferSize: " + String.valueOf(minBuffer));
        // Frees any AudioRecord left from an earlier start before the field is replaced.
        releaseRecord();
        try {
            // The internal buffer is twice the platform minimum but never smaller than one read;
            // e.g. a minimum of 3528 gives 7056 bytes against a 1764-byte read.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    getSampleRate(),
                    toChannelConfig(getChannelCount()),
                    AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(readBuffer.capacity(), minBuffer * 2));

            // When construction fails the state is not initialized; returning here leaves
            // recordingThread null, so a later start() can try again.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.warn("AudioRecord state invalid, state=" + audioRecord.getState());
                if (listener != null) {
                    return;
                }
                return;
            }

            if (recordingThread != null) {
                Logger.warn("start() was already called");
                return;
            }
            // The thread captures nothing itself; it reads the audioRecord and readBuffer fields
            // that were just set.
            recordingThread = new RecordingThread("AudioRecordThread");
            recordingThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final int getAudioSessionId() {
        return audioRecord == null ? 0 : audioRecord.getAudioSessionId();
    }

    /**
     * Releases the native AudioRecord resources.
     */
    private synchronized void releaseRecord() {
        // Synchronized, and the null check makes a repeated call a no-op.
        if (audioRecord == null) {
            return;
        }
        try {
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the field ends the loop's audioRecord != null condition and makes
        // getAudioSessionId() return 0.
        audioRecord = null;
    }

    @Override
    public final void stop() {
        if (recordingThread == null) {
            Logger.warn("start() was never called, or stop() was already called");
            return;
        }
        // requestStop() blocks until the thread has finished, so the recorder is not released
        // while a read is in progress.
        recordingThread.requestStop();
        // Cleared before release so a later start() can create a fresh thread.
        recordingThread = null;
        releaseRecord();
    }

    private boolean isSilent(byte[] buffer) {
        // Within 5000 ms of the last check the buffer is not examined and the result is false.
        if (System.currentTimeMillis() - lastSilenceCheckMs <= 5000) {
            return false;
        }
        lastSilenceCheckMs = System.currentTimeMillis();
        int count = 0;
        try {

            // Counts zero bytes among the first 25; for a shorter buffer the index exception is
            // caught and the count reached so far is used.
            for (int i = 0; i < 25; i++) {
                if (buffer[i] == 0) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Silent means more than 20 of those 25 bytes are zero.
        return count > 20;
    }


    private final class RecordingThread extends Thread {
        /**
         * Volatile so the false written by requestStop() on the caller's thread is seen by the
         * loop.
         */
        private volatile boolean running = true;

        RecordingThread(String name) {
            super(name);
        }

        final void requestStop() {
            running = false;
            // join() is repeated after an InterruptedException until the thread has ended, so the
            // caller always waits for the loop to exit.
            while (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void run() {
            boolean successRecording = false;

            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                audioRecord.startRecording();
                // True only if the recorder really entered the recording state; the loop uses it
                // to decide whether ERROR_INVALID_OPERATION ends recording.
                successRecording = audioRecord.getRecordingState()
                        == AudioRecord.RECORDSTATE_RECORDING;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!successRecording) {
                Logger.warn("AudioRecord recording state invalid, state="
                        + audioRecord.getRecordingState());
            }

            try {
                while (running && audioRecord != null) {
                    // The read fills the direct buffer without moving its position, so the copy
                    // below takes all capacity bytes.
                    int size = audioRecord.read(readBuffer, readBuffer.capacity());
                    // Only full reads are dispatched; short counts and negative error codes fall
                    // through to the later branches.
                    if (size == readBuffer.capacity()) {
                        byte[] buf;
                        if (muted) {
                            buf = new byte[silentBuffer.remaining()];
                            silentBuffer.get(buf);
                            // After get() has consumed the whole buffer, flip() puts position back
                            // at 0 with the limit still at capacity, ready for the next copy.
                            silentBuffer.flip();
                        } else {
                            buf = new byte[readBuffer.remaining()];
                            readBuffer.get(buf);
                            readBuffer.flip();

                            // The call only updates lastSilenceCheckMs here; its result does not
                            // change what is dispatched.
                            isSilent(buf);
                        }
                        if (frameOutput != null) {
                            Chunk chunk = new Chunk();
                            // Microseconds from the monotonic clock at dispatch time, not at
                            // capture.
                            chunk.timestamp = System.nanoTime() / 1000;
                            chunk.bytes = buf;
                            frameOutput.dispatch(chunk);
                        }
                    } else if (size == AudioRecord.ERROR_INVALID_OPERATION && successRecording) {
                        running = false;
                        break;
                    } else {
                        SystemClock.sleep(100);
                    }
                }
            } catch (Exception e) {
                // Any exception in the loop ends the thread after logging; frames simply stop
                // arriving.
                Logger.warn("AudioRecord.startRecording failed: " + e.getMessage());
            }
        }
    }
}
