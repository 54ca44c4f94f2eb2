/*
 * Runs a summary tab that shows update and machine bunches in a scrolled grid, and lets the user
 * select or unselect machine/update actions one at a time or all at once. The tab supplies its own
 * data: setupTab casts this to one of four subclasses and stores it in sd, then builds the button
 * bar and grid. The grid and buttons must exist before layoutRender runs. All changes go to
 * GroupsDB, and the inner adapter it notifies calls back to re-render or to adjust single buttons.
 * Rendering is deferred while another tab is current and runs once this tab is current.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctButtonGroup;
import com.welmeno.jct.JctTab;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.GroupsAdapter;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CXSummaryBehavior extends JctTab implements ActionListener, TreeListener {

	static String APPLIES_ON_STR;
	static String APPLIES_OFF_STR;
	static String REMOVES_ON_STR;
	static String REMOVES_OFF_STR;

	protected JctButton bSelAll;
	protected JctButton bUnsAll;

	/**
	 * Starts as an empty Vector in setupTab, then takes whatever handleTree last stored in obj
	 * each time a render actually runs.
	 */
	protected Vector lastNodes;

	protected IGroupsAdapter groupsAdapter;
	protected WorkGroupMgrApp applet;
	protected ClientTab clientTab;
	protected UpdateTab updateTab;
	/**
	 * Always this object itself, cast in setupTab; it stays null when the runtime class is none of
	 * the four summary subclasses.
	 */
	protected CXSummaryData sd;

	/**
	 * Registered with GroupsDB at the end of setupTab; state and group changes request a full
	 * re-render, while action changes only adjust the affected grid buttons.
	 */
	class IGroupsAdapter extends GroupsAdapter {
		public void updateSetMachineUpdateState(int iGroup, String machine, String update, int setting) {
			handleTree(obj);	// the latest selection: lastNodes is only set once this tab rendered
		}
		public void updateSetMachineUpdateAction(int iGroup, String machine, String update, boolean setting) {
			System.out.println("DBG: " + machine + ":" + update);
			// The bunches are refilled first so that getOneBunch sees the data as it stands after
			// the change.
			sd.fillBunch();
			// The update and machine are joined and split on whitespace, so each is looked up as a
			// bunch key; for update U1 and machine M1 the lookups are U1 then M1, and only keys
			// that resolve to a bunch get their button adjusted.
			String tag = update + " " + machine;
			StringTokenizer st = new StringTokenizer( tag );
			while( st.hasMoreElements() ) {
				tag = (String)st.nextToken();
				SummaryBunch bunch = sd.getOneBunch(tag);
				if( bunch != null )
					tPanel.adjustCheckJB(bunch);
			}
		}
		public void updateGroups(int iGroup, Groups groups) {
			handleTree(obj);
		}
	}

	/**
	 * The caption gets a leading space; a parent that is not a ClientTab is cast to UpdateTab, so
	 * any other JctTab throws ClassCastException here.
	 */
	public CXSummaryBehavior(WorkGroupMgrApp _applet, String name, JctTab p, Image graph, Dimension psize) {
		super (" "+name, graph, psize);
		applet = _applet;
		if( p instanceof ClientTab ) {
			clientTab = (ClientTab)p;
		} else
			updateTab = (UpdateTab)p;
	} 

	/**
	 * Set by handleTree and cleared only when layoutRender gets past its current-tab checks, so a
	 * request made while the tab is hidden stays pending.
	 */
	protected boolean renderNeeded = true;
	protected Object obj;
	protected boolean first = true;
	private int iRowNum;
	private String gridPos;
	private Panel tabTB;
	private int scrollArea;
	private ScrollPane sp;
	private BunchScrolledGrid tPanel;

	/**
	 * True for the update-oriented subclasses; it swaps the order of the update and machine
	 * arguments passed to GroupsDB.setMachineUpdateAction.
	 */
	private boolean updateView = false;

	/**
	 * Modal dialog that lists one row per semicolon-separated entry of tree_info, so "a;b" shows
	 * two rows; OK, Escape in the list or on OK, and closing the window all dispose it.
	 */
	static class displayTreeInfo extends Dialog
		implements ActionListener, KeyListener, WindowListener {

		JctButton okButton;
		private CXSummaryBehavior owner;

		public displayTreeInfo(CXSummaryBehavior owner,
							   Frame parent, String header, String tree_info)
		{
			super(parent, header, true);
			this.owner = owner;
			this.owner = owner;
			setResizable(false);
			List listItems = new List();
			StringTokenizer st = new StringTokenizer(tree_info, ";");
			while(st.hasMoreTokens()) {
				listItems.add(st.nextToken());
			}
			add(listItems, "North");
			listItems.addKeyListener(this);
			addWindowListener(this);
			Container b = new Panel();
			okButton = new JctButton(
						 NLSStrings.getString("dialog.ok.label", "OK"));
			okButton.addActionListener(this);
			okButton.addKeyListener(this);
			b.add(okButton);
			add(b, "South");
			// Placed 20 pixels right of and below the parent's screen position at 350 by 150;
			// getLocationOnScreen needs the parent to be showing.
			setBounds(parent.getLocationOnScreen().x+20,
					  parent.getLocationOnScreen().y+20, 350, 150);
			setResizable(true);
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == okButton) dispose();
		}

		public void keyTyped(KeyEvent e) {}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) dispose();
		}

		public void keyReleased(KeyEvent e) {}

		public void windowClosing(WindowEvent e) {dispose();}

		public void windowOpened(WindowEvent e) {}

		public void windowClosed(WindowEvent e) {}

		public void windowIconified(WindowEvent e) {}

		public void windowDeiconified(WindowEvent e) {}

		public void windowActivated(WindowEvent e) {}

		public void windowDeactivated(WindowEvent e) {}
	}

	/**
	 * Returns without building anything when the runtime class is not one of the four summary
	 * subclasses; any exception during the build is printed and handed to Util.fail.
	 */
	public void setupTab() {
		try {
			Image s = null;
			Image sAll = null;
			Image sOne = null;
			Image removesAll = null;

			if( this instanceof ApplyAloneTab )
				sd = (ApplyAloneTab)this;
			else if( this instanceof RemoveAloneTab )
				sd = (RemoveAloneTab)this;
			else if( this instanceof UpdateApplySummTab ) {
				sd = (UpdateApplySummTab)this;
				updateView = true;
			} else if( this instanceof UpdateRemoveSummTab ) {
				sd = (UpdateRemoveSummTab)this;
				updateView = true;
			} else {
				return;
			}

			// The bar holds select-all, one spacer, unselect-all, then four more spacers; each
			// spacer is a disabled 1 by 1 button in view style 2.
			JctButtonGroup jb = new JctButtonGroup();

			// Buttons on bottom of pane
			Image image = sd.getSelectAllGif();

			bSelAll = new JctButton(null, image, null, null,
									1, sd.getSelectAllTip(),
									null, null);

			bSelAll.setActionString(sd.getSelectAllCmd());
			bSelAll.addActionListener(this);
			// Both bulk buttons stay disabled until renderBunch reports that the grid has content.
			bSelAll.enable(false);
			jb.add(bSelAll);

			JctButton bBuffer = new JctButton(null, null, null,
											  new Dimension(1,1),
											  1, null, null, null);
			bBuffer.setViewStyle(2);
			bBuffer.disable();
			jb.add(bBuffer);

			image = sd.getUnSelectAllGif();
			bUnsAll = new JctButton(null, image, null, null,
									1, sd.getUnSelectAllTip(),
									null, null);
			bUnsAll.setActionString(sd.getUnSelectAllCmd());
			bUnsAll.addActionListener(this);
			bUnsAll.enable(false);

			jb.add(bUnsAll);

			bBuffer = new JctButton(null, null, null, new Dimension(1,1),
									1, null, null, null);
			bBuffer.setViewStyle(2);
			bBuffer.disable();
			jb.add(bBuffer);
			bBuffer = new JctButton(null, null, null, new Dimension(1,1),
									1, null, null, null);
			bBuffer.setViewStyle(2);
			bBuffer.disable();
			jb.add(bBuffer);
			bBuffer = new JctButton(null, null, null, new Dimension(1,1),
									1, null, null, null);
			bBuffer.setViewStyle(2);
			bBuffer.disable();
			jb.add(bBuffer);
			bBuffer = new JctButton(null, null, null, new Dimension(1,1),
									1, null, null, null);
			bBuffer.setViewStyle(2);
			bBuffer.disable();
			jb.add(bBuffer);

			setLayout( new BorderLayout() );
			tabTB = new Panel();
			tabTB.add(jb);
			add(tabTB, "South");
			tPanel = new BunchScrolledGrid(this);
			add(tPanel, "North");
			lastNodes = new Vector();
			// The first render is requested before the listener is registered, so GroupsDB
			// callbacks only arrive once tPanel and both buttons exist.
			handleTree(lastNodes);

			groupsAdapter = new IGroupsAdapter();
			GroupsDB.addGroupsListener(groupsAdapter);

		} catch (Exception e) {
			e.printStackTrace();
			Util.fail(e,"ClientUpdateTab: ");
		}

	}

	/**
	 * Dispatches on the event source: the msgOK button closes TI, grid buttons are handled by
	 * their button type, and other JctButtons are matched against the select-all and unselect-all
	 * commands.
	 */
	public void actionPerformed(ActionEvent evt) {

		if( evt.getSource() == msgOK ) {
			TI.dispose();
			return;
		}
		if( evt.getSource() instanceof SummaryJB ) {
			SummaryJB ciB = (SummaryJB)evt.getSource();
			// Type 2 starts a thread named "UpdateInfo:" plus the button's ID; a failure is only
			// logged.
			if( ciB.getButtonType() == 2 ) {
				try {
					String pName = "UpdateInfo:" + ciB.getiID();
					UpdateThreadMgr.startUpdateThread(applet, pName);
				} catch (Exception e) {
					Util.log("ClientUpdateTab.actionPerformed: UpdateInfo problem detected");
					e.printStackTrace();
				}
				first = false;
			} else if( ciB.getButtonType() == 4 ||
					   ciB.getButtonType() == 5 ||
					   ciB.getButtonType() == 6 ) {
				String title = null;
				// Client-view buttons list machines for one update, other buttons list updates for
				// one machine; the title follows button type 4, 5 or 6.
				if( ciB.isInClientView() ) {
					switch( ciB.getButtonType() ) {
						case 4:
							title = NLSStrings.getString("admin.machines.applic.label",
													  "Machine(s) applicable to this update.");
							break;
						case 5:
							title = NLSStrings.getString("admin.machines.exists.label",
													  "Machine(s) where this update exists.");
							break;
						case 6:
							title = NLSStrings.getString("admin.machines.selected.label",
													  "Machine(s) selected for this update.");
							break;
					}
					Image image = applet.client_image;
					ciB.getCaption();
					TI = new displayTreeInfo(this, WorkGroupMgrApp.getFrame(ciB),
											 title, ciB.getiInfo());
				} else {
					title = NLSStrings.getString("admin.applicable.updates.label",
												 "Updates applicable to this machine");
					switch( ciB.getButtonType() ) {
						case 4:
							title = NLSStrings.getString("admin.update.applic.label",
														 "Update(s) applicable to this machine.");
							break;
						case 5:
							title = NLSStrings.getString("admin.update.exists.label",
														 "Updates that exist on this machine");
							break;
						case 6:
							title = NLSStrings.getString("admin.update.selected.label",
														 "Selected updates for this machine");
							break;
					}
					Image image = applet.update_image;
					TI = new displayTreeInfo(this, WorkGroupMgrApp.getFrame(ciB),
											 title, ciB.getiInfo());
				}
				TI.show();
			} else {
				// The info string's first character is dropped to get the ID. Disabled buttons are
				// ignored. A checked button sends false and any other state sends true, so a click
				// toggles the action.
				String id = ciB.getiInfo().substring(1);
				int state = ciB.getiState();
				String update = ciB.getiID();

				if( state == ClientJB.STATE_DISABLED )
					return;
				boolean setting = true;
				if( state == ClientJB.STATE_CHECKED )
					setting = false;
				if( updateView ) {
					GroupsDB.setMachineUpdateAction( update, id, setting );
				} else
					GroupsDB.setMachineUpdateAction( id, update, setting );
			}
			return;
		}
		if( evt.getSource() instanceof JctButton ) {
			String currentCmd = evt.getActionCommand();
			// Each bunch sends its own ID together with the machine list from getMList, so one
			// call covers every machine of that bunch.
			if( currentCmd.equals( sd.getSelectAllCmd() ) ) {
				// Select all machines for all updates
				sd.fillBunch();
				Enumeration e = sd.allOfTheBunch();
				while( e.hasMoreElements() ) {
					SummaryBunch bunch = (SummaryBunch)e.nextElement();
					String update = bunch.getID();
					String machines = sd.getMList(bunch);
					if( updateView ) {
						GroupsDB.setMachineUpdateAction( update, machines, true );
					} else
						GroupsDB.setMachineUpdateAction( machines, update, true );
				}
			} else if( currentCmd.equals( sd.getUnSelectAllCmd() ) ) {
				// UnSelect all machines for all updates
				sd.fillBunch();
				Enumeration e = sd.allOfTheBunch();
				while( e.hasMoreElements() ) {
					SummaryBunch bunch = (SummaryBunch)e.nextElement();
					String update = bunch.getID();
					String machines = sd.getMList(bunch);
					if( updateView ) {
						GroupsDB.setMachineUpdateAction( update, machines, false );
					} else
						GroupsDB.setMachineUpdateAction( machines, update, false );
				}
			}
		} else {
			Util.log("ClientUpdateTab.actionPerformed(UNKNOWN): " + evt.getSource().toString());
		}
	}

	/**
	 * Synchronized so the stored object and the pending flag are set together; the render itself
	 * may still be skipped by layoutRender.
	 */
	synchronized public void handleTree(Object obj) {
		this.obj = obj;
		renderNeeded = true;
		layoutRender();
	}
	JctButton gridTitle2;
	JctButton gridTitle3;
	JctButton gridTitle4;
	JctButton gridTitle5;

	String gridPos2, gridPos3, gridPos4, gridPos5;

	private JctButton warningOk, warningYes, warningNo;
	private Panel warningPanel;
	private Image warnImage;

	Button msgOK;
	displayTreeInfo TI;

	/**
	 * Skips the render while another tab is current, and leaves renderNeeded true so that the next
	 * call draws the grid; the boolean from renderBunch enables or disables both bulk buttons.
	 */
	public void layoutRender() {
		try {
			// If not the current tab, just return
			if( clientTab != null && this != clientTab.getCurrentTab() )
				return;
			if( updateTab != null && this != updateTab.getCurrentTab() )
				return;

			if (!renderNeeded) return;
			renderNeeded = false;
			System.out.println("DBG: rendering summary tab");
			lastNodes = (Vector)obj;
			if( tPanel.renderBunch(sd) ) {
				bSelAll.enable(true);
				bUnsAll.enable(true);
			} else {
				bSelAll.enable(false);
				bUnsAll.enable(false);
			}
		} catch( Exception sd ) {
			Util.log("ClientUpdateTab.handleTree:");
			sd.printStackTrace();
		}
 	}
}
