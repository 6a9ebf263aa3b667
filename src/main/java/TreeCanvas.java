/*
 * Implements the decoration screen, a full-screen Nokia canvas. It draws the background, the tree
 * and every toy from the TreeEngine, plus a yellow cursor square that the user moves with the
 * navigation keys. FIRE adds or removes a toy at the square's centre. keyPressed sets a direction
 * in dX and dY and repaints; paint limits that step to the tree area and applies it; keyReleased
 * clears it. The class also holds the screen geometry, fonts and animation fields that PlayCanvas
 * reuses.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TreeCanvas extends FullCanvas {

	int screenWidth;
	int screenHeight;
	int commandsHeight;

	int width;
	int height; // drawing area height above the commands line
	int moveRight;
	int moveDown;

	protected int imgHeight;
	protected int imgWidth;

	int pX; // square position
	int pY;
	int diam = 8; // square size
	int step = 8; // square moving step

	int dX; // current square move direction
	int dY;

	boolean play;
	protected Thread t = null;
	protected int delay;
	boolean goOn;
	boolean goWait;
	boolean firstTime;
	boolean afterPause;
	boolean pause;
	boolean newGame;

	protected Font smallFont;
	protected Font bigFont;
	protected Font bugsFont;

	protected Image[][] toysArray;
	protected Image treeImg;
	protected Image backImg;

	protected Vector locations;

	protected TreeEngine treeEngine;

	protected int currShape;
	protected int currState;
	protected int currX;
	protected int currY;

	protected ChristmasTree midlet;

	TreeCanvas(ChristmasTree midlet) {
		super();

		this.midlet = midlet;
		treeImg = this.midlet.getTree();
		backImg = this.midlet.getBack();
		toysArray = this.midlet.getToys();
		treeEngine = midlet.getTreeEngine();

		System.out.println("inside TreeCanvas constructor");
		// ------------------ fonts -------------------
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		bugsFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);

		// ------------ screen parameters ---------------
		screenHeight = getHeight();
		screenWidth = getWidth();
		// The soft-key line is the large font's height plus 10 px, and height is the area above
		// it. A 208 px screen with a 20 px font gives 30 and 178.
		commandsHeight = bigFont.getHeight() + 10;
		height = screenHeight - commandsHeight;

		// These offsets centre the tree image, raised by 5 px. A 176 px screen with a 120 px tree
		// gives moveRight 28.
		moveRight = (screenWidth - treeImg.getWidth()) / 2;
		moveDown = (screenHeight - treeImg.getHeight()) / 2 - 5;
	}

	/**
	 * Clears the toys and puts the square at the screen centre, not moving; a 176 px width with
	 * diam 8 gives pX 84.
	 */
	void init() {
		treeEngine.init();
		pX = screenWidth / 2 - diam / 2;
		pY = screenHeight / 2 - diam / 2;
		dY = 0;
		dX = 0;
	}

	public void paint(Graphics g) {

		g.setClip(0, 0, screenWidth, screenHeight);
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

		// keep the square inside the tree area
		if (dX < 0 && pX + dX < moveRight) {
			dX = 0;
		}
		if (dX > 0 && pX + dX > screenWidth - moveRight - diam) {
			dX = 0;
		}
		pX = pX + dX;
		if (dY < 0 && pY + dY < moveDown) {
			dY = 0;
		}
		// The bottom bound keeps the square 3 px above the soft-key line.
		if (dY > 0 && pY + dY > height - 3 - diam) {
			dY = 0;
		}
		pY = pY + dY;

		g.setColor(0xFFFF00);
		g.drawRect(pX, pY, diam, diam);
		g.setColor(120, 120, 120);
		g.setFont(bigFont);
		// These labels match keyPressed, where the left soft key opens the toy list and the right
		// one starts play.
		g.drawString(ChristmasTreeStrings.TOYS_STR, 5, height + 5, Graphics.LEFT
				| Graphics.TOP);
		g.drawString(ChristmasTreeStrings.PLAY_STR, screenWidth - 5, height + 5, Graphics.RIGHT
				| Graphics.TOP);

	}

	protected void keyReleased(int key) {
		// Stopping motion here means the next repaint leaves the square where it is.
		dX = 0;
		dY = 0;

	}

	protected void keyRepeated(int keyCode) {
		// dX and dY are kept, so a held key moves the square one more step on each repeat.
		repaint();
		serviceRepaints();
	}

	protected void keyPressed(int key) {
		if (key == KEY_SOFTKEY1) {
			midlet.currentDisplayable = midlet.getToysList();
			midlet.display.setCurrent(midlet.currentDisplayable);

		} else if (key == KEY_SOFTKEY2) {
			midlet.goPlay();
		} else if (getGameAction(key) == RIGHT) {
			dX = step;
		} else if (getGameAction(key) == LEFT) {
			dX = -1 * step;
		} else if (getGameAction(key) == UP) {
			dY = -1 * step;
		} else if (getGameAction(key) == DOWN) {
			dY = step;
		} else if (getGameAction(key) == FIRE) {
			if (midlet.isSound()) {
				AlertType.INFO.playSound(midlet.display);
			}
			// The toy goes at the square's centre. Pressing FIRE again at the same spot removes
			// it, because addToy matches exact coordinates.
			treeEngine.addToy(pX + diam / 2, pY + diam / 2);
		}
		// serviceRepaints forces the paint now, so the step is applied before this method returns.
		repaint();
		serviceRepaints();
	}

}
