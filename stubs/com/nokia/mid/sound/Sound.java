/*
 * Stand-in for the Nokia UI API of the phone: a Nokia phone supplies this class,
 * so it is kept out of the MIDlet jar. These machines have no audio output, so it
 * stands in for the phone's sound device: it keeps the sound and says when it plays.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_WAV = 1;
	public static final int SOUND_PLAYING = 1;

	private byte[] data;
	private int state;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
		// State stays playing until stop(), unlike a real device sound, which stops at its end.
		state = SOUND_PLAYING;
		System.out.println("Sound: playing " + data.length + " bytes " + loop + " time(s)");
	}

	public int getState() {
		return state;
	}

	public void stop() {
		state = 0;
	}

}
