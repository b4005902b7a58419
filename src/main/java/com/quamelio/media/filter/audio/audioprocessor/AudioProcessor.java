/*
 * Wraps three audio stages (noise suppression, echo cancellation and gain control), which all
 * share one sample rate and take their settings from one AudioProcessConfig holding defaults. init
 * must succeed before processing, and release frees all three stages afterwards. Each processing
 * call runs a single stage, so the caller chooses which stages run and in what order. When a stage
 * returns null, the call hands back its input instead of failing.
 */
package com.quamelio.media.filter.audio.audioprocessor;

/**
 * 音频处理器，主要处理音频噪音/回声消除 以及音量调整<br/>
 */
public final class AudioProcessor {

    private NoiseSuppress noiseSuppress;
    private EchoCancel echoCancel;
    private GainControl gainControl;
    private AudioProcessConfig config;
    private boolean initialized;

    static {
        // Runs once, when the class is first initialised, so the library is loaded before any
        // processor is constructed.
        System.loadLibrary("audioprocess");
    }

    public AudioProcessor() {
        initialized = false;
        config = new AudioProcessConfig();
        noiseSuppress = new NoiseSuppress();
        echoCancel = new EchoCancel();
        gainControl = new GainControl();
    }

    /**
     * 初始化音频处理器
     *
     * @param sampleRate 音频采样率
     */
    public final boolean init(int sampleRate) {
        // Stages are set up in order and the method stops at the first failure. For example, if
        // echoCancel.init fails, noiseSuppress stays initialised and initialized stays false.
        if (!noiseSuppress.init(sampleRate)) return false;
        noiseSuppress.setLevel(config.noiseLevel);

        if (!echoCancel.init(sampleRate)) return false;

        if (!gainControl.init(sampleRate)) return false;
        // Passes the config defaults (target 20, limit 3) as setConfig's targetLevelDbfs and
        // compressionGaindB, after the gain stage has its handle.
        gainControl.setConfig(config.gainTarget, config.gainLimit);

        initialized = true;
        return true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * 噪音抑制
     *
     * @param inPCM      需处理的inPCM
     * @param bufferSize 数组的最大长度
     * @return 返回处理后的inPCM
     */
    public final short[] suppressNoise(short[] inPCM, int bufferSize) {
        short[] outPCM = noiseSuppress.process(inPCM, bufferSize);
        // A null result from the stage falls back to the unprocessed input.
        return outPCM != null ? outPCM : inPCM;
    }

    /**
     * 回声消除处理
     *
     * @param playBack 回放的inPCM
     * @param inPCM    需处理的inPCM
     * @param bufferSize 数组的最大长度
     * @return 返回处理后的inPCM
     */
    public final short[] cancelEcho(short[] playBack, short[] inPCM, int bufferSize) {
        short[] outPCM = echoCancel.process(playBack, inPCM, bufferSize);
        // 回声消除出错则不对inPCM做处理
        if (outPCM == null) {
            // With no stage output and no inPCM, the playback buffer is returned.
            outPCM = inPCM == null ? playBack : inPCM;
        }
        return outPCM;
    }

    /**
     * 音量调整
     *
     * @param inPCM      需处理的inPCM
     * @param bufferSize 数组最大长度
     * @return 返回处理后的inPCM
     */
    public final short[] applyGain(short[] inPCM, int bufferSize) {
        short[] outputPCM = gainControl.process(inPCM, bufferSize);
        // Same fallback as suppressNoise: null from the stage returns the input.
        return outputPCM != null ? outputPCM : inPCM;
    }

    /**
     * 释放
     */
    public final void release() {
        // Stages are released in the order they were initialised.
        noiseSuppress.release();
        echoCancel.release();
        gainControl.release();
    }
}
