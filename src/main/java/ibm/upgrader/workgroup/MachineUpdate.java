package ibm.upgrader.workgroup;

import java.io.Serializable;

/**
 *  Object represents the state of an update to a machine.
 */
public class MachineUpdate implements Serializable {

	public static final int UNKNOWN = 0;
	public static final int INSTALLABLE = 1;
	public static final int REMOVEABLE = 2;
	public static final int UNREMOVEABLE = 3;

	public static final boolean DEFAULT_REMOVEABLE = true;
	public static final boolean DEFAULT_INTERACTIVE = true;
	public static final boolean DEFAULT_DISKETTE = false;
	public static final boolean DEFAULT_REBOOT = false;

	private String muID;
	private String muText;
	private int state = INSTALLABLE;
	private boolean doAction = false;

	private boolean prop_removeable = DEFAULT_REMOVEABLE;
	private boolean prop_interactive = DEFAULT_INTERACTIVE;
	private boolean prop_diskette = DEFAULT_DISKETTE;
	private boolean prop_reboot = DEFAULT_REBOOT;

	/**
	 * Creates an instance of a machine update object.
	 * @param id Unique ID for the update.
	 * @param desc Description of the update.
	 * @param removeable true if it's removeable, false otherwise.
	 */
	public MachineUpdate(String id, String desc, boolean removeable, boolean interactive, boolean diskette, boolean reboot) {
		muID = id;
		muText = desc;

		prop_removeable = removeable;
		prop_interactive = interactive;
		prop_diskette = diskette;
		prop_reboot = reboot;

	} // MachineUpdate()

	/**
	 * Gives a representation of the object in a String.
	 * @return Object represented in a String.
	 */
	public String toString() {
		String s = new String("MachineUpdate:" + muID + ":" + muText + ":[state=" + Integer.toString(state) + ",doAction=" + doAction + "]");
		return s;
	}

	/**
	 * Sets the update ID.
	 * @param id Update ID
	 */
	public void setID(String id) {
		muID = id;
	}

	/**
	 * Gets the update ID.
	 * @return Machine update ID
	 */
	public String getID() {
		return muID;
	}

	/**
	 * Sets the machine update description.
	 * @param text New machine update description.
	 */
	public void setText(String text) {
		muText = text;
	}

	/**
	 * Gets the machine update description.
	 * @return Machine update description.
	 */
	public String getText() {
		return (muText);
	}

	/**
	 * Sets the machine update state and clears the pending action.
	 * @param s Machine update state.
	 */
	public void setState(int s) {

		if (s < 1 || s > 3) {
			System.out.println("MachineUpdate.setState: invalid state=" + s);
			return;
		}
		state = s;
		doAction = false;
	}

	/**
	 * Gets the machine update state.
	 * @return Machine update state.
	 */
	public int getState() {
		return (state);
	}

	/**
	 * Sets whether an action will be performed on this update, either install or remove.
	 * @param doIt true if it will be included in an install or remove list.
	 */
	public void setDoAction(boolean doIt) {
		doAction = doIt;
	}

	/**
	 * Gets whether an action will be performed on this update, either install or remove.
	 * @return true if it will be included in an install or remove list, false otherwise.
	 */
	public boolean getDoAction() {
		return (doAction);
	}

	/**
	 * Sets if the update can be removed.
	 * @param removeable True if can be removed, false otherwise.
	 */
	public void setPropertyRemoveable(boolean removeable) {
		prop_removeable = removeable;
	}

	/**
	 * Returns if the update can be removed.
	 * @return True, if can be removed, false otherwise.
	 */
	public boolean getPropertyRemoveable() {
		return (prop_removeable);
	}

	/**
	 * Sets if the update is interactive.
	 * @param interactive True, if the update is interactive, false otherwise.
	 */
	public void setPropertyInteractive(boolean interactive) {
		prop_interactive = interactive;
	}
	
	/**
	 * Returns if the update is interactive.
	 * @return True, if the update is interactive, false otherwise.
	 */
	public boolean getPropertyInteractive() {
		return (prop_interactive);
	}

	/**
	 * Set if the update can be burned to diskette.
	 * @param diskette True, if can be saved to diskette, false otherwise.
	 */
	public void setPropertyDiskette(boolean diskette) {
		prop_diskette = diskette;
	}

	/**
	 * Returns if the update can be burned to diskette.
	 * @return True, if can be saved to diskette, false otherwise.
	 */
	public boolean getPropertyDiskette() {
		return (prop_diskette);
	}

	/**
	 * Set if the update needs a reboot.
	 * @param reboot True, if system needs a reboot, false otherwise.
	 */
	public void setPropertyReboot(boolean reboot) {
		prop_reboot = reboot;
	}

	/**
	 * Get if the update needs a reboot.
	 * @return True, if system needs a reboot, false otherwise.
	 */
	public boolean getPropertyReboot() {
		return (prop_reboot);
	}
}
