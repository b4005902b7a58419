/*
 * Passes audio items from DataCallback to the output Hub, running Chunk payloads through an
 * AudioEffectChain while started. When there is no chain or the filter is stopped, items go
 * through unchanged. start builds a fresh chain from the current flags and releases any previous
 * one, and stop releases it. Both take the same lock as onItem, so a chain is never released in
 * the middle of processing.
 */
package com.quamelio.media.filter.audio;

import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.framework.data.Chunk;
import com.quamelio.media.framework.data.Recyclable;
import com.quamelio.media.framework.pipeline.Hub;
import com.quamelio.media.framework.pipeline.Sink;
import com.quamelio.media.framework.util.Logger;

public final class AudioFilter {
	private final Hub<Recyclable> output;
	private volatile boolean running;
	private boolean noiseEnabled;
	private boolean echoEnabled;
	private boolean gainEnabled;
	private final Object lock = new Object();
	private AudioEffectChain effectChain;
	private final DataCallback callback = new DataCallback();

	public AudioFilter() {
		output = new Hub<>();
		running = false;

		// Noise suppression starts enabled only for sample rates the chain supports, for example
		// 16000 but not 44100.
		if (AudioEffectChain.isSupportedSampleRate(
				EncoderConfig.getInstance().audioParams.sampleRate)) {
			noiseEnabled = true;
		} else {
			noiseEnabled = false;
		}

		echoEnabled = false;
		gainEnabled = false;
	}

	public final DataCallback getCallback() {
		return callback;
	}

	public final Hub<Recyclable> getOutput() {
		return output;
	}

	public final void start(int sampleRate) {
		synchronized (lock) {
			AudioEffectChain.Config config = new AudioEffectChain.Config();
			config.sampleRate = sampleRate;
			config.gainControl = echoEnabled;
			config.echoCancel = gainEnabled;
			config.noiseSuppression = noiseEnabled;

			if (effectChain != null) {
				effectChain.release();
			}

			effectChain = new AudioEffectChain(config);

			Logger.debug("startAudioRecord noise:" + noiseEnabled + ",echo:"
					+ echoEnabled + ",gain=" + gainEnabled);

			running = true;
		}
	}

	public final void stop() {
		synchronized (lock) {
			running = false;
			if (effectChain != null) {
				effectChain.release();
				effectChain = null;
			}
		}
	}

	public final class DataCallback extends Sink<Recyclable> {
		/**
		 * Values other than data items are republished without processing.
		 */
		@Override
		public final void onValue(Object value) {
			output.publish(value);
		}

		@Override
		public final void onItem(Recyclable data) {

			synchronized (lock) {
				if (effectChain == null || !running) {
					output.dispatch(data);
					return;
				}

				if (data instanceof Chunk) {
					// 大端字节序的 16 位 PCM 转为 short 数组
					byte[] bytes = ((Chunk) data).bytes;
					// Two bytes per sample; a trailing odd byte is ignored.
					int length = bytes.length >> 1;
					short[] shortData = new short[length];
					for (int i = 0; i < shortData.length; i++) {
						// Bytes 0xFF, 0xFE give (short) 0xFFFE = -2; the mask keeps only the high
						// byte in bits 8 to 15, and masking the low byte stops its sign extension.
						shortData[i] = (short) (((bytes[2 * i] << 8) & 0xff00)
								| (bytes[2 * i + 1] & 0xff));
					}

					short[] in = effectChain.process(shortData, shortData.length);
					Chunk out = new Chunk();

					int length2 = in.length;
					bytes = new byte[length2 << 1];
					for (int i = 0; i < length2; i++) {
						// Writes each sample back high byte first, so -2 becomes 0xFF, 0xFE again;
						// the output length follows the array returned by process.
						bytes[2 * i] = (byte) (in[i] >> 8);
						bytes[2 * i + 1] = (byte) (in[i] >> 0);
					}
					out.bytes = bytes;
					out.timestamp = data.timestamp;
					output.dispatch(out);
				}
			}
		}
	}
}
