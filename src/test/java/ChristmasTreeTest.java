/*
 * Drives ChristmasTree inside MicroEmulator's headless phone through the Phone helpers, first its
 * visible jobs and then the rules beneath them. start, home and decorate bring a fresh MIDlet to
 * the splash, the main form or the tree canvas, while restart keeps the same record store so a
 * saved tree survives into the next run. Key presses go straight to the canvases and commands
 * straight to commandAction, and shows/await poll the display for up to about 10 s before
 * asserting. All tests share the emulator's current MIDlet and the one record store DB.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import com.nokia.mid.ui.FullCanvas;

/** The jobs of ChristmasTree, then the rules they rest on, played in the emulated phone. */
public class ChristmasTreeTest extends Phone {

	// ------------------------------- jobs -------------------------------

	@Test
	public void startLoadsThenSplashLeavesByItselfForTheMainForm() throws Exception {
		ChristmasTree midlet = start();
		assertEquals("Loading...", midlet.loadingForm.getTitle());
		// The loading gauge is expected to be full once the splash is on screen.
		assertEquals(midlet.gauge.getMaxValue(), midlet.gauge.getValue());
		// await polls 1000 times every 10 ms, about 10 s, which leaves room for the splash
		// timeout.
		shows(midlet, midlet.mainForm); // after 5 s
		assertEquals("ChristmasTree", midlet.mainForm.getTitle());
		// Labels are read by reflection and compared as a set, so order is ignored; with no saved
		// tree the form offers Start rather than New and Play.
		assertEquals(new HashSet<String>(Arrays.asList("Start", "Exit", "Turn sound off", "Help", "About")),
				commands(midlet.mainForm));
	}

	@Test
	public void helpShowsTheHelpTextAndBackReturns() throws Exception {
		ChristmasTree midlet = home();
		midlet.commandAction(midlet.helpCommand, midlet.mainForm);
		shows(midlet, midlet.helpForm);
		// text reads only the form's first item, as a StringItem.
		assertEquals(ChristmasTreeStrings.HELP_TEXT, text(midlet.helpForm));
		midlet.commandAction(midlet.backCommand, midlet.helpForm);
		shows(midlet, midlet.mainForm);
	}

	@Test
	public void aboutShowsTheMIDletAttributesAndBackReturns() throws Exception {
		ChristmasTree midlet = home();
		midlet.commandAction(midlet.aboutCommand, midlet.mainForm);
		shows(midlet, midlet.aboutForm);
		String about = text(midlet.aboutForm);
		// The name and version come from the manifest that restart hands to the headless emulator.
		assertTrue(about, about.startsWith("ChristmasTree, version 1.0.0\n"));
		assertTrue(about, about.contains(
				" Developed by Northwind Studio\nhttp://www.northwind-studio.example/ChristmasTree\n"));
		midlet.commandAction(midlet.backCommand, midlet.aboutForm);
		shows(midlet, midlet.mainForm);
	}

	@Test
	public void soundSwitchSwapsItsCommandAndSilencesTheJingle() throws Exception {
		ChristmasTree midlet = home();
		midlet.commandAction(midlet.soundOffCommand, midlet.mainForm);
		assertFalse(midlet.isSound());
		assertTrue(commands(midlet.mainForm).contains("Turn sound on"));
		assertFalse(commands(midlet.mainForm).contains("Turn sound off"));
		midlet.commandAction(midlet.soundOnCommand, midlet.mainForm);
		assertTrue(midlet.isSound());
		assertTrue(commands(midlet.mainForm).contains("Turn sound off"));
		assertFalse(commands(midlet.mainForm).contains("Turn sound on"));

		// Sound is off before decorating, and the 500 ms sleep gives the play canvas time to start
		// a jingle if it did.
		midlet.commandAction(midlet.soundOffCommand, midlet.mainForm);
		midlet.commandAction(midlet.startCommand, midlet.mainForm);
		shows(midlet, midlet.treeCanvas);
		placeAndPlay(midlet, 1);
		Thread.sleep(500);
		assertFalse(jinglePlaying(midlet));
	}

	@Test
	public void decorateMovesTheCursorAndFirePlacesTheToyThere() throws Exception {
		ChristmasTree midlet = decorate();
		TreeCanvas canvas = midlet.treeCanvas;
		// Before the first toy getToys returns null, not an empty vector; the toys helper turns
		// null into an empty list.
		assertNull(midlet.treeEngine.getToys());
		int x = canvas.pX, y = canvas.pY;
		action(canvas, Canvas.RIGHT, 1);
		action(canvas, Canvas.DOWN, 2);
		// Each move shifts the cursor by step pixels: one RIGHT and two DOWN from (x, y) lands on
		// (x+step, y+2*step).
		assertEquals(x + canvas.step, canvas.pX);
		assertEquals(y + 2 * canvas.step, canvas.pY);
		action(canvas, Canvas.FIRE, 1);
		// The toy is stored at the cursor's centre, its corner plus diam/2, with the orange ball
		// as the shape chosen when none was picked.
		assertEquals(Arrays.asList((x + canvas.step + canvas.diam / 2) + "," + (y + 2 * canvas.step + canvas.diam / 2)
				+ "," + Toy.ORANGE_BALL), toys(midlet));
	}

	@Test
	public void toysBoxListsTheToysWithIconsAndSelectsOne() throws Exception {
		ChristmasTree midlet = decorate();
		key(midlet.treeCanvas, FullCanvas.KEY_SOFTKEY1);
		await(() -> midlet.display.getCurrent() instanceof javax.microedition.lcdui.List);
		javax.microedition.lcdui.List box = (javax.microedition.lcdui.List) midlet.display.getCurrent();
		// Seven shapes, each shown with the icon in column 1 of toysImg.
		assertEquals(7, box.size());
		for (int i = 0; i < 7; i++) {
			assertSame(midlet.toysImg[i][1], box.getImage(i));
		}
		// Toy.STAR serves as a list index, so the list order follows the shape constants.
		box.setSelectedIndex(Toy.STAR, true);
		midlet.commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, box);
		shows(midlet, midlet.treeCanvas);
		action(midlet.treeCanvas, Canvas.FIRE, 1);
		assertEquals(Toy.STAR, ((Toy) midlet.treeEngine.getToys().elementAt(0)).shape);
	}

	@Test
	public void playBlinksEveryToyWithTheJingleAndTheLeftKeySwitchesSound() throws Exception {
		ChristmasTree midlet = decorate();
		placeAndPlay(midlet, 2);
		Toy first = (Toy) midlet.treeEngine.getToys().elementAt(0);
		Toy second = (Toy) midlet.treeEngine.getToys().elementAt(1);
		int firstState = first.state, secondState = second.state;
		// Waiting on the first toy and then finding the second already changed shows that the toys
		// blink together.
		await(() -> first.state != firstState);
		assertNotEquals(secondState, second.state);
		await(() -> jinglePlaying(midlet));
		// Icon pixel (3, 13) lands on screen pixel (8, height-8), so the sound icon is drawn at
		// (5, height-21).
		int icon = midlet.playCanvas.getHeight() - 8;
		assertEquals(pixel(midlet.soundOnImg, 3, 13), pixel(screen(midlet.playCanvas), 8, icon));

		// The left soft key on the play canvas switches sound off and stops the jingle at once,
		// with no wait.
		key(midlet.playCanvas, FullCanvas.KEY_SOFTKEY1);
		assertFalse(midlet.isSound());
		assertFalse(jinglePlaying(midlet));
		assertEquals(pixel(midlet.soundOffImg, 3, 13), pixel(screen(midlet.playCanvas), 8, icon));
		key(midlet.playCanvas, FullCanvas.KEY_SOFTKEY1);
		await(() -> jinglePlaying(midlet));
	}

	@Test
	public void stopAsksAndOkSavesTheToys() throws Exception {
		ChristmasTree midlet = decorate();
		placeAndPlay(midlet, 2);
		assertEquals(ChristmasTreeStrings.SAVE_QUESTION, save(midlet));
		// The loading form is reused while saving and still carries the "Saving..." title
		// afterwards.
		assertEquals("Saving...", midlet.loadingForm.getTitle());
		// saved reads the store through a new ChristmasTreeDB, so this compares what is on record
		// with what is in memory, both sorted.
		assertEquals(toys(midlet), saved());
		assertEquals(2, saved().size());
		// After a save, New and Play take the place of Start.
		assertEquals(new HashSet<String>(Arrays.asList("New", "Play", "Exit", "Turn sound off", "Help", "About")),
				commands(midlet.mainForm));
	}

	@Test
	public void savedTreeComesFirstAfterRestartAndPlaysFromTheMainForm() throws Exception {
		ChristmasTree first = decorate();
		placeAndPlay(first, 3);
		List<String> tree = toys(first);
		save(first);

		ChristmasTree midlet = restart();
		// Any key passes the splash; with a tree on record it leads to the play canvas instead of
		// the main form.
		midlet.splashCanvas.keyPressed(0);
		shows(midlet, midlet.playCanvas);
		assertEquals(tree, toys(midlet));
		key(midlet.playCanvas, FullCanvas.KEY_SOFTKEY2);
		shows(midlet, midlet.mainForm); // no question for a saved tree
		midlet.commandAction(midlet.playCommand, midlet.mainForm);
		shows(midlet, midlet.playCanvas);
		assertEquals(tree, toys(midlet));
	}

	@Test
	public void pauseStopsTheAnimationAndStartResumesIt() throws Exception {
		ChristmasTree midlet = decorate();
		placeAndPlay(midlet, 1);
		Toy toy = (Toy) midlet.treeEngine.getToys().elementAt(0);
		midlet.pauseApp();
		// The 600 ms let a blink already under way finish before the state is sampled.
		Thread.sleep(600);
		int state = toy.state;
		// Twelve checks 100 ms apart: the state must hold for 1.2 s.
		for (int i = 0; i < 12; i++) {
			Thread.sleep(100);
			assertEquals(state, toy.state);
		}
		midlet.startApp();
		shows(midlet, midlet.playCanvas);
		// Two waits, one for a change and one for the return, show that blinking has resumed.
		await(() -> toy.state != state);
		await(() -> toy.state == state);

		save(midlet);
		// restart returns on the splash, so a pause and resume there must still end on the play
		// canvas for a saved tree.
		ChristmasTree again = restart(); // paused on the splash, before the saved tree
		again.pauseApp();
		again.startApp();
		shows(again, again.playCanvas);
	}

	@Test
	public void exitEndsTheMIDlet() throws Exception {
		ChristmasTree midlet = home();
		midlet.commandAction(midlet.exitCommand, midlet.mainForm);
		// Exit clears the display field, and the emulator goes back to its launcher.
		assertNull(midlet.display);
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher); // the phone's own menu
	}

	// ------------------------------- rules -------------------------------

	@Test
	public void fireOnAToyRemovesItAndLeavesTheOthers() throws Exception {
		ChristmasTree midlet = decorate();
		TreeCanvas canvas = midlet.treeCanvas;
		// Place at A, move right, place at B, move back and fire on A, which removes A.
		action(canvas, Canvas.FIRE, 1);
		action(canvas, Canvas.RIGHT, 1);
		action(canvas, Canvas.FIRE, 1);
		action(canvas, Canvas.LEFT, 1);
		action(canvas, Canvas.FIRE, 1);
		assertEquals(1, toys(midlet).size());
		// The cursor is back at A, so B's centre is pX + step + diam/2.
		assertEquals(canvas.pX + canvas.step + canvas.diam / 2, ((Toy) midlet.treeEngine.getToys().elementAt(0)).x);
	}

	@Test
	public void cursorStaysInsideTheTreeArea() throws Exception {
		TreeCanvas canvas = decorate().treeCanvas;
		action(canvas, Canvas.LEFT, 30);
		// Thirty presses are more than the range needs; the cursor moves in whole steps, so it
		// stops within one step of each limit rather than exactly on it.
		assertTrue(canvas.pX >= canvas.moveRight && canvas.pX < canvas.moveRight + canvas.step);
		action(canvas, Canvas.UP, 30);
		assertTrue(canvas.pY >= canvas.moveDown && canvas.pY < canvas.moveDown + canvas.step);
		int right = canvas.screenWidth - canvas.moveRight - canvas.diam;
		action(canvas, Canvas.RIGHT, 30);
		assertTrue(canvas.pX <= right && canvas.pX > right - canvas.step);
		int bottom = canvas.height - 3 - canvas.diam;
		action(canvas, Canvas.DOWN, 30);
		assertTrue(canvas.pY <= bottom && canvas.pY > bottom - canvas.step);
	}

	@Test
	public void toySurvivesItsBytes() {
		Toy toy = new Toy(12, 34, Toy.RED_GIRLAND);
		// Toggling first gives a state that differs from a new toy's, so the check proves the
		// state travels in the bytes.
		toy.toggle();
		// The record id is passed on its own and does not come from the bytes.
		Toy back = new Toy(7, toy.toBytes());
		assertEquals(7, back.getId());
		assertEquals(at(toy), at(back));
		assertEquals(toy.state, back.state);
	}

	@Test
	public void savingAgainAsksToReplaceAndReplaces() throws Exception {
		ChristmasTree midlet = decorate();
		placeAndPlay(midlet, 3);
		save(midlet);
		midlet.commandAction(midlet.newCommand, midlet.mainForm);
		shows(midlet, midlet.treeCanvas);
		placeAndPlay(midlet, 1);
		// The second save asks to replace, and the single new toy takes the place of the three
		// before it.
		assertEquals(ChristmasTreeStrings.SAVE_REPLACE_QUESTION, save(midlet));
		assertEquals(toys(midlet), saved());
		assertEquals(1, saved().size());

		List<String> old = saved();
		midlet.commandAction(midlet.newCommand, midlet.mainForm);
		// Choosing STAR makes this tree differ from the saved one even at the same positions.
		midlet.treeEngine.setSelectedToy(Toy.STAR); // another tree than the saved one
		placeAndPlay(midlet, 1);
		// The listener throws on the first recordAdded, as though the store filled up right after
		// the first toy record was written.
		RecordStore.openRecordStore(DB, false).addRecordListener(new RecordListener() {
			int added;

			public void recordAdded(RecordStore store, int id) {
				if (added++ == 0) throw new IllegalStateException("the store is full"); // once the toy is in
			}

			public void recordChanged(RecordStore store, int id) {
			}

			public void recordDeleted(RecordStore store, int id) {
			}
		});
		key(midlet.playCanvas, FullCanvas.KEY_SOFTKEY2);
		shows(midlet, midlet.questionForm);
		midlet.commandAction(midlet.okCommand, midlet.questionForm);
		// Waits past the saving and question screens for the error form.
		await(() -> midlet.display.getCurrent() != midlet.loadingForm && midlet.display.getCurrent() != midlet.questionForm);
		assertEquals("The Christmas tree could not be saved.", text((Form) midlet.display.getCurrent()));
		// The failed save leaves the previous tree on record.
		assertEquals(old, saved());
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		ChristmasTree midlet = decorate();
		placeAndPlay(midlet, 1);
		key(midlet.playCanvas, FullCanvas.KEY_SOFTKEY2);
		shows(midlet, midlet.questionForm);
		midlet.commandAction(midlet.cancelCommand, midlet.questionForm);
		shows(midlet, midlet.mainForm);
		assertTrue(saved().isEmpty());
	}

	@Test
	public void playWithNoToyAsksForOneAndBackReturns() throws Exception {
		ChristmasTree midlet = decorate();
		// With no toys placed, Play shows a message form instead of the play canvas.
		key(midlet.treeCanvas, FullCanvas.KEY_SOFTKEY2);
		await(() -> midlet.display.getCurrent() instanceof Form);
		Form message = (Form) midlet.display.getCurrent();
		assertEquals(ChristmasTreeStrings.EMPTY_TREE_STR, text(message));
		midlet.commandAction(midlet.backCommand, message);
		shows(midlet, midlet.treeCanvas);
	}
}
