import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

/** Plays ChristmasTree in MicroEmulator's headless phone, which starts it as a phone does. */
class Phone {

	static final String DB = "ChristmasTree.db";

	/** Starts ChristmasTree with no tree saved and returns it on its splash. */
	static ChristmasTree start() throws Exception {
		// Before the first start there is no emulator yet, so there is no record store to delete;
		// restart() then launches the phone.
		if (MIDletBridge.getMicroEmulator() != null) {
			try {
				RecordStore.deleteRecordStore(DB);
			} catch (RecordStoreNotFoundException e) {
			}
		}
		return restart();
	}

	/** Starts ChristmasTree again on the same record store and returns it on its splash. */
	static ChristmasTree restart() throws Exception {
		// Kept so that the new MIDlet can be told apart from the one still current just after a
		// restart.
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		// The headless phone is launched once per JVM, and later starts reuse it through
		// initMIDlet.
		if (MIDletBridge.getMicroEmulator() == null) {
			Headless.main(new String[] { "--appclassloader", "system", "ChristmasTree",
					"--propertiesjad", "src/main/jad/MANIFEST.MF" });
		} else {
			((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		// splashCanvas is null until startup sets it, so waiting on it keeps the tests off a
		// half-built MIDlet.
		await(() -> MIDletBridge.getCurrentMIDlet() != before
				&& MIDletBridge.getCurrentMIDlet() instanceof ChristmasTree
				&& ((ChristmasTree) MIDletBridge.getCurrentMIDlet()).splashCanvas != null);
		ChristmasTree midlet = (ChristmasTree) MIDletBridge.getCurrentMIDlet();
		shows(midlet, midlet.splashCanvas);
		return midlet;
	}

	/** Starts ChristmasTree with no tree saved and passes its splash with a key. */
	static ChristmasTree home() throws Exception {
		ChristmasTree midlet = start();
		midlet.splashCanvas.keyPressed(0);
		shows(midlet, midlet.mainForm);
		return midlet;
	}

	/** Starts decorating: Start on the main form. */
	static ChristmasTree decorate() throws Exception {
		ChristmasTree midlet = home();
		midlet.commandAction(midlet.startCommand, midlet.mainForm);
		shows(midlet, midlet.treeCanvas);
		return midlet;
	}

	/**
	 * Polls up to 1000 times, 10 ms apart, for about 10 s, then asserts once more so that a
	 * timeout fails the test.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	static void shows(ChristmasTree midlet, Displayable displayable) throws Exception {
		await(() -> midlet.display.getCurrent() == displayable);
	}

	/** Presses and releases a key on a canvas. */
	static void key(TreeCanvas canvas, int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	static void action(TreeCanvas canvas, int gameAction, int times) {
		for (int i = 0; i < times; i++) {
			// The canvas maps the game action to its key code, so the tests do not depend on the
			// device's key layout.
			key(canvas, canvas.getKeyCode(gameAction));
		}
	}

	/** Places toys in a row leftwards from the cursor, then Play. */
	static void placeAndPlay(ChristmasTree midlet, int toys) throws Exception {
		for (int i = 0; i < toys; i++) {
			// Moving left after each toy keeps the next FIRE off the toy just placed, since FIRE
			// on a toy removes it.
			action(midlet.treeCanvas, Canvas.FIRE, 1);
			action(midlet.treeCanvas, Canvas.LEFT, 1);
		}
		key(midlet.treeCanvas, FullCanvas.KEY_SOFTKEY2);
		shows(midlet, midlet.playCanvas);
	}

	/** Stop on the animation, then OK; returns the question asked. */
	static String save(ChristmasTree midlet) throws Exception {
		key(midlet.playCanvas, FullCanvas.KEY_SOFTKEY2);
		shows(midlet, midlet.questionForm);
		String question = text(midlet.questionForm);
		midlet.commandAction(midlet.okCommand, midlet.questionForm);
		shows(midlet, midlet.mainForm);
		return question;
	}

	static Set<String> commands(Displayable displayable) throws Exception {
		// MIDP has no public way to list a Displayable's commands, so the emulator's own method is
		// called by reflection.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Set<String> labels = new HashSet<String>();
		for (Object command : (Iterable<?>) getCommands.invoke(displayable)) {
			labels.add(((Command) command).getLabel());
		}
		return labels;
	}

	static String text(Form form) {
		// Only item 0 is read, because the forms checked here carry their text as a single
		// StringItem.
		return ((StringItem) form.get(0)).getText();
	}

	static boolean jinglePlaying(ChristmasTree midlet) throws Exception {
		Field jingle = SoundsEngine.class.getDeclaredField("jingle");
		jingle.setAccessible(true);
		return ((Sound) jingle.get(midlet.playCanvas.soundsEngine)).getState() == Sound.SOUND_PLAYING;
	}

	static int pixel(Image image, int x, int y) {
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0];
	}

	static Image screen(TreeCanvas canvas) {
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		return screen;
	}

	static String at(Toy toy) {
		return toy.x + "," + toy.y + "," + toy.shape;
	}

	/** Toys as "x,y,shape", sorted; none for no tree. */
	static List<String> toys(Vector<?> tree) {
		List<String> toys = new ArrayList<String>();
		// A null tree counts as empty, so no tree and a tree with no toys compare equal.
		for (Object toy : tree == null ? new Vector<Object>() : tree) {
			toys.add(at((Toy) toy));
		}
		// Sorted so that comparisons ignore the order in which toys were stored or read.
		Collections.sort(toys);
		return toys;
	}

	static List<String> toys(ChristmasTree midlet) {
		return toys(midlet.treeEngine.getToys());
	}

	/** The toys in the record store, read back as the program reads them. */
	static List<String> saved() {
		ChristmasTreeDB db = new ChristmasTreeDB(DB);
		// Reads through the program's own ChristmasTreeDB, so saved toys are decoded exactly as a
		// restart decodes them.
		Vector<?> tree = db.getTree();
		db.close();
		return toys(tree);
	}
}
