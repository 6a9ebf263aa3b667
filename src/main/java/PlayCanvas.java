/*
 * Shows the decorated tree as an animation and runs two background loops. The canvas's own
 * Runnable loop repaints and then flips every toy's state every 500 ms, so each toy alternates
 * between its two images. The nested MusicThread replays the jingle every 8500 ms while sound is
 * on and playSound is set. startAnimation, pauseAnimation, resumeAnimation and stopAnimation steer
 * the first loop through goOn, goWait and t inherited from TreeCanvas. showNotify, hideNotify and
 * the left soft key steer the second loop through playSound and musicThread.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PlayCanvas extends TreeCanvas implements Runnable {

	ChristmasTree midlet;
	SoundsEngine soundsEngine;
	MusicThread musicThread;
	boolean playSound;

	/**
	 * The engine comes from super, so the toys placed on the decoration screen are the ones
	 * animated.
	 */
	PlayCanvas(ChristmasTree midlet) {
		super(midlet);
		this.midlet = midlet;
		soundsEngine = new SoundsEngine();
		treeImg = this.midlet.getTree();
		toysArray = this.midlet.getToys();
		backImg = this.midlet.getBack();
	}

	/**
	 * Gives the given vector to the engine from super, so paint draws these toys rather than its
	 * earlier list.
	 */
	PlayCanvas(ChristmasTree midlet, Vector toys) {
		super(midlet);
		this.midlet = midlet;
		soundsEngine = new SoundsEngine();
		setTree(toys);
	}

	void setTree(Vector toys) {
		treeEngine.init(toys);
	}

	public void paint(Graphics g) {
		if (backImg != null) {
			g.drawImage(backImg, screenWidth / 2, screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		} else {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		if (treeImg != null) {
			g.drawImage(treeImg, screenWidth / 2, moveDown, Graphics.TOP
					| Graphics.HCENTER);
		}
		locations = null;
		locations = treeEngine.getToys();
		if (locations != null) {
			for (int i = 0; i < locations.size(); i++) {
				currShape = ((Toy) locations.elementAt(i)).shape;
				currX = ((Toy) locations.elementAt(i)).x;
				currY = ((Toy) locations.elementAt(i)).y;
				currState = ((Toy) locations.elementAt(i)).state;
				g.drawImage(toysArray[currShape][currState], currX, currY,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		g.drawImage(midlet.soundOnImg, 5, screenHeight - 5, Graphics.LEFT
				| Graphics.BOTTOM);
		// The off icon is drawn over the on icon at the same anchor, so it covers it while sound
		// is off.
		if (!midlet.isSound()) {
			g.drawImage(midlet.soundOffImg, 5, screenHeight - 5, Graphics.LEFT
					| Graphics.BOTTOM);
		}

		g.setColor(120, 120, 120);
		g.setFont(bigFont);
		g.drawString(ChristmasTreeStrings.STOP_STR, screenWidth - 5, height + 4, Graphics.RIGHT
				| Graphics.TOP);

	}

	public void run() {
		System.out.println("in run()");
		// When goWait is set, the loop blocks on this canvas's monitor until resumeAnimation calls
		// notifyAll. Each frame is painted synchronously before the states flip.
		while (goOn) {

			if (goWait) {
				try {
					synchronized (this) {
						this.wait();
					}
				} catch (Exception e) {
				}
			}

			repaint();
			serviceRepaints();
			treeEngine.toggle();
			try {
				// With a 500 ms pause, each toy changes image twice a second, a full blink cycle
				// taking one second.
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class MusicThread extends Thread {
		private final PlayCanvas canvas;

		private MusicThread(PlayCanvas canvas) {
			this.canvas = canvas;
		}

		public void run() {
			System.out.println("in musicThread.run()");
			System.out.println("midlet.isSound() = " + canvas.midlet.isSound());
			System.out.println("musicThread = " + canvas.musicThread);
			System.out.println("playSound = " + canvas.playSound);
			// The condition is checked only after each 8500 ms sleep, so the thread may go on up
			// to that long after sound is switched off or the canvas is hidden.
			while (canvas.midlet.isSound() && canvas.playSound) {
				canvas.soundsEngine.playJingle();
				try {
					Thread.sleep(8500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void showNotify() {
		// playSound must be true before the thread starts, because MusicThread's loop reads it.
		if (!playSound) { // start playing the music first time
			playSound = true;
		}
		// musicThread is null on the first show and after hideNotify, so a new thread starts then;
		// otherwise the running one is kept.
		if (musicThread == null) { // restart music after hideNotify
			musicThread = new MusicThread(this);
			musicThread.start();
		}
	}

	public void hideNotify() {
		// Clearing playSound ends the music loop after its current sleep, and mute stops a jingle
		// already playing.
		playSound = false;
		soundsEngine.mute();
		musicThread = null;
		System.gc();
	}

	void startAnimation() {
		System.out.println("in startAnimation()");

		goOn = true;
		// t is null only before the first start or after stopAnimation, so repeated calls don't
		// start a second loop thread.
		if (t == null) {
			t = new Thread(this);
			t.start();
		}
		pause = false;
		locations = treeEngine.getToys();

	}

	void pauseAnimation() {
		System.out.println("in pauseAnimation()");
		if (!goWait) {
			goWait = true;
		}
	}

	void resumeAnimation() {
		System.out.println("in resumeAnimation()");
		// goWait is cleared before notifying, so the woken loop doesn't wait again at once.
		goWait = false;
		synchronized (this) {
			this.notifyAll();

		}
	}

	void stopAnimation() {
		System.out.println("in stopAnimation()");
		// The run loop sees goOn false at its next check and ends; clearing t lets startAnimation
		// create a new thread.
		goOn = false;
		t = null;
	}

	protected void keyPressed(int keyCode) {
		// left soft key switches the sound, right soft key stops the animation
		if (keyCode == KEY_SOFTKEY1) {
			midlet.switchSound();
			// A new MusicThread is started each time sound is switched on.
			if (midlet.isSound()) {
				musicThread = null;
				musicThread = new MusicThread(this);
				musicThread.start();
			} else {
				soundsEngine.mute();
				musicThread = null;
				System.gc();
			}
			System.out.println("midlet.isSound() = " + midlet.isSound());
			System.out.println("musicThread = " + musicThread);
			System.out.println("playSound = " + playSound);
		} else if (keyCode == KEY_SOFTKEY2) {
			stopAnimation();
			// The midlet decides whether the user is asked to save before going back to the main
			// form.
			if (midlet.getAskIfSave()) {
				midlet.getQuestionForm();
			} else {
				midlet.getMainForm(true, true);
			}
		}
	}

}
