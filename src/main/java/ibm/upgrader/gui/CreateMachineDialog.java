/*
 * A modal AWT dialog collects a system name, an optional network address, a network type and one
 * or more groups, then adds a machine record to GroupsDB. The constructor places every control at
 * fixed pixel bounds, widened by the localized label width. It then fills the group list and the
 * protocol choice, preselecting groups whose IDs appear in the initial text. Text and item
 * listeners enable or disable OK. OK saves and then disposes; Cancel, Escape and closing the
 * window dispose without saving.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.Jct3DPanel;

import ibm.upgrader.tools.Help;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.SettingsDB;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class CreateMachineDialog extends Dialog implements
			ActionListener,
			ItemListener,
			WindowListener,
			KeyListener,
			TextListener {

	private Button okButton;
	private Button cancelButton;
	private Button helpButton;

	private MaxTextField  editNameTextField;
	private Label         editNamelabel;
	private Label         protocolNamelabel;
	private Choice        protocolChoiceBox;
	private TextField     groupsNameTextField;
	private Label         groupsNamelabel;
	private MaxTextField  addressNameTextField;
	private Label         addressNamelabel;
	private UpdateList    groupsList;
	private String        selTxt;

	public CreateMachineDialog(Frame parent, String title, boolean modal, boolean b, String initialGroupsText) {
		super(parent, title, modal);

		// shift is the localized label width, defaulting to 96, and every horizontal size adds
		// shift-96. At 96 the base pixel layout is used; at 120 the dialog grows by 24 and Help
		// moves right by 24, Cancel by 16 and OK by 8, keeping the buttons spread out.
		int shift = NLSStrings.getInt("dialog.fields.image.width","96");

		System.out.println("In create Machine Dialog "+title+" Initxt: "+initialGroupsText);
		// selTxt must be assigned before getGroupNames runs, since that method matches group IDs
		// against it with indexOf.
		selTxt = initialGroupsText;

		setLayout(null);
                setVisible(false);
                setSize(insets().left+insets().right+444+(shift-96), insets().top+insets().bottom+400);
		setBackground(new Color(0xc0c0c0));

		Locator.center(parent.getBounds(),this);

		setResizable(false);
                addWindowListener(this);

		Jct3DPanel mainPanel = new Jct3DPanel(2, 1, 0, 0, 0, null);
                mainPanel.setBounds(insets().left+8, insets().top+27, 428+(shift-96), 321);
                mainPanel.setBackground(new Color(0xc0c0c0));
                mainPanel.setLayout(null);
                add(mainPanel);

		Jct3DPanel centerPanel = new Jct3DPanel(1, 1, 0, 0, 0, null);
                centerPanel.setBounds(insets().left+20, insets().top+15, 385+(shift-96), 270);
                centerPanel.setBackground(new Color(0xc0c0c0));
                centerPanel.setLayout(null);
                mainPanel.add(centerPanel);

                editNamelabel=new Label(NLSStrings.getString("dialog.systemname.label","System Name:"),Label.LEFT);
                editNamelabel.setBounds(10,12,shift,24);
		editNamelabel.setBackground(new Color(0xc0c0c0));
                centerPanel.add(editNamelabel);

                editNameTextField=new MaxTextField(32);
		editNameTextField.addTextListener(this);
                editNameTextField.setBounds(10+4+shift,12,228,24);
                editNameTextField.addActionListener(this);
                centerPanel.add(editNameTextField);

		okButton=new Button();
		okButton.setLabel(NLSStrings.getString("dialog.ok.label","OK"));
                okButton.setBounds(insets().left+66+((shift-96)/3),insets().top+360,70,24);
		okButton.setBackground(new Color(0xc0c0c0));
                okButton.addActionListener(this);
		okButton.addKeyListener(this);
                add(okButton);

                cancelButton=new Button();
                cancelButton.setActionCommand("button");
                cancelButton.setLabel(NLSStrings.getString("dialog.cancel.label","Cancel"));
		cancelButton.setBounds(insets().left+172+((shift-96)/3*2),insets().top+360,70,24);
		cancelButton.setBackground(new Color(0xc0c0c0));
                cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
                add(cancelButton);

                helpButton=new Button();
                helpButton.setActionCommand("button");
                helpButton.setLabel(NLSStrings.getString("dialog.help.label","Help"));
		helpButton.setBounds(insets().left+278+(shift-96),insets().top+360,70,24);
		helpButton.setBackground(new Color(0xc0c0c0));
                helpButton.addActionListener(this);
		helpButton.addKeyListener(this);
                add(helpButton);

		addressNamelabel=new Label(NLSStrings.getString("dialog.networkaddress.label","Network Address:"),Label.LEFT);
                addressNamelabel.setBounds(10,55,shift,24);
		addressNamelabel.setBackground(new Color(0xc0c0c0));
                centerPanel.add(addressNamelabel);

                addressNameTextField=new MaxTextField(64);
                addressNameTextField.setBounds(10+4+shift,55,228,24);
                addressNameTextField.addActionListener(this);
                centerPanel.add(addressNameTextField);

		protocolNamelabel=new Label(NLSStrings.getString("dialog.networktype.label","Network Type:"),Label.LEFT);
                protocolNamelabel.setBounds(10,98,shift,24);
		protocolNamelabel.setBackground(new Color(0xc0c0c0));
                centerPanel.add(protocolNamelabel);

                protocolChoiceBox=new Choice();
		protocolChoiceBox.addKeyListener(this);
                protocolChoiceBox.setBounds(10+4+shift,98,228,24);
                centerPanel.add(protocolChoiceBox);

		groupsNamelabel=new Label(NLSStrings.getString("dialog.groupscolon.label","Groups:"),Label.LEFT);
                groupsNamelabel.setBounds(10,140,shift,24);
		groupsNamelabel.setBackground(new Color(0xc0c0c0));
                centerPanel.add(groupsNamelabel);

                groupsList=new UpdateList(0,true);
		groupsList.setBounds(10+4+shift,140,228,120);
                groupsList.setBackground(new Color(0xffffff));
		groupsList.addItemListener(this);
                centerPanel.add(groupsList);


		// Fill the group list and the protocol choice
		getGroupNames();
		getProtocols();

		setTitle(title);
		okButton.setEnabled(false);
		editNameTextField.requestFocus();

	}

	public void actionPerformed(ActionEvent ev) {

		// save runs before dispose so the record is written while the fields still hold their
		// values.
		if (ev.getSource()==okButton) {
			save();
			dispose();
		}
		else if (ev.getSource()==cancelButton) {
			dispose();
		}
		else if (ev.getSource()==helpButton) {
			Help cxHelp=new Help();
			String page=new String("add_system");
			// The help URL is built from the executable's directory, a backslash-separated
			// relative path and an anchor naming the page.
			cxHelp.gotoPage(CommandLine.EXEPath()+"help\\cxspec2.htm#"+page,true);
		}
	}


	public void itemStateChanged(ItemEvent ev) {

		// A selection change enables OK only when at least one group is selected and the name is
		// not blank after trimming.
		if (groupsList.getSelectedItems().length==0 || editNameTextField.getText().trim().length()==0) {
			okButton.setEnabled(false);
		}
		else {
			okButton.setEnabled(true);
		}
	}


	/**
	 * Closing the window acts like Cancel and writes nothing.
	 */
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

	public void keyPressed(KeyEvent ev) {

		// Only the buttons and the protocol choice have this key listener, so Escape closes the
		// dialog when one of them has focus.
		if (ev.getKeyCode()==KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}

	public void keyReleased(KeyEvent ev) {}

	/* TextListener methods        */
	public void textValueChanged(TextEvent textEvent) {

		// Only the name field registers this listener, and it checks the name alone. Typing a name
		// enables OK even when no group is selected.
		if (textEvent.getSource()==editNameTextField) {
			if  (editNameTextField.getText().trim().length()==0) {
				okButton.setEnabled(false);
			}
			else {
				okButton.setEnabled(true);
			}

		}
	}

	/* internal routines */

	/** Get supported protocols. */
	private void getProtocols() {

		// The protocols come as one semicolon-separated string. StringTokenizer skips empty
		// tokens, so "a;;b;" yields the two items a and b.
		String protocolsString=new String(SettingsDB.getProtocols());
		StringTokenizer multistring=new StringTokenizer(protocolsString,";",false);
		while (multistring.hasMoreTokens()) {
		   protocolChoiceBox.addItem(multistring.nextToken());
		}
	};

	/** Get the groups names.
	 */
	private void getGroupNames() {

		Enumeration all_grp=GroupsDB.getGroups();
		String preselectGroup = selTxt;

		while (all_grp.hasMoreElements()) {

			MachineGroup group=(MachineGroup) all_grp.nextElement();
			// The group whose ID is "All", in any letter case, is left out of the list.
			if (!group.getID().equalsIgnoreCase("All")) {
			   groupsList.add(group.getName(),(group.getID()));
			}
		}

		for(int i=0;i<groupsList.getItemCount();i++) {
			// Matching is by substring, so if selTxt is "G12;", both ID "G12" and ID "G1" are
			// preselected, because "G1" occurs inside it.
			if (preselectGroup.indexOf(groupsList.getID(i)) > -1) {
				groupsList.select(i);
				okButton.setEnabled(true);
			}
		}
	};

	private void save() {
		String l_groups=new String("");

	// Append selected group entries
		if (groupsList.getItemCount()==0) return ;
		Object list[] = groupsList.getSelectedObjects();
		for (int ii = 0;
                                ii < list.length;
                                ii++) {
                                 // Each selected entry is cast to String and followed by a
                                 // semicolon, so selecting A and B gives "A;B;".
                                 l_groups = l_groups+(String) list[ii]+";";
                }

		String protocol=protocolChoiceBox.getSelectedItem();
		String name=editNameTextField.getText();
		String address=null;
		// When the address field is empty, the system name doubles as the network address.
		if (addressNameTextField.getText().length()>0) {
			address=addressNameTextField.getText();
		}
		else {
			address=name;
		}

		// The name is passed in both of the first two arguments. The network value joins protocol
		// and address with "::", so protocol "x" and address "host1" give "x::host1".
		GroupsDB.addMachine(name,name,protocol+"::"+address,l_groups,false);
	}

}
