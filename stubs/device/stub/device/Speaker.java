/*
 * The device stand-in's speaker: every sound the app gives the media player (a URL or a file)
 * prepares at once and plays for SECONDS seconds of the phone's clock, then completes.
 */
package stub.device;

import org.robolectric.shadows.ShadowMediaPlayer;

class Speaker {

	static final int SECONDS = 3;

	static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SECONDS * 1000, 0));
	}
}
