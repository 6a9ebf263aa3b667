/**
 * User-visible text kept as package-level static constants, so canvases and forms can read them
 * without creating an instance; PlayCanvas draws STOP_STR, and TreeCanvas draws TOYS_STR and
 * PLAY_STR as soft-key labels.
 */
public class ChristmasTreeStrings {
	// -------------- STRING DEFINITION ---------------
	// toys string constants
	static final String GOLDEN_BALL_STR = "Golden ball";
	static final String BLUE_BALL_STR = "Blue ball";
	static final String RED_BALL_STR = "Red ball";
	static final String YELLOW_GARLAND_STR = "Yellow garland";
	static final String PURPLE_GARLAND_STR = "Purple garland";
	static final String RED_GARLAND_STR = "Red garland";
	static final String STAR_STR = "Star";

	/**
	 * The pieces are joined into one line with no breaks, so each piece must end with the space
	 * that separates it from the next sentence.
	 */
	static final String HELP_TEXT = "Select 'Start' to get the Decoration Screen. "
			+ "On the Decoration Screen press the 'Send' key to place a toy on the tree. "
			+ "Use the Navigation Keys to select a place for another toy. "
			+ "Select 'Toys' to get the Decoration Toys Box to select another decoration toy. "
			+ "Select 'Play' to get the animation of your decorated tree. "
			+ "On the Animation Screen, select 'Stop' in order to stop the animation "
			+ "and get the opportunity to save your decorated tree for another time.";

	/**
	 * Main-screen text for when no tree has been decorated yet; it offers only Start and Help.
	 */
	static final String MAIN_STR_FIRST = "Merry Christmas and Happy New Year!\n\n"
			+ "Select 'Start' to decorate your own Christmas tree!\nSelect 'Help' for instructions.";

	/**
	 * Main-screen text for when a tree exists; it offers Play and New instead of Start.
	 */
	static final String MAIN_STR_TREE = "Merry Christmas and Happy New Year!\n\n"
			+ "Select 'Play' to view the animation of your Christmas tree.\nSelect 'New' to decorate a new tree.\n"
			+ "Select 'Help' for instructions.";

	/**
	 * Shown when the user tries to go on with no toy placed, and tells how to place one.
	 */
	static final String EMPTY_TREE_STR = "You should place at least one toy on the Christmas tree. "
			+ "Select 'Toys' command to choose a toy. "
			+ "Then use Navigation keys to select a place on the tree for it.";
	/**
	 * Asked before saving when there is nothing to replace; the variant below is for overwriting
	 * an earlier tree.
	 */
	static final String SAVE_QUESTION = "Would you like to save the Christmas tree you have just created?\nPlease note that saving operation may take a few seconds.";
	static final String SAVE_REPLACE_QUESTION = "Would you like to save the Christmas tree you have just created "
			+ "and replace the previous Christams tree?\nPlease note that saving operation may take a few seconds.";

	static final String LOADING_STR = "Loading...";
	static final String WAIT_STR = "Please wait:";
	static final String CANCEL_STR = "Cancel";
	static final String OK_STR = "OK";
	static final String BACK_STR = "Back";
	static final String EXIT_STR = "Exit";
	static final String HELP_STR = "Help";
	static final String ABOUT_STR = "About";
	static final String START_STR = "Start";
	static final String STOP_STR = "Stop";
	static final String NEW_STR = "New";
	static final String PLAY_STR = "Play";
	static final String TOYS_STR = "Toys";
	/**
	 * Menu labels for the sound switch, one for each state.
	 */
	static final String SOUND_ON_STR = "Turn sound on";
	static final String SOUND_OFF_STR = "Turn sound off";
	/**
	 * Ends with "Developed by " and a trailing space, so a name is meant to be appended where the
	 * string is used.
	 */
	static final String COPYRIGHT_STR = "Copyright 2003 Northwind Apps Co. All rights reserved. Developed by ";
	static final String AS_IS_STR = "Software is provided \"AS IS\" without warranty of any kind. In no event, shall "
			+ "we be liable for any claim, damages or other liability.";
	static final String TOYS_BOX_STR = "Toys Box";

	static final String SAVING_STR = "Saving...";

	/**
	 * Has no state to set up; every member of this class is static.
	 */
	ChristmasTreeStrings() {
	}
}
