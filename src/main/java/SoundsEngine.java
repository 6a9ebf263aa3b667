/*
 * Reads the WAV jingle resource once into a 65000-byte buffer and wraps it in a Nokia Sound.
 * playJingle re-initialises the Sound and plays it once. If loading fails, jingle stays null and
 * both methods do nothing.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

class SoundsEngine {

	private Sound jingle; // jingle "jingle bells"
	private byte[] jingleBytes = new byte[65000];
	private InputStream tune;

	SoundsEngine() {
		try {
			tune = getClass().getResourceAsStream("/jingbell.wav");
			// A single read call, so at most 65000 bytes of the resource are taken.
			tune.read(jingleBytes, 0, jingleBytes.length);
			jingle = new Sound(jingleBytes, Sound.FORMAT_WAV);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			jingle = null;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("jingle exception");
			jingle = null;
		}

	}

	void playJingle() {
		if (jingle != null) {
			try {
				jingle.init(jingleBytes, Sound.FORMAT_WAV);
				jingle.play(1);
			} catch (Exception e) {
			}
		}
	}

	void mute() {
		if (jingle != null) {
			if (jingle.getState() == Sound.SOUND_PLAYING) {
				jingle.stop();
			}
		}
	}

}
