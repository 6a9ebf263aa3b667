import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Tree RMS DB
 *
 *
 */
public class ChristmasTreeDB {

  private RecordStore rs = null;                              // RMS

  boolean firstTime = false;                                  // first time Flg

  private int id;                                             // id

/**
 * Opens the RecordStore, creating it if it does not exist yet
 *
 *  @param name the name of the RecordStore.
 *
 */
  ChristmasTreeDB (String name) {
    try {
      // Opening without create first means firstTime is set only when the store is really created.
      rs = RecordStore.openRecordStore (name, false);
    } catch( RecordStoreNotFoundException e ) {
      try {
        rs = RecordStore.openRecordStore (name, true);
        firstTime = true;
      }
      catch( Exception e2 ) {
        if (ChristmasTree.DEBUG) {
          e2.printStackTrace ();
        }
      }
    } catch (Exception e) {
        if (ChristmasTree.DEBUG) {
          System.out.println ("exception in ChristmasTreeDB constructor");
          e.printStackTrace ();
        }
    }
  }

/**
 * Closes DB
 *
 */
  void close () {
    try {
      rs.closeRecordStore ();
    } catch (Exception e) {
        if (ChristmasTree.DEBUG) {
          System.out.println ("exception in close()");
          e.printStackTrace ();
        }
    }
  }

/**
 * Sets Tree Vector into DB, or puts the old tree back if it fails
 *
 * @param theTree Vector
 * @return true if the tree is saved
 *
 */
  boolean setTree (Vector theTree) {
    byte [] toyBytes;
    // The current records are read first so they can be written back if storing the new tree
    // fails.
    Vector oldTree = getTree ();
    try {
      if (rs.getNumRecords () > 0) {
        deleteOldTree ();
      }
      // One record per toy; an empty vector leaves the store empty and still returns true.
      for (int i = 0; i < theTree.size (); i++) {
        toyBytes = ( (Toy) theTree.elementAt (i)).toBytes ();
        rs.addRecord (toyBytes, 0, toyBytes.length);
      }
      return true;
    } catch (Exception e) {
        if (ChristmasTree.DEBUG) {
          System.out.println ("exception in setTree()");
          e.printStackTrace ();
        }
      // This deletes whatever new records were already added, then restores the old tree.
      try {
        deleteOldTree ();                                       // the part of the new tree
        for (int i = 0; oldTree != null && i < oldTree.size (); i++) {
          toyBytes = ( (Toy) oldTree.elementAt (i)).toBytes ();
          rs.addRecord (toyBytes, 0, toyBytes.length);
        }
      } catch (Exception e2) {
        if (ChristmasTree.DEBUG) {
          e2.printStackTrace ();
        }
      }
      return false;
    }
  }

/**
 * Returns Tree Vector from DB
 *
 * @return Vector theTree
 *
 */
  Vector getTree () {
    RecordEnumeration re = null;
    Vector theTree = null;
    byte [] rmsBytes = null;
    try {
      if (rs.getNumRecords () > 0) {
        // With a null comparator RMS defines no order, so toys may come back in a different order
        // from the one they were saved in.
        re = rs.enumerateRecords (null, null, false);
        int theId = 0;
        theTree = new Vector ();
        while (re.hasNextElement ()) {
          theId = re.nextRecordId ();
          rmsBytes = rs.getRecord (theId);
          theTree.addElement (new Toy (theId, rmsBytes));
        }
      }
    } catch (Exception e) {
        if (ChristmasTree.DEBUG) {
          System.out.println ("exception in getTree()");
          e.printStackTrace ();
        }
    } finally {
      if (re != null) re.destroy ();
    }
    return theTree;
  }

/**
 * Deletes old Tree Vector from DB
 *
 * @return number of deleted records
 *
 */
  int deleteOldTree () throws Exception {
    RecordEnumeration re = null;
    Vector oldTree = new Vector ();
    int theId = 0;
    byte [] rmsBytes = null;
    int delete = 0;
    try {
      // Ids are all collected first and deleted afterwards, so records are never removed while the
      // enumeration is still being walked.
      re = rs.enumerateRecords (null, null, false);
      while (re.hasNextElement ()) {
        theId = re.nextRecordId ();
        rmsBytes = rs.getRecord (theId);
        oldTree.addElement (new Toy (theId, rmsBytes));
      }
      for (int k = 0; k < oldTree.size (); k++) {
        rs.deleteRecord ( ( (Toy) oldTree.elementAt (k)).getId ());
        delete++;
      }
      return delete;
    } catch (Exception e) {
        if (ChristmasTree.DEBUG) {
          System.out.println ("exception in deleteOldTree()");
          e.printStackTrace ();
        }
    } finally {
      if (re != null) re.destroy ();
    }
    return delete;
  }

}
