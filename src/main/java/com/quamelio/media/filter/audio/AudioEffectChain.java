/*
 * Runs 16-bit samples through optional AudioProcessor stages chosen by a Config, with one lock
 * shared by process and release. The processor is initialized once at construction with the sample
 * rate from EncoderConfig. process returns the caller's array untouched when the processor is not
 * initialized or no flag is set. Otherwise it works on a copy and returns the last stage's output,
 * or the original array if no stage produced one.
 */
package com.quamelio.media.filter.audio;

import com.quamelio.media.encoder.EncoderConfig;
import com.quamelio.media.filter.audio.audioprocessor.AudioProcessor;

public final class AudioEffectChain {

	private final Object lock = new Object();
	private AudioProcessor processor;
	private Config owner;

	public AudioEffectChain(Config config) {
		this.owner = config;
		this.processor = new AudioProcessor();

		synchronized (this.lock) {
			if (!this.processor.isInitialized()) {
				this.processor.init(EncoderConfig.getInstance().audioParams.sampleRate);
			}
		}
	}

	public final short[] process(short[] audioSpectrum, int audioSpectrumSize) {
		synchronized (this.lock) {
			if (this.processor.isInitialized()
					&& (this.owner.noiseSuppression || this.owner.echoCancel || this.owner.gainControl)) {
				short[] bufferIn = new short[audioSpectrumSize];
				System.arraycopy(audioSpectrum, 0, bufferIn, 0, audioSpectrumSize);

				short[] bufferOut = null;
				if (this.owner.noiseSuppression) {
					bufferOut = this.processor.suppressNoise(bufferIn,
							audioSpectrumSize);
				}

				// This stage runs only after suppression produced output, and it receives both the
				// copy and that output.
				if (this.owner.gainControl && bufferOut != null) {
					bufferOut = this.processor.cancelEcho(bufferIn, bufferOut,
							audioSpectrumSize);
				}

				if (this.owner.echoCancel) {
					// Uses the latest output if there is one, else the unprocessed copy.
					bufferOut = this.processor.applyGain(bufferOut != null ? bufferOut
							: bufferIn, audioSpectrumSize);
				}

				if (bufferOut != null) {
					audioSpectrum = bufferOut;
				}
			}
		}
		return audioSpectrum;
	}

	private static int[] SAMPLE_RATES = new int[]{
			8000, 16000, 32000, 48000,
	};

	/**
	 * Linear scan of SAMPLE_RATES: 16000 returns true, 44100 false.
	 */
	public static boolean isSupportedSampleRate(int mSampleRate) {
		for (int i = 0; i < SAMPLE_RATES.length; i++) {
			if (SAMPLE_RATES[i] == mSampleRate) {
				return true;
			}
		}
		return false;
	}

	public static final class Config {
		public int sampleRate;
		public boolean noiseSuppression;
		public boolean echoCancel;
		public boolean gainControl;
	}

	public final void release() {
		synchronized (this.lock) {
			if (this.processor.isInitialized()) {
				this.processor.release();
			}
		}
	}
}
