/*
 * Shows a dialog listing either the systems of the group named by parentID or every group except
 * the one whose ID is All, with entries whose IDs occur in the passed selection text preselected.
 * The type constant chooses which list is loaded, which help anchor the Help button opens, and
 * what OK does. For the removal types OK deletes each selected entry through GroupsDB; for the
 * others it builds a semicolon-joined result string. The caller reads that result through
 * getResult once the dialog has closed, and OK is enabled only while something is selected.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.Jct3DPanel;

import ibm.upgrader.tools.Help;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

public class MachineGroupList extends Dialog implements ActionListener, ItemListener, WindowListener, KeyListener {

	private Button okButton, cancelButton, helpButton;
	private Label editNamelabel;
	private UpdateList groupsList;
	/**
	 * selTxt holds the IDs to preselect, matched by substring; parentID is the group whose systems
	 * are listed, and the group they are removed from for REMOV_MCH.
	 */
	private String selTxt, parentID, dialogResult;
	/**
	 * Holds one of the type constants below.
	 */
	private int dType;

	// possible dialog types
	public static final int MACH_DISC=30;
	public static final int MACH_APPL=31;
	public static final int MACH_REMV=32;
	public static final int GROP_DISC=33;
	public static final int GROP_APPL=34;
	public static final int GROP_REMV=35;
	public static final int REMOV_MCH=36;
	public static final int REMOV_GRP=37;
	public static final int REMOV_POL=38;

	/**
	 * Null if the dialog was closed through the window or Escape, empty after Cancel or after OK
	 * for a removal type, otherwise the string built in save.
	 */
	public String getResult() {
		
		return dialogResult;
		
		}

	/**
	 * Layout is absolute, so every bound below is a pixel position relative to the dialog insets
	 * or to the enclosing panel.
	 */
	public MachineGroupList(Frame f, String title, boolean modal, int dT, String sel, String pID) {

		// the dialog
		super(f, title, modal);

		// pass the selected names as semicolon separated text
		selTxt = sel;

		// pass the selected parent object
		parentID = pID;

		// pass the list type
		dType = dT;
		
		setLayout(null);
		setVisible(false);
		setSize( insets().left + insets().right + 444, insets().top + insets().bottom + 400 );
		setBackground(new java.awt.Color(12632256));
		Locator.center(f.getBounds(), this);
		setResizable(false);
		addWindowListener(this);

		// add the ok button to our panel
		okButton = new Button();
		okButton.setLabel(NLSStrings.getString( "dialog.ok.label", "OK") );
		okButton.setBounds(insets().left + 66, insets().top + 360, 70, 24);
		okButton.setBackground(new java.awt.Color(12632256));
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);

		// add the cancel button to our panel
		cancelButton = new Button();
		cancelButton.setActionCommand("button");
		cancelButton.setLabel(NLSStrings.getString( "dialog.cancel.label", "Cancel") );
		cancelButton.setBounds(insets().left + 172, insets().top + 360, 70, 24);
		cancelButton.setBackground(new java.awt.Color(12632256));
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);

		// add the help button to our panel
		helpButton = new Button();
		helpButton.setActionCommand("button");
		helpButton.setLabel(NLSStrings.getString( "dialog.help.label", "Help") );
		helpButton.setBounds(insets().left + 278, insets().top + 360, 70, 24);
		helpButton.setBackground(new java.awt.Color(12632256));
		helpButton.addActionListener(this);
		helpButton.addKeyListener(this);
		add(helpButton);

		// create a jct panel for the window border effect
		Jct3DPanel t31 = new Jct3DPanel(2, 1, 0, 0, 0, null );
		t31.setBounds(insets().left + 8, insets().top + 27, 428, 321);
		t31.setBackground(new java.awt.Color(12632256));
		t31.setLayout(null);
		add(t31);

		// create a background jct panel
		Jct3DPanel t32 = new Jct3DPanel(1, 1, 0, 0, 0, null );
		t32.setBounds(insets().left + 20, insets().top + 15, 385, 270);
		t32.setBackground(new java.awt.Color(12632256));
		t32.setLayout(null);
		t31.add(t32);

		groupsList = new UpdateList(0, true);
		groupsList.setBounds(110, 12, 228, 248);
		groupsList.setBackground(new java.awt.Color(16777215));
		groupsList.addItemListener(this);
		t32.add(groupsList);

		// disable the ok button
		okButton.setEnabled(false);


		// conditional population into the left hand side list
		String Label=null;
		// Runs after the OK button has been disabled, so a preselected entry found by
		// getMachineNames or getGroupNames can enable it again.
		switch(dType) {

			case MACH_DISC:
			case MACH_APPL:
			case MACH_REMV:
			case REMOV_MCH:
				Label = new String(NLSStrings.getString("dialog.machines.label" ,"Systems") );
				getMachineNames();
				break;

			case GROP_DISC:
			case GROP_APPL:
			case GROP_REMV:
			case REMOV_GRP:
				Label = new String(NLSStrings.getString("dialog.groups.label"   ,"Groups")   );
				getGroupNames();
				break;

		}

		editNamelabel = new Label( Label );
		editNamelabel.setBounds(10, 12, 96, 24);
		editNamelabel.setBackground(new java.awt.Color(12632256));
		t32.add(editNamelabel);

		// finally, set the title that was passed in
		setTitle(title);
	}

	public void actionPerformed(ActionEvent event) {

		// save runs before dispose so dialogResult is already set when a modal show call returns
		// to the caller.
		if(event.getSource() == okButton) {

			save();
			dispose();

		} else if(event.getSource() == cancelButton) {

			dialogResult = new String("");
			dispose();

		} else if(event.getSource() == helpButton) {

			// Redirect the user to the online help
			Help h = new Help();
			
			String offsetT=null;
			
			switch(dType) {

				case MACH_DISC:
				case GROP_DISC:
					offsetT = new String("invok_discover");
					break;
	
				case MACH_APPL:
				case GROP_APPL:
					offsetT = new String("invok_apply");
					break;

				case MACH_REMV:
				case GROP_REMV:
					offsetT = new String("invok_remove");
					break;

				case REMOV_MCH:
					offsetT = new String("remov_mach");
					break;

				case REMOV_GRP:
					offsetT = new String("remov_group");
					break;

			}
			
			h.gotoPage( new StringBuffer(String.valueOf(CommandLine.EXEPath())).append("help\\cxspec2.htm#").append(offsetT).toString() , true);

			return;
			
			}
	}

	public void itemStateChanged(ItemEvent event) {

		// OK is enabled exactly when at least one entry is selected.
		if(groupsList.getSelectedItems().length == 0) {

			// disable the ok button
			okButton.setEnabled(false);

		} else {

			// enable the ok button
			okButton.setEnabled(true);

		}
	}

	public void windowClosing(WindowEvent event) {

		dispose();
	}

	public void windowOpened(WindowEvent windowevent) {}

	public void windowClosed(WindowEvent windowevent) {}

	public void windowIconified(WindowEvent windowevent) {}

	public void windowDeiconified(WindowEvent windowevent) {}

	public void windowActivated(WindowEvent windowevent) {}

	public void windowDeactivated(WindowEvent windowevent) {}

	public void keyTyped(KeyEvent keyevent) {}

	public void keyPressed(KeyEvent keyevent) {

		// The key listener is registered only on the three buttons, so Escape closes the dialog
		// only while one of them has focus, leaving dialogResult untouched.
		if(keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}

	public void keyReleased(KeyEvent keyevent) {}

	private void getGroupNames() {

		Enumeration mG = GroupsDB.getGroups();

		String tmpStr = selTxt;

		while(mG.hasMoreElements()) {

			MachineGroup tmpItem = (MachineGroup)mG.nextElement();

			// don't even offer the 'All' group on the list
			if(tmpItem.getID().equalsIgnoreCase( "All" ) == false) {

				// The list shows names but keeps each ID by position, which getID reads back for
				// preselection and removal.
				groupsList.add(tmpItem.getName(), tmpItem.getID());

			}
		}

		for(int zz=0;zz < groupsList.getItemCount();zz++) {

			// Substring test: an entry is preselected when its ID appears anywhere in selTxt, e.g.
			// ID g2 inside g1;g2, and any match enables OK.
			if(tmpStr.indexOf(groupsList.getID(zz)) > -1) {

				groupsList.select(zz);

				// enable the ok button
				okButton.setEnabled(true);
			}
		}

	}

	private void getMachineNames() {

		// Only systems that belong to the parentID group are listed.
		Enumeration mC = GroupsDB.getGroup(parentID).getMachines();

		String tmpStr = selTxt;

		while(mC.hasMoreElements()) {

			Machine tmpItem = (Machine)mC.nextElement();

			groupsList.add(tmpItem.getName(), tmpItem.getID());

			}

		for (int zz=0;zz < groupsList.getItemCount();zz++ ) {

			if(tmpStr.indexOf(groupsList.getID(zz)) > -1) {

				groupsList.select(zz);

				// enable the ok button
				okButton.setEnabled(true);

			}
		}

	}

	private void save() {

		String res = new String("");

		// An empty list leaves dialogResult unchanged.
		if(groupsList.getItemCount() == 0)
			return;
		
		// System types prefix the result with #, group types add nothing, and the removal types
		// keep the initial empty string.
		switch(dType) {
			
			case MACH_DISC:
			case MACH_APPL:
			case MACH_REMV:
				res = new String("#");
				break;

			case GROP_DISC:
			case GROP_APPL:
			case GROP_REMV:
				res = "";
				break;

		}

		Object tmpStr[] = groupsList.getSelectedObjects();

		// Removal reads IDs by index through getID; the selected objects are used only to build
		// the result string.
		int t2 [] = groupsList.getSelectedIndexes();

		if( dType == REMOV_MCH ) {

			for( int zz=0; zz<t2.length; zz++ ) {
			
				System.out.println("DBG: removing "+groupsList.getID(t2[zz])+" from "+parentID);
			
				// Removes the system from the parent group only.
				GroupsDB.delMachine(groupsList.getID(t2[zz]), parentID);
			
				}
		
			} else if( dType == REMOV_GRP ) {
				
				for( int zz=0; zz<t2.length; zz++ ) {
					
					System.out.println("DBG: removing "+groupsList.getID(t2[zz]));
					
					GroupsDB.delGroup(groupsList.getID(t2[zz]));
					
				}

			} else {

			// Each selected object is appended after a semicolon, e.g. selections a and b give
			// #;a;b for MACH_APPL and ;a;b for GROP_APPL.
			for( int zz=0; zz<tmpStr.length; zz++ )
				res+=";"+(String)tmpStr[zz];
		}

		dialogResult = res;

		System.out.println("DBG: res="+dialogResult);

	}

}
