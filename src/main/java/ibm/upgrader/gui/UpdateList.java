/*
 * An AWT list that keeps its items in case-insensitive sorted order and holds a parallel Vector of
 * info strings, one per item at the same index, so lookups by index return the info rather than
 * the label. Every add and remove updates the list and the vector together. A key listener records
 * whether Shift or Ctrl is held, and the item listener uses those flags with an anchor index to
 * rebuild the selection on each click.
 */
package ibm.upgrader.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class UpdateList extends java.awt.List implements ItemListener {

		/**
		 * Needed because the item events handled below carry no modifier keys; each flag stays set
		 * until the matching key release reaches this list.
		 */
		static class IKeyAdapter extends java.awt.event.KeyAdapter {
			private UpdateList list;
			IKeyAdapter(UpdateList list) {
				super();
				this.list = list;
			}
		    public void keyPressed(KeyEvent e) {
        		
				switch (e.getKeyCode()) {
            		case KeyEvent.VK_SHIFT: 
						list.shiftPressed = true;
                		break;
                	case KeyEvent.VK_CONTROL: 
						list.ctrlPressed = true;
                		break;
                }
		    }
    		public void keyReleased(KeyEvent e) {
				switch (e.getKeyCode()) {
            		case KeyEvent.VK_SHIFT: 
						list.shiftPressed = false;
                		break;
                	case KeyEvent.VK_CONTROL: 
						list.ctrlPressed = false;
                		break;
                }		    
    		}
		}

	/**
	 * Parallel to the list items: entry i is the info for item i.
	 */
	Vector info = new Vector();
	IKeyAdapter keyAdapter = new IKeyAdapter(this);
	boolean shiftPressed;
	boolean ctrlPressed;
public UpdateList() {
	super();
	addKeyListener(keyAdapter);	
	ctrlPressed = false;
	shiftPressed = false;
	addItemListener(this);
}
	/**
	 * Anchor for Shift range selection; plain clicks and Ctrl clicks move it.
	 */
	int baseSelectedIndex;
/**
 * @param rows int
 */
public UpdateList(int rows) {
	super(rows);
	addKeyListener(keyAdapter);	
	ctrlPressed = false;
	shiftPressed = false;
	addItemListener(this);
}
/**
 * @param rows int
 * @param multipleMode boolean
 */
public UpdateList(int rows, boolean multipleMode) {
	super(rows, multipleMode);
	addKeyListener(keyAdapter);	
	ctrlPressed = false;
	shiftPressed = false;
	addItemListener(this);
}
/**
 * Adds the item in case-insensitive sorted order.
 * @param str java.lang.String
 */
public void add(String str) {
	int i;
	// Stops at the first item that sorts after str, so equal items keep insertion order; for
	// example, adding Banana to apple, Cherry stops at index 1.
	for (i = 0; i < getItemCount(); i++) {
	
		if (str.toUpperCase().compareTo(getItem(i).toUpperCase()) < 0) {
			break;
		}
	}	 
	
	if (i >= getItemCount()) {
		super.add(str);
		info.addElement(str);
	} else {
		super.add(str, i);
		info.insertElementAt(str, i);
	}
}
/*
 * Adds the item in sorted order, keeping strInfo as its associated info.
 */
public void add(String str, String strInfo) {
	int i;
	for (i = 0; i < getItemCount(); i++) {
	
		if (str.toUpperCase().compareTo(getItem(i).toUpperCase()) < 0) {
			break;
		}
	}	 
	
	if (i >= getItemCount()) {
		super.add(str);
		info.addElement(strInfo);
	} else {
		super.add(str, i);
		info.insertElementAt(strInfo, i);
	}
}
/**
 * Returns the info entries of the selected rows, not their labels.
 */
public synchronized String[] getSelectedItems() {
	int selected[] = getSelectedIndexes();

	int i = 0;
	String result[] = new String[selected.length];
	for (i = 0; i < result.length; i++) {
		result[i] = (String) info.elementAt(selected[i]);
	}
	return result;
}
/**
 * @param index int
 */
public void remove(int index) {
	super.remove(index);
	info.removeElementAt(index);
}
public String getID(int index) {
	return (String) info.elementAt(index);
}
public void remove(String str) {
	for (int i = 0; i < getItemCount(); i++) {
		if (getItem(i).equals(str)) {
			remove(i);
			return;
		}	
	}
	// Reached only when no item matches, in which case AWT's List throws IllegalArgumentException.
	super.remove(str);	
}
public void itemStateChanged(ItemEvent ie) {
	int stateChange = ie.getStateChange();
	// For java.awt.List the event item is the Integer index of the clicked row.
	int index = ((Integer) ie.getItem()).intValue();
	
	if (baseSelectedIndex == -1) {
		baseSelectedIndex = index;
	}
	int numItems = getItemCount();
	if (shiftPressed || ctrlPressed) {		
		// Selects exactly the range between the anchor and the clicked row: with anchor 2, a
		// Shift-click on 5 leaves 2 to 5 selected and clears the rest. The anchor stays put so
		// later Shift-clicks extend from it.
		if (shiftPressed) {			
			int min = Math.min(index, baseSelectedIndex);
			int max = Math.max(index, baseSelectedIndex);

			for (int i = 0; i < numItems; i++) {
				if ((i >= min) && (i <= max)) {
					if (!isIndexSelected(i)) {
						select(i);
					}
				}
				else {
					if (isIndexSelected(i)) {
						deselect(i);
					}
				}
			}
		}
		else { // ctrlPressed
			baseSelectedIndex = index;
			if (stateChange == ItemEvent.SELECTED) {
				select(index);
			}
			else {
				deselect(index);
			}
		}		
	} else {
		// A plain click clears every other row, keeps only the clicked one and makes it the new
		// anchor.
		for (int i = 0; i < numItems; i++) {
			if (isIndexSelected(i)) {
				deselect (i);
			}
		}
		select(index);			
		baseSelectedIndex = index;
	}

}
}
