/*
 * Holds the list of placed toys and the shape selected for new ones; canvases read the list to
 * draw it and change it through addToy and toggle. The list is null until the first addToy or
 * init(Vector), and init() sets it back to null.
 */
import java.util.Vector;

class TreeEngine {
	
	private Vector toysVector;
	private int selectedToy;

	TreeEngine() {
		init();
	}

	void init() {
		toysVector = null;
	}
	
	void init(Vector toysVector) {
		this.toysVector = toysVector;
	}
	
	void setSelectedToy(int selectedToy) {
		this.selectedToy = selectedToy;
	}
	
	int getSelectedToy() {
		return selectedToy;
	}
	
	/* Getters */
	Vector getToys() {
		return toysVector;
	}
	
	// removes the toy at the given position, or places the selected toy there
	void addToy(int x, int y) {
		if(toysVector == null) {
			toysVector = new Vector();
		}
		int index = -1;
		for(int i = 0; i < toysVector.size(); i++) {
			if(((Toy) toysVector.elementAt(i)).x == x && ((Toy) toysVector.elementAt(i)).y == y) {
				index = i;
				break;
			}
		}

		// A toy whose centre matches exactly is removed instead of adding a duplicate at the same
		// spot.
		if(index >= 0) {
			toysVector.removeElementAt(index);
		}
		else {
			toysVector.addElement(new Toy(x, y, selectedToy));
		}
	}

	void toggle() {
		for(int i = 0; i < toysVector.size(); i++) {
			((Toy) toysVector.elementAt(i)).toggle();
		}
	}

}
