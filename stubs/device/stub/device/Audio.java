/*
 * The device stand-in's sound hardware: a microphone that hears a quiet 440 Hz tone and hands it
 * out at the pace of real time (a recording lasts as long as it is held), and a speaker that plays
 * what MediaPlayer is given: a local WAV file for its length, anything else for ten seconds.
 */
package stub.device;

import android.media.AudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

final class Audio {

	private Audio() {
	}

	static void install() {
		ShadowAudioRecord.setSourceProvider(Microphone::new);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationOf(source), 0));
	}

	/** One recording's microphone: 16-bit samples of a quiet tone, no faster than real time. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final int rate;
		private final int channels;
		private long started;
		private long frames;

		Microphone(AudioRecord record) {
			rate = record.getSampleRate();
			channels = Math.max(1, record.getChannelCount());
		}

		@Override
		public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			int n = size / channels;
			pace(n);
			for (int i = 0; i < n; i++, frames++) {
				short v = (short) (1500 * Math.sin(2 * Math.PI * 440 * frames / rate));
				for (int c = 0; c < channels; c++) {
					buffer[offset + i * channels + c] = v;
				}
			}
			return n * channels;
		}

		@Override
		public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
			short[] s = new short[size / 2];
			int read = readInShortArray(s, 0, s.length, blocking);
			for (int i = 0; i < read; i++) {
				buffer[offset + 2 * i] = (byte) s[i];
				buffer[offset + 2 * i + 1] = (byte) (s[i] >> 8);
			}
			return read * 2;
		}

		/** Waits until the clock has reached the end of the next n frames. */
		private void pace(int n) {
			if (started == 0) {
				started = System.currentTimeMillis();
			}
			long due = started + (frames + n) * 1000 / rate;
			long wait = due - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Milliseconds of sound: a WAV file's data length at its byte rate, else ten seconds. */
	private static int durationOf(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			String path = String.valueOf(f.get(source)).replaceFirst("^file://", "");
			File file = new File(path);
			if (file.isFile()) {
				try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
					in.seek(28);
					int byteRate = Integer.reverseBytes(in.readInt());
					return (int) Math.max(1, (file.length() - 44) * 1000 / Math.max(1, byteRate));
				}
			}
		} catch (Exception e) {
			// not a WAV file: the default length
		}
		return 10000;
	}
}
