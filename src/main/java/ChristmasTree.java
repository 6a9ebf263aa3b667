/*
 * Runs a Christmas-tree decorating MIDlet. startApp loads images and any saved tree on a
 * background thread while a gauge shows progress, then shows a splash screen. The splash gives way
 * to the main menu, or straight to the animation when a tree was saved before. commandAction moves
 * the user between the main form, the decoration canvas, the toy list, the animation and the save
 * question, choosing the action by which screen raised the command. currentDisplayable is the
 * shared record of the screen to show after the splash, a pause or a message, and TreeSaver writes
 * the tree to ChristmasTreeDB on its own thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class
 *
 *
 */
public class ChristmasTree
    extends MIDlet
    implements CommandListener {


///////////////////////////////////////////////////////////////////////////////////
//
//  VARIABLES
//
///////////////////////////////////////////////////////////////////////////////////

  final static boolean    DEBUG = true;                      // debug/release

  final static boolean    REAL_DEVICE = true;                // real device

/**
 * Display display
 */
  Display                 display;
/**
 * Displayable currentDisplayable
 */
  Displayable             currentDisplayable;
/**
 * Displayable nextDisplayable
 */
  Displayable             nextDisplayable;
/**
 * sound is On/Off
 */
  boolean                 sound;
/**
 * the tree should be suggested to be saved
 */
  private boolean         bAskIfSave;

/**
 * Loading/Saving Form
 */
  Form                    loadingForm;
/**
 * Help Form
 */
  Form                    helpForm;
/**
 * About Form
 */
  Form                    aboutForm;
/**
 * Splash Canvas
 */
  SplashCanvas            splashCanvas;

/**
 * Initialization Thread
 */
  private Thread          thread;

/**
 * Loading Gauge
 */
  Gauge                   gauge;
/**
 * Gauge value
 */
  int                     iGauge;

/**
 * Commands
 */
  Command startCommand,
          newCommand,
          playCommand,
          exitCommand,
          soundOnCommand,
          soundOffCommand,
          helpCommand,
          aboutCommand,
          okCommand,
          cancelCommand;
  private Command nextCommand;
  Command toysCommand,
          backCommand;
/**
 * TreeCanvas
 */
  TreeCanvas              treeCanvas;
/**
 * PlayCanvas
 */
  PlayCanvas              playCanvas;
/**
 * TreeEngine
 */
  TreeEngine              treeEngine;
/**
 * lastTreeVector
 */
  Vector                  lastTreeVector;
/**
 * ChristmasTreeDB
 */
  ChristmasTreeDB         christmasTreeDB;
/**
 * Main Form
 */
  Form                    mainForm;
/**
 * Question Form
 */
  Form                    questionForm;
/**
 * Message Form
 */
  private Form            messageForm;
/**
 * List of toys list
 */
  private List            toysList;
/**
 * Toys List Names
 */
  private String[]        toysNames = {  " Golden ball",
                                         " Blue ball",
                                         " Red ball",
                                         " Yellow garland",
                                         " Purple garland",
                                         " Red garland",
                                         " Star"
                                      };
/**
 * List of Toys Images
 */
  Image[]                 toysImages;
/**
 * Array of Toys Images
 */
  Image[][]               toysImg;

/**
 * Splash Image
 */
  Image                   splashImg;
/**
 * Tree Image
 */
  Image                   treeImg;
/**
 * Back Arow Image
 */
  Image                   backImg;
/**
 * Sound On Image
 */
  Image                   soundOnImg;
/**
 * Sound Off Image
 */
  Image                   soundOffImg;

/**
 * Application Name
 */
  final String APP_NAME = getAppProperty ("MIDlet-Name");

/**
 * Splash Name
 */
  final String APP_SPLASH = "/"+APP_NAME+"Splash.png";

/**
 * Text for About Form
 */
  final String ABOUT_TEXT = APP_NAME+", version "+
                            getAppProperty ("MIDlet-Version")+"\n"+
                            "Copyright 2003 Northwind Studio. All rights reserved."+
                            " Developed by "+getAppProperty ("MIDlet-Vendor")+"\n"+
                            getAppProperty ("MIDlet-Info-URL")+"\n"+
                            "Software is provided \"AS IS\" without warranty of any kind."+
                            " In no event, shall we be liable for any claim, damages or"+
                            " other liability.";
/**
 * Text for Help Form
 */
  final String HELP_STR   =  getAppProperty ("MIDlet-Description")+
                            "Select 'Start' to get the Decoration Screen. On the"+
                            " Decoration Screen press the 'Send' key to place a toy"+
                            " on the tree. Use the Navigation Keys to select a place"+
                            " for another toy. Select 'Toys' to get the Decoration"+
                            " Toys Box to select another decoration toy. Select"+
                            " 'Play' to get the animation of your decorated tree."+
                            " On the Animation Screen, select 'Stop' in order to stop"+
                             " the animation and get the opportunity to save your"+
                             " decorated tree for another time.";

/**
 * ChristmasTree Creator
 */
  public ChristmasTree () {

  }

/**
 * Command Actions Processor
 *
 * @param command Command
 * @param displayable Displayable
 */
  public void commandAction (Command command, Displayable displayable) {
    // Dispatches on the source screen first and only then on the command, because the same Command
    // objects (playCommand, for instance) sit on more than one screen and mean different things on
    // each.
    if (displayable == mainForm) {
      if (command == startCommand || command == newCommand) {
        treeCanvas.init ();                                               // init Canvas
        currentDisplayable = treeCanvas;
        display.setCurrent (currentDisplayable);
      } else if (command == playCommand) {
        // Play on the main form replays lastTreeVector, the tree read from or last written to the
        // store, so there is nothing new to offer for saving.
        playCanvas = getPlayCanvas (lastTreeVector);                      // playCanvas
        setAskIfSave (false);
        currentDisplayable = playCanvas;
        display.setCurrent (currentDisplayable);
      } else if (command == soundOffCommand) {                            // turn sound off
        sound = false;
        // Help and About are removed and added again after the sound command so they keep
        // following it, in the same order getMainForm adds them.
        mainForm.removeCommand (soundOffCommand);
        mainForm.removeCommand (helpCommand);
        mainForm.removeCommand (aboutCommand);
        mainForm.addCommand (soundOnCommand);
        mainForm.addCommand (helpCommand);
        mainForm.addCommand (aboutCommand);
        currentDisplayable = mainForm;
        display.setCurrent (currentDisplayable);
      } else if (command == soundOnCommand) {                             // turn sound on
        sound = true;
        mainForm.removeCommand (soundOnCommand);
        mainForm.removeCommand (helpCommand);
        mainForm.removeCommand (aboutCommand);
        mainForm.addCommand (soundOffCommand);
        mainForm.addCommand (helpCommand);
        mainForm.addCommand (aboutCommand);
        currentDisplayable = mainForm;
        display.setCurrent (currentDisplayable);
      } else if (command == helpCommand) {                                // help
         currentDisplayable = helpForm;
         display.setCurrent (currentDisplayable);
      } else if (command == aboutCommand) {                               // about
         currentDisplayable = aboutForm;
         display.setCurrent (currentDisplayable);
      } else if (command == exitCommand) {                                // exit
        exit();
      }
    } else if (displayable == toysList) {
      // Any command from the implicit list (a selection) picks the toy. The index matches
      // toysNames and toysImages, so row 2 selects toy 2, whose images load from "/20.png" and
      // "/21.png".
      treeEngine.setSelectedToy (toysList.getSelectedIndex ());
      currentDisplayable = treeCanvas;
      display.setCurrent (currentDisplayable);
    } else if (displayable == treeCanvas) {
        if (command == toysCommand) {
          if (DEBUG) System.out.println ("TOYS command pressed");
          currentDisplayable = getToysList ();
          display.setCurrent (currentDisplayable);
        } else if (command == playCommand) {
          Vector theTree = treeEngine.getToys ();
          // An empty or null toy vector gets a message whose Back returns to treeCanvas instead of
          // an empty animation.
          if (theTree == null || theTree.size () == 0) {
            currentDisplayable = getMessageForm ("You should place at least one toy on the Christmas tree. Select 'Toys' command to choose a toy. Then use Navigation keys to select a place on the tree for it.", treeCanvas);
            display.setCurrent (currentDisplayable);
          } else {
            // Marks the freshly decorated tree as not yet stored, unlike the replay from the main
            // form, which clears the flag.
            setAskIfSave (true);
            playCanvas = getPlayCanvas (treeEngine.getToys ()); // playCanvas
            currentDisplayable = playCanvas;
            display.setCurrent (currentDisplayable);
          }
        }
    } else if (displayable == questionForm) {
      if (command == okCommand) {
        // Saving runs on its own thread so this callback returns at once and the saving gauge can
        // be painted while the record store is written.
        new TreeSaver( this ).start();
      } else {
        currentDisplayable = mainForm;
        display.setCurrent (currentDisplayable);
      }
    } else if (displayable == messageForm) {
       // Back on the message form goes to whichever screen was passed to getMessageForm when the
       // message was built.
       currentDisplayable = nextDisplayable;
       display.setCurrent (currentDisplayable);
    } else {
      // Covers the Back command on the help and about forms: any screen not handled above returns
      // to the main form.
      currentDisplayable = mainForm;
      display.setCurrent (currentDisplayable);
    }
  }

/**
 * Start/Resume MIDlet
 */
  public void startApp() {
    // A null display means a first start, because initialisation assigns display on the loader
    // thread. Later calls are resumes.
    if (display == null) {
      // Loading runs on a separate thread so startApp returns quickly while about twenty images
      // are read and the gauge advances.
      thread =  new Thread () {                                           // new Thread
        public void run () {
          try {

            display = Display.getDisplay (ChristmasTree.this);
            loadingForm = new Form ("Loading...");                        // create loadingForm
            currentDisplayable = loadingForm;
            // The gauge maximum is 10. Counting through: 1 before the images, 5 after the four
            // single images, 12 after the seven toys. The later setValue calls therefore pass
            // values above 10, which Gauge clamps to its maximum.
            gauge = new Gauge ("Please wait:", false, 10, 0);             // create gauge
            loadingForm.append (gauge);
            gauge.setValue (0);
            display.setCurrent (loadingForm);                             // set loadingForm

            startCommand       = new Command ("Start", Command.OK, 4);
            newCommand         = new Command ("New", Command.OK, 4);
            playCommand        = new Command ("Play", Command.OK, 4);
            toysCommand        = new Command ("Toys", Command.OK, 4);
            okCommand          = new Command ("OK", Command.OK, 4);
            backCommand        = new Command ("Back", Command.BACK, 2);
            cancelCommand      = new Command ("Cancel", Command.BACK, 2);
            exitCommand        = new Command ("Exit", Command.EXIT, 5);
            aboutCommand       = new Command ("About", Command.HELP, 5);
            helpCommand        = new Command ("Help", Command.HELP, 5);
            soundOnCommand     = new Command ("Turn sound on", Command.HELP, 5);
            soundOffCommand    = new Command ("Turn sound off", Command.HELP, 5);

            // Sound starts on each launch, so the main form first offers "Turn sound off".
            sound              = true;                                    // init sound
            iGauge = 0;

            gauge.setValue (++iGauge);

            treeImg            = Image.createImage ("/tree.png");
            gauge.setValue (++iGauge);

            backImg            = Image.createImage ("/back.png");
            gauge.setValue (++iGauge);

            soundOnImg         = Image.createImage ("/sound_on.png");
            gauge.setValue (++iGauge);

            soundOffImg        = Image.createImage ("/sound_off.png");
            gauge.setValue (++iGauge);

            // Seven toys with two frames each. The file name joins toy and frame, so toy 3 frame 1
            // is "/31.png". Frame 1 also serves as the icon in the toy list.
            toysImg = new Image[7][2];
            toysImages = new Image[7];
            for (int i = 0; i < toysImg.length; i++) {             // create toys images
              for (int j = 0; j < 2; j++) {
                toysImg[i][j] = Image.createImage ("/"+i+""+j+".png");
                if ( j == 1) toysImages [i] = toysImg[i][j];
              }
              // The gauge is refreshed only every third toy: iGauge runs 6 to 12, and setValue is
              // called only at 7 and 10.
              if ( ++iGauge % 3 == 1) {
                gauge.setValue (iGauge);
              }
            }

            treeEngine = getTreeEngine ();
            // The store is opened only long enough to read the saved tree and is closed at once;
            // TreeSaver opens it again for writing.
            christmasTreeDB = new ChristmasTreeDB ("ChristmasTree.db");     // open Tree DB
            lastTreeVector = christmasTreeDB.getTree ();                    // init lastTreeVector
            christmasTreeDB.close ();
            // getTree returns null when the store has no records or reading fails. Then the main
            // form with Start is built. Otherwise the saved tree is animated directly and not
            // offered for saving.
            if (lastTreeVector == null) {
              setAskIfSave (true);
              mainForm = getMainForm (false);                               // mainForm
              currentDisplayable = mainForm;
            } else {
              setAskIfSave (false);
              playCanvas = getPlayCanvas (lastTreeVector);                  // playCanvas
              currentDisplayable = playCanvas;
            }
            gauge.setValue (++iGauge);
            // Built after treeEngine exists, since the decoration canvas receives this MIDlet and
            // is created only once per launch.
            treeCanvas = new TreeCanvas (ChristmasTree.this);               // treeCanvas

            gauge.setValue (++iGauge);
            // About and Help carry only the Back command, which reaches the fallback branch of
            // commandAction and returns to the main form.
            aboutForm          = new Form  ("About");                     // About form
            aboutForm.append (ABOUT_TEXT);
            aboutForm.addCommand (backCommand);
            aboutForm.setCommandListener (ChristmasTree.this);
            helpForm           = new Form  ("Help");                      // Help form
            helpForm.append ("Select 'Start' to get the Decoration Screen. On the"+
                             " Decoration Screen press the 'Send' key to place a toy"+
                             " on the tree. Use the Navigation Keys to select a place"+
                             " for another toy. Select 'Toys' to get the Decoration"+
                             " Toys Box to select another decoration toy. Select"+
                             " 'Play' to get the animation of your decorated tree."+
                             " On the Animation Screen, select 'Stop' in order to stop"+
                             " the animation and get the opportunity to save your"+
                             " decorated tree for another time.");
            helpForm.addCommand (backCommand);
            helpForm.setCommandListener (ChristmasTree.this);
            gauge.setValue (++iGauge);
            if (DEBUG) System.out.println ("last iGauge = "+iGauge);
            // The splash canvas makes itself current in its constructor, replacing the loading
            // form. currentDisplayable was set above, so the splash later knows where to go.
            splashCanvas = new SplashCanvas (ChristmasTree.this);
          } catch (Exception e) {
            if (DEBUG) {
              e.printStackTrace ();
            }
          }
        }
      };
      thread.start ();
    } else {                                                              // Resume
      // Resume shows the remembered screen and restarts the animation only if that screen is the
      // play canvas.
      display.setCurrent (currentDisplayable);                            // currentDisplayable
      if (currentDisplayable == playCanvas) playCanvas.resumeAnimation ();
    }
  }

/**
 * Pause MIDlet
 */
  public void pauseApp() {
    // The animation is paused before the screen is recorded. The splash is never recorded, so
    // currentDisplayable keeps the screen the splash will lead to.
    if (currentDisplayable == playCanvas) playCanvas.pauseAnimation ();
    if (currentDisplayable != mainForm && display.getCurrent () != splashCanvas) currentDisplayable = display.getCurrent ();
  }

/**
 * Exit MIDlet
 */
  public void exit () {
    // notifyDestroyed does not call destroyApp, so the cleanup runs here first.
    destroyApp(true);
    notifyDestroyed();
  }

/**
 * Destroy MIDlet
 *
 * @param destroy boolean
 */
  public void destroyApp(boolean destroy) {
    // Drops references so the objects can be collected. The image loops below walk the 7 by 2
    // array built in startApp.
    display              = null;
    currentDisplayable   = null;
    nextDisplayable      = null;
    loadingForm          = null;
    helpForm             = null;
    aboutForm            = null;
    splashCanvas         = null;
    thread               = null;
    gauge                = null;
    startCommand         = null;
    newCommand           = null;
    playCommand          = null;
    exitCommand          = null;
    soundOnCommand       = null;
    soundOffCommand      = null;
    helpCommand          = null;
    aboutCommand         = null;
    cancelCommand        = null;
    nextCommand          = null;
    toysCommand          = null;
    treeCanvas           = null;
    playCanvas           = null;
    treeEngine           = null;
    lastTreeVector       = null;
    christmasTreeDB      = null;
    mainForm             = null;
    questionForm         = null;
    messageForm          = null;
    toysList             = null;
    toysNames            = null;
    for (int i = 0; i < 7; i++)
      for (int j = 0; j < 2; j++) {
        toysImg [i][j]   = null;
        if (j == 1) toysImages[i] = null;
      }
    toysImages           = null;
    toysImg              = null;
    splashImg            = null;
    treeImg              = null;
  }

/**
 * Checks if sound is switched on
 *
 */
  boolean isSound () {
    return sound;
  }

/**
 * Switches sound
 */
  void switchSound () {
    // Flips only the flag. The sound commands on the main form are swapped separately in
    // commandAction.
    if (sound) sound = false; else sound = true;
  }

/**
 * Set boolean suggestion to save the tree or not
 *
 * @param bAskIfSave boolean
 */
  void setAskIfSave (boolean bAskIfSave) {
    this.bAskIfSave = bAskIfSave;
  }

/**
 * Returns boolean suggestion to save the tree or not
 *
 *  @return bAskIfSave boolean
 */
  boolean getAskIfSave () {
    return bAskIfSave;
  }

/**
 * Returns array of toys images
 *
 *  @return  Image [][]
 */
  Image [][] getToys () {
    return toysImg;
  }

/**
 * Returns Image of Christmas Tree
 *
 *  @return  treeImg Image
 */
  Image getTree () {
    return treeImg;
  }

/**
 * Returns Image of the Back Arow
 *
 *  @return  backImg Image
 */
  Image getBack () {
    return backImg;
  }

/**
 * Constructs playCanvas
 *
 */
  void goPlay () {
     // Performs the same check as the Play command on treeCanvas: an empty or null toy vector
     // shows a message returning to treeCanvas, otherwise the animation starts and the tree is
     // marked for saving.
     Vector theTree = treeEngine.getToys ();
     if (theTree == null || theTree.size () == 0) {
       currentDisplayable = getMessageForm ("You should place at least one toy on the Christmas tree. Select 'Toys' command to choose a toy. Then use Navigation keys to select a place on the tree for it.", treeCanvas);
       display.setCurrent (currentDisplayable);
     } else {
       setAskIfSave (true);
       playCanvas = getPlayCanvas (treeEngine.getToys ()); // playCanvas
       currentDisplayable = playCanvas;
       display.setCurrent (currentDisplayable);
     }
  }

/**
 * returns toysList
 *
 * @return toysList
 */
  List getToysList () {
    // The list is built once and reused. Its selection is synced to the engine on every call, so
    // it opens on the toy currently in use.
    if (toysList == null) {
      toysList = new List ("Toys Box", List.IMPLICIT, toysNames, toysImages);
      for (int i = 0; i < toysImages.length; i++) {                    // MicroEmulator drops an IMPLICIT List's images
        toysList.set (i, toysNames[i], toysImages[i]);
      }
      toysList.setCommandListener (this);
    }
    System.out.println ("treeEngine.getSelectedToy() = "+treeEngine.getSelectedToy());
    toysList.setSelectedIndex (treeEngine.getSelectedToy (), true);
    return toysList;
  }

/**
 * returns treeEngine
 *
 * @return treeEngine
 */
  TreeEngine getTreeEngine () {
    if (treeEngine == null) {
      treeEngine = new TreeEngine ();
    }
    return treeEngine;
  }

/**
 * returns playCanvas
 *
 * @return playCanvas
 */
  PlayCanvas getPlayCanvas(Vector theTree) {
    // One PlayCanvas is kept for the whole run. Each call hands it a tree and restarts the
    // animation, so callers get a running animation of the vector they pass.
    if (playCanvas == null) {
      playCanvas = new PlayCanvas (this);
    }
    playCanvas.setTree (theTree);
    playCanvas.startAnimation ();
    return playCanvas;
  }

/**
 * Creates questionForm
 *
 */
  void getQuestionForm () {
    // The question form is built once. Because it holds a single item, delete(0) clears the old
    // text before the new text is appended.
    if (questionForm == null) {
      questionForm = new Form (APP_NAME);
      questionForm.setCommandListener (this);
      questionForm.addCommand (okCommand);
      questionForm.addCommand (cancelCommand);
      if (DEBUG) System.out.println ("questionForm created");
    }
    if (questionForm.size() > 0) questionForm.delete (0);
    // The wording depends on whether a stored tree exists in memory: with lastTreeVector set,
    // saving will replace it.
    if (lastTreeVector == null) {
      questionForm.append ("Would you like to save the Christmas tree"+
                        " you have just created?\nPlease note that"+
                        " saving operation may take a few seconds."
                        );
    } else {
      questionForm.append ("Would you like to save the Christmas tree"+
                        " you have just created and replace the previous"+
                        " Christams tree?\nPlease note that"+
                        " saving operation may take a few seconds."
                        );
    }
    // Unlike the other get methods, this one shows the form itself instead of returning it.
    currentDisplayable = questionForm;
    display.setCurrent (currentDisplayable);
  }

/**
 * Creates mainForm
 *
 * @param hasTree boolean
 * @return mainForm
 */
  Form getMainForm (boolean hasTree) {
    if (mainForm == null) {
      mainForm = new Form (APP_NAME);
      mainForm.setCommandListener (this);
      if (DEBUG) System.out.println ("mainForm created");
    }
    // Clears the text and all eight commands before adding them again, so repeated calls do not
    // duplicate commands and the command set always matches hasTree. Removing a command the form
    // lacks has no effect.
    if (mainForm.size() > 0) mainForm.delete (0);
    mainForm.removeCommand (startCommand);
    mainForm.removeCommand (newCommand);
    mainForm.removeCommand (playCommand);
    mainForm.removeCommand (exitCommand);
    mainForm.removeCommand (soundOnCommand);
    mainForm.removeCommand (soundOffCommand);
    mainForm.removeCommand (helpCommand);
    mainForm.removeCommand (aboutCommand);
    // With a tree the form offers New and Play; without one it offers only Start.
    if (hasTree) {
      mainForm.append ("Merry Christmas and Happy New Year!\n\n"+
                       "Select 'Play' to view the animation of your Christmas tree.\n"+
                       "Select 'New' to decorate a new tree.\n"+
                       "Select 'Help' for instructions.");
      mainForm.addCommand (newCommand);
      mainForm.addCommand (playCommand);
      mainForm.addCommand (exitCommand);
      // The sound command offers the opposite of the current state: with sound on, "Turn sound
      // off" is shown.
      if (sound) {
        mainForm.addCommand (soundOffCommand);
      } else {
        mainForm.addCommand (soundOnCommand);
      }
      mainForm.addCommand (helpCommand);
      mainForm.addCommand (aboutCommand);
    } else {
      mainForm.append ("Merry Christmas and Happy New Year!\n\n"+
                       "Select 'Start' to decorate your own Christmas tree!\n"+
                       "Select 'Help' for instructions.");
      mainForm.addCommand (startCommand);
      mainForm.addCommand (exitCommand);
      if (sound) {
        mainForm.addCommand (soundOffCommand);
      } else {
        mainForm.addCommand (soundOnCommand);
      }
      mainForm.addCommand (helpCommand);
      mainForm.addCommand (aboutCommand);
    }
    return mainForm;
  }

/**
 * Contructs mainForm
 *
 * @param hasTree boolean
 * @param saved boolean
 */
  void getMainForm (boolean hasTree, boolean saved) {
    // Builds the variant with a tree, stores it in mainForm and shows it straight away.
    mainForm = getMainForm (true);
    currentDisplayable = mainForm;
    display.setCurrent (currentDisplayable);
  }

/**
 * returns messageForm
 *
 * @return message Form
 */
  Form getMessageForm (String message, Displayable nextDisplayable) {
    // The message form is built once and reused. Each call replaces its single text item and
    // records where Back should lead.
    if (messageForm == null) {
      messageForm = new Form (APP_NAME);
      messageForm.addCommand (backCommand);
      messageForm.setCommandListener (this);
    }
    if (messageForm.size() > 0) messageForm.delete (0);
    messageForm.append (message);
    this.nextDisplayable = nextDisplayable;
    return messageForm;
  }


  /**
   * Full-screen splash that returns to tree.currentDisplayable after 5 seconds or on the first key
   * or pointer press.
   */
  static class SplashCanvas extends FullCanvas {
    private Timer timer;
    private int width;
    private int height;
    private int x,y1,y2;
    private Font bigFont,smallFont;

    private final ChristmasTree tree;

    SplashCanvas( ChristmasTree tree ) {
      this.tree = tree;
      timer = new Timer();
      try {
        // If the splash image fails to load, splashImg stays null and paint draws nothing until
        // the splash is dismissed.
        tree.splashImg = Image.createImage (tree.APP_SPLASH);
      } catch (IOException e) {
        if (DEBUG) {
          e.printStackTrace ();
        }
      }
      tree.display.setCurrent( this ); // Set ensapsulating canvas as current and hide the form.
    }


    protected void showNotify() {
      // Schedules the 5000 ms countdown each time the canvas becomes visible.
      timer.schedule( new CountDown( this ), 5 * 1000 );
    }

    protected void keyPressed( int keyCode ) {
      dismiss();
    }

    protected void pointerPressed( int px, int py ) {
      dismiss();
    }

    protected void paint (Graphics g) {
      if ( tree.splashImg != null ) {
        g.drawImage (tree.splashImg, 0, 0, Graphics.TOP|Graphics.LEFT);
      }
    }

    private void dismiss() {
      // Cancelling the timer stops the countdown after a key or pointer press. Cancelling again
      // when the countdown itself fires has no further effect.
      timer.cancel();
      tree.display.setCurrent( tree.currentDisplayable ); // Remove the encapsulating canvas and show the form again.
    }


    /**
     * Timer task that dismisses the splash from the timer thread when the countdown expires.
     */
    private static class CountDown extends TimerTask {

      private final SplashCanvas canvas;

      private CountDown( SplashCanvas canvas ) {
        this.canvas = canvas;
      }

      public void run() {
        canvas.dismiss();
      }
    }
  }


  /**
   * Writes the decorated tree to the record store off the UI thread. It reuses loadingForm with a
   * new six-step gauge, then shows the main form, or a failure message that leads back to it.
   */
  private static class TreeSaver extends Thread {
    private final ChristmasTree tree;

    private TreeSaver( ChristmasTree tree ) {
      this.tree = tree;
    }

    public void run() {

      tree.loadingForm.setTitle ("Saving...");                            // set loadingForm
      // The loading form holds only the old gauge, so deleting item 0 empties it before the new
      // gauge is appended.
      tree.loadingForm.delete (0);

      tree.gauge = null;
      tree.gauge = new Gauge ("Please wait:", false, 6, 0);
      tree.gauge.setValue (0);
      tree.loadingForm.append (tree.gauge);
      tree.currentDisplayable = tree.loadingForm;
      tree.display.setCurrent (tree.loadingForm);

      tree.gauge.setValue (1);
      // The engine's current toys become lastTreeVector, so Play on the main form later replays
      // this tree even if the write below fails.
      tree.lastTreeVector = tree.treeEngine.getToys ();               // get lastTreeVector
      tree.gauge.setValue (2);
      tree.christmasTreeDB = new ChristmasTreeDB ("ChristmasTree.db");// open ChristmasTreeDB
      tree.gauge.setValue (3);
      // setTree returns false when writing fails, after trying to put the previously stored toys
      // back.
      boolean saved = tree.christmasTreeDB.setTree (tree.lastTreeVector); // set tree in DB
      tree.gauge.setValue (4);
      tree.christmasTreeDB.close ();
      tree.gauge.setValue (5);
      // Always the variant with a tree, since a tree now exists in memory whatever the save
      // outcome.
      tree.mainForm = tree.getMainForm (true);                        // mainForm
      tree.gauge.setValue (6);
      tree.currentDisplayable = tree.mainForm;
      // On failure the message is shown first, and its Back leads to the main form.
      if (!saved) tree.currentDisplayable = tree.getMessageForm ("The Christmas tree could not be saved.", tree.mainForm);
      tree.display.setCurrent (tree.currentDisplayable);
    }
  }
}
