/*
 * An AWT dialog that edits either a group of machines or a pool of updates, as the boolean
 * constructor flag selects. The constructor places fixed-position controls and fills the include
 * list with the folder's current members and the exclude list with everything else from GroupsDB
 * or PoolsDB. It then appends a blank padding row to each list. The arrow buttons move rows
 * between the lists in actionPerformed, which then calls itemStateChanged to re-enable or disable
 * the buttons. OK, or Enter in the name field, calls save to write the name and a semicolon-joined
 * ID string back before disposing; Cancel, Escape and the window close box dispose without saving.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.Jct3DPanel;
import com.welmeno.jct.JctButton;

import ibm.upgrader.tools.Help;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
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
import java.util.Vector;

public class EditFolder extends Dialog implements
			ActionListener,
			ItemListener,
			WindowListener,
			KeyListener {

	private Button okButton;
	private Button cancelButton;
	private Button helpButton;

	private String           folderType;
	/**
	 * Folder key with its first character dropped; used to read the current members and passed
	 * back unchanged as the first argument of editGroup or editPool.
	 */
	private String           folderName = new String("");

	/**
	 * True for a machine group, false for an update pool; the database calls, labels, help anchor
	 * and title all branch on it.
	 */
	private boolean          bGroups;

	/**
	 * Current members; each row pairs display text with an ID read back through getID, and only
	 * the IDs are saved.
	 */
	private UpdateList       includeList;
	/**
	 * Candidates outside the folder: machines of group "All", or every known update ID, minus the
	 * current members.
	 */
	private UpdateList       excludeList;

	private Label            includeLabel;
	private Label            excludeLabel;

	private MaxTextField     editNameTextField;
	private Label            editNamelabel;

	private JctButton        addAllButton;
	private JctButton        addButton;
	private JctButton        removeButton;
	private JctButton        removeAllButton;

	/**
	 * Blank padding row added to both lists; save recognises it by string equality and leaves it
	 * out, so any row whose text equals it is also left out.
	 */
	public static String     dummy = "                                                 ";

	/**
	 * fN must hold at least one character, because substring(1) throws on an empty string.
	 */
	public EditFolder(Frame parent, String title, boolean modal, boolean b,String fN) {
		super(parent, title, modal);

		String tempStr;

		bGroups = b;
		folderName = fN.substring(1);
		tempStr = new String(folderName);
		if (bGroups) {
		   folderType = new String("group");
		   // Groups show their stored display name in the name field, while pools show the key
		   // itself.
		   tempStr = GroupsDB.getGroup(folderName).getName();
		} else {
		   folderType = new String("pool");
		}

		System.out.println("DBG: fN="+folderName);

		setLayout(null);
                setVisible(false);
                // Client area of 444 by 400 pixels, enlarged by the frame insets so that the
                // absolute child positions below fall inside the border.
                setSize(insets().left+insets().right+444, insets().top+insets().bottom+400);
		setBackground(new Color(0xc0c0c0));

		Locator.center(parent.getBounds(),this);

		setResizable(false);
                addWindowListener(this);

		okButton=new Button();
                okButton.setLabel(NLSStrings.getString("dialog.ok.label","OK"));
                okButton.setBounds(insets().left+66,insets().top+360,70,24);
                okButton.setBackground(new Color(0xc0c0c0));
                okButton.addActionListener(this);
                okButton.addKeyListener(this);
                add(okButton);

                cancelButton=new Button();
                cancelButton.setActionCommand("button");
                cancelButton.setLabel(NLSStrings.getString("dialog.cancel.label","Cancel"));
                cancelButton.setBounds(insets().left+172,insets().top+360,70,24);
                cancelButton.setBackground(new Color(0xc0c0c0));
		cancelButton.addActionListener(this);
                cancelButton.addKeyListener(this);
                add(cancelButton);

                helpButton=new Button();
                helpButton.setActionCommand("button");
                helpButton.setLabel(NLSStrings.getString("dialog.help.label","Help"));
                helpButton.setBounds(insets().left+278,insets().top+360,70,24);
                helpButton.setBackground(new Color(0xc0c0c0));
                helpButton.addActionListener(this);
                helpButton.addKeyListener(this);
                add(helpButton);

		// Set and Position all the fields/panels
		Jct3DPanel mainPanel = new Jct3DPanel(2, 1, 0, 0, 0, null);
                mainPanel.setBounds(insets().left+8, insets().top+27, 428, 321);
                mainPanel.setBackground(new Color(0xc0c0c0));
                mainPanel.setLayout(null);
                add(mainPanel);

		Jct3DPanel namePanel = new Jct3DPanel(1, 1, 0, 0, 0, null);
                namePanel.setBounds(insets().left+40, insets().top+15, 350, 50);
                namePanel.setBackground(new Color(0xc0c0c0));
                namePanel.setLayout(null);
                mainPanel.add(namePanel);

		if (bGroups) {
                   editNamelabel=new Label(NLSStrings.getString("dialog.edit.group.name","Edit Group Name"),Label.CENTER);
		} else {
                   editNamelabel=new Label(NLSStrings.getString("dialog.edit.pool.name","Edig Pool Name"),Label.CENTER);
		}
                editNamelabel.setBounds(10,12,96,24);
		editNamelabel.setBackground(new Color(0xc0c0c0));
                namePanel.add(editNamelabel);

                editNameTextField=new MaxTextField(32);
		editNameTextField.setText(tempStr);
                editNameTextField.setBounds(110,12,228,24);
                // Enter in this field fires an action event that actionPerformed handles exactly
                // like OK, saving and closing.
                editNameTextField.addActionListener(this);
                namePanel.add(editNameTextField);

		Jct3DPanel centerPanel = new Jct3DPanel(1, 1, 0, 0, 0, null);
                centerPanel.setBounds(insets().left+20, insets().top+80, 390, 226);
                centerPanel.setBackground(new Color(0xc0c0c0));
                centerPanel.setLayout(null);
                mainPanel.add(centerPanel);

                // The four arrow buttons form a column between the lists; the "<" buttons move
                // rows left into the include list and the ">" buttons move them right into the
                // exclude list.
                addAllButton=new JctButton("<<",NLSStrings.getString("dialog.addall.label","Add all"));
                addAllButton.setBounds(insets().left+177,insets().top+65,36,20);
                addAllButton.setFont(new Font("Dialog",Font.BOLD,12));
		addAllButton.setBackground(new Color(0xc0c0c0));
                addAllButton.addActionListener(this);
                addAllButton.addKeyListener(this);
                centerPanel.add(addAllButton);

		addButton=new JctButton("<",NLSStrings.getString("dialog.add.label","Add"));
                addButton.setBounds(insets().left+177,insets().top+100,36,20);
                addButton.setFont(new Font("Dialog",Font.BOLD,12));
		addButton.setBackground(new Color(0xc0c0c0));
                addButton.addActionListener(this);
		addButton.addKeyListener(this);
                centerPanel.add(addButton);

		removeButton=new JctButton(">",NLSStrings.getString("dialog.removetooltip.label","Remove"));
                removeButton.setBounds(insets().left+177,insets().top+135,36,20);
                removeButton.setFont(new Font("Dialog",Font.BOLD,12));
		removeButton.setBackground(new Color(0xc0c0c0));
                removeButton.addActionListener(this);
		removeButton.addKeyListener(this);
                centerPanel.add(removeButton);

                removeAllButton=new JctButton(">>",NLSStrings.getString("dialog.removeall.label","Remove All"));
                removeAllButton.setBounds(insets().left+177,insets().top+170,36,20);
                removeAllButton.setFont(new Font("Dialog",Font.BOLD,12));
		removeAllButton.setBackground(new Color(0xc0c0c0));
                removeAllButton.addActionListener(this);
		removeAllButton.addKeyListener(this);
                centerPanel.add(removeAllButton);

		includeLabel=new Label(NLSStrings.getString("dialog.edit.include.label","Include:"),Label.CENTER);
                includeLabel.setBounds(insets().left+55,insets().top+12,72,22);
                centerPanel.add(includeLabel);

		excludeLabel=new Label(NLSStrings.getString("dialog.edit.exclude.label","Exclude:"),Label.CENTER);
		excludeLabel.setBounds(insets().left+250,insets().top+12,100,22);
                centerPanel.add(excludeLabel);

		includeList=new UpdateList(0,true);
                includeList.setBounds(insets().left+15,insets().top+35,150,180);
                includeList.setBackground(new Color(0xffffff));
		// Each selection change in either list reruns itemStateChanged, so Add and Remove follow
		// the current selection.
		includeList.addItemListener(this);
                centerPanel.add(includeList);

		excludeList=new UpdateList(0,true);
                excludeList.setBounds(insets().left+226,insets().top+35,150,180);
                excludeList.setBackground(new Color(0xffffff));
		excludeList.addItemListener(this);
                centerPanel.add(excludeList);

		// The lists are filled before the padding rows are appended, so each padding row starts
		// out last in its list.
		if (bGroups) {
		   getGroups();
		} else {
		   getPools();
		}

		// blank padding entry, skipped when saving
		includeList.add(dummy);
		excludeList.add(dummy);

                // Nothing is selected yet, so the single-move buttons start disabled; the all-move
                // buttons depend on the counts taken after the padding rows were added.
                removeButton.setEnabled(false);
                addButton.setEnabled(false);
                if (includeList.getItemCount()==0)  removeAllButton.setEnabled(false);
                if (excludeList.getItemCount() == 0) addAllButton.setEnabled(false);

		editNameTextField.requestFocus();
		if (bGroups) {
		    setTitle(NLSStrings.getString("menu.editgroup.label","Edit Group"));
		} else {
		    setTitle(NLSStrings.getString("menu.editpool.label","Edit Pool"));
		}

	}

	/**
	 * Dispatches on the event source. Each move branch first copies the text and ID pairs into the
	 * target list and only then removes them from the source, so the indexes read while copying
	 * stay valid.
	 */
	public void actionPerformed(ActionEvent ev) {
    		int[] selectedLines;
		int numLines;

		if (ev.getSource()==addAllButton) {
		   numLines = excludeList.getItemCount();
		   for (int i=0; i<numLines; i++) {
			includeList.add(excludeList.getItem(i),excludeList.getID(i));
		   }
		   // Removal runs from the last index down, so each removal leaves the lower indexes still
		   // to be visited unchanged; with 3 rows, indexes 2, 1 and 0 are removed in turn.
		   for (int i=(numLines-1); i>-1; i--) {
			excludeList.remove(i);
		   }
		   // Called with null only to refresh the buttons' enabled states; itemStateChanged never
		   // reads its argument.
		   itemStateChanged(null);
		} else if (ev.getSource()==removeAllButton) {
		   numLines = includeList.getItemCount();
		   for (int i=0; i<numLines; i++) {
			excludeList.add(includeList.getItem(i),includeList.getID(i));
		   }
		   for (int i=(numLines-1); i>-1; i--) {
			includeList.remove(i);
		   }
		   itemStateChanged(null);
		} else if (ev.getSource()==addButton) {
		   // Example: if rows 1 and 3 are selected, both are appended to the include list in that
		   // order, then row 3 is removed before row 1, so index 1 still points at the right row.
		   selectedLines = excludeList.getSelectedIndexes();
		   for (int i=0; i<selectedLines.length; i++) {
			includeList.add(excludeList.getItem(selectedLines[i]),excludeList.getID(selectedLines[i]));
		   }
		   for (int i=(selectedLines.length-1); i>-1; i--) {
			excludeList.remove(selectedLines[i]);
		   }
		   itemStateChanged(null);
		} else if (ev.getSource()==removeButton) {
		   selectedLines = includeList.getSelectedIndexes();
		   for (int i=0; i<selectedLines.length; i++) {
			excludeList.add(includeList.getItem(selectedLines[i]),includeList.getID(selectedLines[i]));
		   }
		   for (int i=(selectedLines.length-1); i>-1; i--) {
			includeList.remove(selectedLines[i]);
		   }
		   itemStateChanged(null);
		}
		else if (ev.getSource()==helpButton) {
			Help cxHelp = new Help();
			String page = null;

			if (bGroups) {
			   // The help page is the help folder under the executable's path, with an anchor
			   // chosen by group or pool mode.
			   page = new String(CommandLine.EXEPath()+"help\\cxspec2.htm#edit_group");
			} else {
			   page = new String(CommandLine.EXEPath()+"help\\cxspec2.htm#edit_pool");
			}
			cxHelp.gotoPage(page, true);
		} else if ((ev.getSource()==okButton)||(ev.getSource()==editNameTextField)) {
			// Saving happens only on this path and always before dispose; every other way of
			// closing discards the edits.
			save();
			dispose();
		} else if (ev.getSource()==cancelButton) {
			dispose();
		}
	}

	/**
	 * Recomputes all four move buttons from the lists. The all-move buttons need a non-empty
	 * source list, and the single-move buttons need at least one selected source row. The later
	 * selection checks override the earlier disabling of addButton and removeButton, which agrees
	 * with it because an empty list has no selection.
	 */
	public void itemStateChanged(ItemEvent ev) {

	    if (excludeList.getItemCount() == 0) {
		addAllButton.setEnabled(false);
		addButton.setEnabled(false);
	    } else {
		addAllButton.setEnabled(true);
	    }
	    if (includeList.getItemCount() == 0) {
		removeAllButton.setEnabled(false);
		removeButton.setEnabled(false);
	    } else {
		removeAllButton.setEnabled(true);
	    }

	    if (excludeList.getSelectedItems().length==0) {
		addButton.setEnabled(false);
	    } else {
		addButton.setEnabled(true);
	    }
	    if (includeList.getSelectedItems().length==0) {
		removeButton.setEnabled(false);
	    } else {
		removeButton.setEnabled(true);
	    }
	}

	public void windowClosing(WindowEvent ev) {
		dispose();
	}

	public void windowOpened(WindowEvent ev) {}

	public void windowClosed(WindowEvent ev) {}

	public void windowIconified(WindowEvent ev) {}

	public void windowDeiconified(WindowEvent ev) {}

	public void windowActivated(WindowEvent ev) {}

	public void windowDeactivated(WindowEvent ev) {}

	/* KeyListener methods */
	public void keyTyped(KeyEvent ev) {}

	/**
	 * Registered only on the buttons, so Escape closes without saving only while a button has
	 * keyboard focus.
	 */
	public void keyPressed(KeyEvent ev) {

		if (ev.getKeyCode()==KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}

	public void keyReleased(KeyEvent ev) {}

	/* internal routines */

	/** Fill the include/exclude lists with machines
	 */
	private void getGroups() {

	    // Includes every machine of the edited group and excludes each machine of group "All"
	    // whose ID is not among them. Vector.indexOf compares IDs with equals, and each lookup is
	    // linear in the member count.
	    Vector allmembers = new Vector();

	    Enumeration members = GroupsDB.getGroup(folderName).getMachines();
	    while (members.hasMoreElements()) {
		 Machine machine=(Machine) members.nextElement();
		 includeList.add(machine.getName(),machine.getID());
		 allmembers.addElement(machine.getID());
	    }

	    members = GroupsDB.getGroup("All").getMachines();
	    while (members.hasMoreElements()) {
		 Machine machine=(Machine) members.nextElement();
		 // Example: the group holds IDs A and B and "All" holds A, B and C, so only C is added to
		 // the exclude list.
		 if (allmembers.indexOf(machine.getID()) < 0) {
		    excludeList.add(machine.getName(),machine.getID());
		 }
	    }
	}

	/** To fill the Objects list
	 */
	private void getPools() {
	    // Pool members come from getUpdateIDs and candidates from getAllUpdateIDs; each ID's
	    // display name is looked up in the id2name map.
	    Vector allpoolmembers = new Vector();
	    String id;
	    String name;

	    PoolsDB.getPool(folderName);

	    Enumeration members = PoolsDB.getUpdateIDs(folderName);
	    while (members.hasMoreElements()) {
		id = (String) members.nextElement();
		name = (String) PoolsDB.id2name.get(id);
		includeList.add(name,id);
	        allpoolmembers.addElement(id);
	    }

	    members = PoolsDB.getAllUpdateIDs();
	    while (members.hasMoreElements()) {
		id = (String) members.nextElement();
		name = (String) PoolsDB.id2name.get(id);
		if (allpoolmembers.indexOf(id) < 0) {
		    excludeList.add(name,id);
		}
	    }
	}

	/**
	 * Joins the include list's IDs in list order, each followed by a semicolon, and skips the
	 * padding row. Example: IDs A and B give "A;B;", and a list holding only the padding row gives
	 * an empty string.
	 */
	private void save() {
		String l_objects=new String("");

		for (int i=0; i<includeList.getItemCount(); i++) {
			if (!(dummy.equals(includeList.getItem(i)))) {
				l_objects = l_objects+includeList.getID(i)+";";
			}
		}

		if (bGroups) {
		   // The original key, the text field's current name and the ID string are passed together
		   // in one call.
		   GroupsDB.editGroup(folderName,editNameTextField.getText(),l_objects);
		} else {
		   PoolsDB.editPool(folderName,editNameTextField.getText(),l_objects);
		}
	}
}
