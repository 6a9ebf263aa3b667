/*
 * Stand-in for the Nokia UI API of the phone: a Nokia phone supplies this class,
 * so it is kept out of the MIDlet jar. Here MicroEmulator plays the phone.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Commands can be added here, unlike Nokia's FullCanvas, which throws.
 */
public abstract class FullCanvas extends Canvas {

	// the key codes that MicroEmulator's default device sends for its left and right
	// soft buttons to a full-screen canvas with no commands
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}

}
