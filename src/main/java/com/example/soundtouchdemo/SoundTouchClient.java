package com.example.soundtouchdemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records the microphone into a WAV file (16-bit mono PCM, 44100 Hz) on a thread of its own,
 * between start() and stop(), and writes voice-changed copies of a recording with start1(): the
 * pitch moved by semitones and the tempo by a percentage, as SoundTouch takes them.
 */
public class SoundTouchClient {
	/** what of the message sent to the handler when a recording file is complete; obj is its path. */
	public static final int MSG_RECORD_FINISHED = 1;
	/** Rate of the recordings; every device records at 44100 Hz. */
	private static final int RECORD_SAMPLE_RATE = 44100;
	private static final int WAV_HEADER_LENGTH = 44;

	/**
	 * While true, what the microphone hears is written to the recording file; while false the
	 * recording goes on without writing. The caller sets it before start() and stop().
	 */
	public static boolean toSoundFlag;

	private final Handler handler;
	private final BytesTransUtil bytesTransUtil = BytesTransUtil.getInstance();
	private volatile boolean recording;
	private Thread recordThread;

	/**
	 * @param handler told when a recording file is complete (MSG_RECORD_FINISHED), or null
	 */
	public SoundTouchClient(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Starts recording into a new WAV file at savePath; a recording still going on is stopped
	 * first.
	 */
	public void start(final String savePath) {
		if (recordThread != null) {
			stop();
		}
		recording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(savePath);
			}
		}, "SoundTouchClient-record");
		recordThread.start();
	}

	/**
	 * Stops recording and returns once the file is complete.
	 */
	public void stop() {
		recording = false;
		if (recordThread != null) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordThread = null;
		}
	}

	/**
	 * The recording thread: reads the microphone until stop() and writes the samples after a
	 * header that gets its lengths when the recording ends.
	 */
	private void record(String savePath) {
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RECORD_SAMPLE_RATE / 10 * 2);
		AudioRecord audioRecord = null;
		RandomAccessFile file = null;
		long dataLength = 0;
		try {
			file = new RandomAccessFile(savePath, "rw");
			file.setLength(0);
			file.write(new byte[WAV_HEADER_LENGTH]);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			audioRecord.startRecording();
			short[] buffer = new short[bufferSize / 2];
			while (recording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read < 0) {
					// the microphone is not available
					break;
				}
				if (read > 0 && toSoundFlag) {
					byte[] bytes = bytesTransUtil.Shorts2Bytes(read == buffer.length ? buffer : Arrays.copyOf(buffer, read));
					file.write(bytes);
					dataLength += bytes.length;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (audioRecord != null) {
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecord.stop();
				}
				audioRecord.release();
			}
			if (file != null) {
				try {
					file.seek(0);
					file.write(wavHeader(dataLength, RECORD_SAMPLE_RATE));
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (handler != null) {
			handler.obtainMessage(MSG_RECORD_FINISHED, savePath).sendToTarget();
		}
	}

	/**
	 * Writes to newPath a copy of the WAV recording at oldPath with its pitch moved by pitch
	 * semitones (9 is higher, -3 lower) and its tempo changed by tempoChange percent (70 plays it
	 * 1.7 times as fast) without changing each other, and returns when the file is written. The
	 * copy is marked to play at sampleRate (0 keeps the recording's rate); a rate above the
	 * recording's speeds the copy up and raises it further, e.g. 55000 against 44100 by a quarter.
	 */
	public void start1(String oldPath, String newPath, int pitch, float tempoChange, int sampleRate) {
		try {
			int sourceRate;
			long dataLength;
			RandomAccessFile source = new RandomAccessFile(oldPath, "r");
			try {
				byte[] header = new byte[WAV_HEADER_LENGTH];
				source.readFully(header);
				sourceRate = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16
						| (header[27] & 0xff) << 24;
				dataLength = source.length() - WAV_HEADER_LENGTH;
			} finally {
				source.close();
			}
			short[] samples = readSamples(oldPath, (int) (dataLength / 2));

			double pitchFactor = Math.pow(2, pitch / 12.0);
			double tempoFactor = 1 + tempoChange / 100.0;
			// stretch the time so that resampling by the pitch factor ends at the wanted length
			short[] stretched = stretch(samples, pitchFactor / tempoFactor, sourceRate);
			short[] result = resample(stretched, pitchFactor);

			FileOutputStream out = new FileOutputStream(newPath);
			try {
				out.write(wavHeader(result.length * 2L, sampleRate > 0 ? sampleRate : sourceRate));
				out.write(bytesTransUtil.Shorts2Bytes(result));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// no half-written copy is left for the callers to find and play as if it were complete
			new File(newPath).delete();
		}
	}

	/**
	 * The samples of a WAV file, read through RecordingThread2: the header is left out of the
	 * first chunk and the bytes past the data out of the last.
	 */
	private short[] readSamples(String path, int count) {
		BlockingQueue<short[]> queue = new LinkedBlockingQueue<short[]>();
		new RecordingThread2(queue, path).run();
		short[] samples = new short[count];
		int n = 0;
		int skip = WAV_HEADER_LENGTH / 2;
		for (short[] chunk : queue) {
			int from = Math.min(skip, chunk.length);
			skip -= from;
			int length = Math.min(chunk.length - from, count - n);
			System.arraycopy(chunk, from, samples, n, length);
			n += length;
		}
		return samples;
	}

	/**
	 * Makes the sound factor times as long at the same pitch (WSOLA): 40 ms Hann-windowed pieces
	 * are overlapped by half, each taken within 10 ms of where the time scale puts it, at the
	 * offset that best continues the piece before it.
	 */
	private static short[] stretch(short[] x, double factor, int rate) {
		if (Math.abs(factor - 1) < 1e-6 || x.length == 0) {
			return x;
		}
		int frame = (rate / 25) & ~1;
		int hop = frame / 2;
		int tolerance = rate / 100;
		double analysisHop = hop / factor;
		int outLength = (int) (x.length * factor);
		float[] window = new float[frame];
		for (int i = 0; i < frame; i++) {
			window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / frame));
		}
		float[] y = new float[outLength + frame];
		int previous = 0;
		for (int k = 0; k * hop < outLength; k++) {
			int position = 0;
			if (k > 0) {
				int target = (int) Math.round(k * analysisHop);
				position = bestPosition(x, previous + hop, target, tolerance, hop);
			}
			for (int i = 0; i < frame; i++) {
				int j = position + i;
				if (j < x.length) {
					y[k * hop + i] += window[i] * x[j];
				}
			}
			previous = position;
		}
		short[] result = new short[outLength];
		for (int i = 0; i < outLength; i++) {
			result[i] = clip(y[i]);
		}
		return result;
	}

	/**
	 * The start within target ± tolerance whose first overlap samples are most like those at
	 * natural, the continuation of the piece before (normalised cross-correlation, on every
	 * second start and every fourth sample).
	 */
	private static int bestPosition(short[] x, int natural, int target, int tolerance, int overlap) {
		int low = Math.max(0, target - tolerance);
		int high = Math.min(x.length - overlap, target + tolerance);
		if (high < low || natural + overlap > x.length) {
			return Math.max(0, Math.min(target, x.length - 1));
		}
		int best = low;
		double bestScore = -Double.MAX_VALUE;
		for (int candidate = low; candidate <= high; candidate += 2) {
			double correlation = 0;
			double energy = 1;
			for (int i = 0; i < overlap; i += 4) {
				correlation += (double) x[candidate + i] * x[natural + i];
				energy += (double) x[candidate + i] * x[candidate + i];
			}
			double score = correlation / Math.sqrt(energy);
			if (score > bestScore) {
				bestScore = score;
				best = candidate;
			}
		}
		return best;
	}

	/**
	 * Reads the sound factor times as fast by linear interpolation, which moves its pitch by the
	 * same factor and divides its length by it.
	 */
	private static short[] resample(short[] x, double factor) {
		if (Math.abs(factor - 1) < 1e-6 || x.length == 0) {
			return x;
		}
		int length = (int) ((x.length - 1) / factor) + 1;
		short[] result = new short[length];
		for (int i = 0; i < length; i++) {
			double position = i * factor;
			int index = (int) position;
			double fraction = position - index;
			int next = Math.min(index + 1, x.length - 1);
			result[i] = clip((float) (x[index] + (x[next] - x[index]) * fraction));
		}
		return result;
	}

	private static short clip(float value) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
	}

	/**
	 * The 44-byte header of a 16-bit mono PCM WAV file holding dataLength bytes of samples.
	 */
	private static byte[] wavHeader(long dataLength, int sampleRate) {
		byte[] header = new byte[WAV_HEADER_LENGTH];
		putAscii(header, 0, "RIFF");
		putInt(header, 4, (int) (dataLength + 36));
		putAscii(header, 8, "WAVE");
		putAscii(header, 12, "fmt ");
		putInt(header, 16, 16);
		putShort(header, 20, 1);
		putShort(header, 22, 1);
		putInt(header, 24, sampleRate);
		putInt(header, 28, sampleRate * 2);
		putShort(header, 32, 2);
		putShort(header, 34, 16);
		putAscii(header, 36, "data");
		putInt(header, 40, (int) dataLength);
		return header;
	}

	private static void putAscii(byte[] b, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[offset + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
		b[offset + 2] = (byte) (value >> 16);
		b[offset + 3] = (byte) (value >> 24);
	}

	private static void putShort(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
	}
}
