package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.Jct3DPanel;
import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctMsgBox;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsAdapter;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.LogEntry;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClientLogTab extends JctTab implements TreeListener, ActionListener {

	public static final int MAX_LINES = 30;
	
	BorderLayout bl = new BorderLayout();
	
	JctPanel panel;

	JctViewContainer detailView;

	// remember the passed nodes for refresh 
	Vector lastNodes;
	WorkGroupMgrApp applet;
	ClientTab clientTab;
	
	final static int NRESULTS = 10;
	/**
	 * The image list holds the ten result images plus the two Remove images, so 12 entries; this
	 * must equal result_image_names.length, or the loading loop overruns or leaves slots null.
	 */
	final static int NRESULTS_IMAGE_CNT = NRESULTS + 2;
	final static int UNKNOWN_IMAGE_INDEX = 5;
	
	/**
	 * Index i here must match image i in result_image_names: Unknown has to stay at
	 * UNKNOWN_IMAGE_INDEX (5), and Failure and Success at 6 and 7 for the Remove image offset.
	 */
	static String result_strings[] = { 
	                                   NLSStrings.getString("logtab.applicable.label", "Applicable"),
	                                   NLSStrings.getString("logtab.notapplicable.label", "Not Applicable"),
	                                   NLSStrings.getString("logtab.reconnected.label", "Reconnected"),
	                                   NLSStrings.getString("logtab.lostconnection.label", "Lost Connection"), 
	                                   NLSStrings.getString("logtab.attributes.label", "Attributes"), 
	                                   NLSStrings.getString("logtab.unknown.label", "Unknown"), 
	                                   NLSStrings.getString("logtab.failure.label", "Failure"),  
	                                   NLSStrings.getString("logtab.success.label", "Success"),
	                                   NLSStrings.getString("logtab.status.label", "Status"),
	                                   NLSStrings.getString("logtab.system.label", "System")
	};
	
	// order of resultStrings will be loaded as images
	static String[] result_image_names = { 
	                                       "applic.gif", 
	                                       "notapplic.gif", 
	                                       "reconnected.gif",
	                                       "lost.gif",
	                                       "attrib.gif",
	                                       "unknown.gif",
	                                       "failure.gif", 
	                                       "success.gif", 
	                                       "status.gif",
	                                       "system.gif",
	                                       // these should be last 2 in list (used also with REMOVE operation)...
	                                       "remfail.gif",
	                                       "remsucc.gif"
	                                       
	};
	
	static Image result_images[] = new Image[result_image_names.length];
	
	// each column has a boolean does this column sort ascending or descending?
	boolean[] sortOrder = new boolean[6];
	
	PopupMenu popup;
	
	MenuItem displayMI;
	MenuItem saveMI;
	MenuItem printMI;
	
	private JctPanel controlBox;
	private JctButton listBt;
	private JctButton smicBt;
	private JctButton lgicBt;
	private JctButton detlBt;
	private JctButton seeAllBt;
	private JctButton getNewBt;
	private JctButton removeAllButton;
	private JctButton removeButton;
	
	private JctButton selectedModeBt;
	
	private Object obj;
	
	boolean renderNeeded = false;
	
	// construct the machineid string needed in GroupsDB from current tree (only the top-most machine IDs) 
	Hashtable machIDsHash;
	String machIDsStr;
	Vector currentLogs;
	/**
	 * Upper bound on the entries written when exporting the log to HTML.
	 */
	public static final int FULL_LOG = 50000;  // prepare for 50000 entries
	
	IMouseAdapter mouseAdapter;
	
	// for mirroring of Main GroupsDB 
	IGroupsAdapter groupsAdapter;

	public ClientLogTab(WorkGroupMgrApp a, String name, ClientTab ct, Image ii, Dimension ib) {
		super(" " + name, ii, ib);

		applet = a;
		clientTab = ct;
		
		String iString = "";
		try {
			setLayout(bl);

			machIDsHash = new Hashtable();
			machIDsStr = "";
			currentLogs = new Vector();
			
			panel = new JctPanel();
			panel.setLayout(new BorderLayout());
			
			controlBox = new JctPanel();
			controlBox.setLayout(null);
			controlBox.setBounds(insets().left+1, insets().top+15, 350, 45);
			controlBox.setBackground(Color.lightGray);
			
			add(panel, "Center");
			add(controlBox, "South");
			
			/*
			 * control panel
			 */
			Jct3DPanel rowsPanel = new Jct3DPanel(1, 1, 0, 0, 0, null);
			rowsPanel.setBackground(new Color(0xC0C0C0));
			rowsPanel.setLayout(null);
			controlBox.add(rowsPanel);
			
			String ws = NLSStrings.getString("toolbar.removesel.image.width", "16");
			String hs = NLSStrings.getString("toolbar.removesel.image.height", "16");
			// A non-numeric width or height here throws; the outer catch then logs an empty
			// iString and leaves the rest of the tab unbuilt.
			int wi = Integer.parseInt(ws);
			int hi = Integer.parseInt(hs);
			
			Image removeIcon = WorkGroupMgrApp.getImage("gifs/delsel.gif").getScaledInstance(wi, hi, Image.SCALE_DEFAULT);
			removeButton = new JctButton(null,
					removeIcon,
					null, null, 1,
					NLSStrings.getString("toolbar.removesel.tooltip", "Remove Selected"), null, null);
			
			removeButton.setBounds(insets().left + 3, insets().top + 3, wi, hi);
			removeButton.setFont(new Font("Dialog", Font.BOLD, 12));
			removeButton.setBackground(new Color(0xC0C0C0));
			removeButton.addActionListener(this);
			rowsPanel.add(removeButton);
			
			ws = NLSStrings.getString("toolbar.removeall.image.width", "16");
			hs = NLSStrings.getString("toolbar.removeall.image.height", "16");
			int wi2 = Integer.parseInt(ws);
			int hi2 = Integer.parseInt(hs);
			
			Image removeIcon2 = WorkGroupMgrApp.getImage("gifs/delall.gif").getScaledInstance(wi2, hi2, Image.SCALE_DEFAULT);
			removeAllButton = new JctButton(null,
					removeIcon2,
					null, null, 1,
					NLSStrings.getString("toolbar.removeall.tooltip", "Remove All"), null, null);
			
			// Placed 3 pixels after removeButton; with the default 16x16 icons the panel below is
			// 3+16+3+16+3 = 41 wide.
			removeAllButton.setBounds(insets().left + wi + 6, insets().top + 3, wi2, hi2);
			removeAllButton.setFont(new Font("Dialog", Font.BOLD, 12));
			removeAllButton.setBackground(new Color(0xC0C0C0));
			removeAllButton.addActionListener(this);
			rowsPanel.add(removeAllButton);
			
			rowsPanel.setBounds(insets().left + 300, insets().top + 10, wi + wi2 + 9, 32);
			
			
			Jct3DPanel btPanel = new Jct3DPanel(1, 1, 0, 0, 0, null);
			btPanel.setBounds(insets().left + 70, insets().top + 10, 172, 32);
			btPanel.setBackground(new Color(0xC0C0C0));
			btPanel.setLayout(null);
			controlBox.add(btPanel);
			          
			listBt = new JctButton(null,
					WorkGroupMgrApp.getImage("gifs/ListIcons.gif"),
					null, null, 2,
					NLSStrings.getString("toolbar.modelist.tooltip", "Show in List mode"), null, null);
			listBt.setBounds(insets().left + 3, insets().top + 3, 25, 25);
			listBt.addActionListener(this);
			btPanel.add(listBt);
			
			smicBt = new JctButton(null,
					WorkGroupMgrApp.getImage("gifs/SmallIcons.gif"),
					null, null, 2,
					NLSStrings.getString("toolbar.modesmall.tooltip", "Show in small icons mode"), null, null);
			smicBt.setBounds(insets().left + 31, insets().top + 3, 25, 25);
			smicBt.addActionListener(this);
			btPanel.add(smicBt);
			
			lgicBt = new JctButton(null,
					WorkGroupMgrApp.getImage("gifs/LargeIcons.gif"),
					null, null, 2,
					NLSStrings.getString("toolbar.modelarge.tooltip", "Show in Large icons mode"), null, null);
			lgicBt.setBounds(insets().left + 59, insets().top + 3, 25, 25);
			lgicBt.addActionListener(this);
			btPanel.add(lgicBt);
			
			detlBt = new JctButton(null,
					WorkGroupMgrApp.getImage("gifs/DetailsIcons.gif"),
					null, null, 2,
					NLSStrings.getString("toolbar.modedetails.tooltip", "Show in details mode"), null, null);
			detlBt.setBounds(insets().left + 87, insets().top + 3, 25, 25);
			detlBt.addActionListener(this);
			// Details is the starting mode, and selectedModeBt must point at the active button so
			// setDetailViewMode can reset it.
			detlBt.setState(3);
			selectedModeBt = detlBt;
			btPanel.add(detlBt);
			
			seeAllBt = new JctButton(null,
					WorkGroupMgrApp.getImage("gifs/fullog.gif"),
					null, null, 1,
					NLSStrings.getString("toolbar.fulllog.tooltip", "Show FULL logs for current selection in a browser"),
					null, null);
			
			seeAllBt.setBounds(insets().left + 115, insets().top + 3, 25, 25);
			seeAllBt.addActionListener(this);
			seeAllBt.setEnabled(true);
			btPanel.add(seeAllBt);

			getNewBt = new JctButton(null,
					WorkGroupMgrApp.getImage("gifs/uplog.gif"),
					null, null, 1,
					NLSStrings.getString("toolbar.getnewlog.tooltip", "Get new log entries"), null, null);
			
			getNewBt.setBounds(insets().left + 140, insets().top + 3, 25, 25);
			getNewBt.addActionListener(this);
			// Stays disabled until the listener sees a new entry for a displayed machine.
			getNewBt.setEnabled(false);
			btPanel.add(getNewBt);
			
			
			/*
			 * detailbox
			 */
			detailView = new JctViewContainer(4, 6);
			detailView.setSelectedColor(Color.black);

			Label machine = new Label(NLSStrings.getString("clienttab.updatetab.label", "Updates"));
			Label system = new Label(NLSStrings.getString("logtab.system.label", "System"));
			Label operations = new Label(NLSStrings.getString("clientlogtab.operations.label", "Operations"));
			Label results = new Label(NLSStrings.getString("clientlogtab.results.label", "Results"));
			Label descriptions = new Label(NLSStrings.getString("clientlogtab.descriptions.label", "Descriptions"));
			Label times = new Label(NLSStrings.getString("sched.dayofmonth.label", "Date"));
			
			detailView.setDetailsColumnHeader(0, machine);
			detailView.setDetailsColumnHeader(1, system);
			detailView.setDetailsColumnHeader(2, operations);
			detailView.setDetailsColumnHeader(3, results);
			detailView.setDetailsColumnHeader(4, descriptions);
			detailView.setDetailsColumnSize(4, 300);
			detailView.setDetailsColumnHeader(5, times);
			detailView.setDetailsBorderStyle(5);
			detailView.setBackground(Color.white);
			
			panel.add(detailView, "Center");

			lastNodes = new Vector();
			// With an empty list, a showing and current tab clears the view; otherwise the render
			// stays pending.
			handleTree(lastNodes);

			// register the mouse adapter to the details JctViewContainer...
			mouseAdapter = new IMouseAdapter(this);
			detailView.addMouseListener(mouseAdapter);
			
			// create the popup menu:
			popup = new PopupMenu();
			popup.add(displayMI = new MenuItem(NLSStrings.getString("clientlogtab.displaylogbrowser.label", "Display Log in Browser")));
			displayMI.addActionListener(this);
			popup.add(saveMI = new MenuItem(NLSStrings.getString("clientlogtab.savelogashtmlfile.label", "Save Log as HTML file") + "      "));
			saveMI.addActionListener(this);
			
			detailView.add(popup);
						
			// listen to GroupsDB log changes to reflect them in the controls:
			groupsAdapter = new IGroupsAdapter();
			GroupsDB.addGroupsListener(groupsAdapter);
			
			// initialize image icon list		
			for (int i = 0; i < NRESULTS_IMAGE_CNT; i++) {
				iString = "gifs/" + result_image_names[i];
				result_images[i] = WorkGroupMgrApp.getImage( iString );
			}
			
			// reset the sorting order flags for each column (start out increasing first)
			for (int i = 0; i < sortOrder.length; i++) {
				sortOrder[i] = true;
			}
		} catch (Exception e) {
			// iString holds an image path only while images are loading; for any earlier failure
			// it is empty.
			Util.log("ClientLogTab: " + iString);
		}
		
		
	}
	
	static class IMouseAdapter extends MouseAdapter 
	{
		private ClientLogTab owner;

		/**
		 * On some platforms the popup trigger comes with the press rather than the release.
		 */
		public void mousePressed(MouseEvent e) {	// the popup trigger on X11
			if (e.isPopupTrigger()) mouseReleased(e);
		}
		public void mouseReleased(MouseEvent e) {
		
			synchronized(this){
			   try {
				if (e.isPopupTrigger()) {
					if (owner.popup == null) {
						System.out.println("DBG: popup null.");
					}
					if (owner.detailView == null) {
						System.out.println("DBG: dV null.");
					}
					// Items 0 and 1 are displayMI and saveMI, in the order they were added; both
					// need entries to work on.
					if (owner.detailView.getRoot() == null) {
						// disable the menu items if no entries are present
						owner.popup.getItem(0).setEnabled(false);
						owner.popup.getItem(1).setEnabled(false);
					} else {
						owner.popup.getItem(0).setEnabled(true);
						owner.popup.getItem(1).setEnabled(true);
					}
					
					owner.popup.show(owner.detailView, e.getX(), e.getY());
				} else {
					// is this details mode?
					if (owner.detailView.getMode() != 4) {
						return;
					}

					// if so...see what column was clicked and sort
					int index = owner.detailView.getDetailsColumnClicked();

					// a non-tree node (header) was clicked
					try {
						// A null node means the header row was clicked rather than a row.
						if (owner.detailView.getDetailsNodeClicked() == null) {
							// is sort ascending or descending?
							boolean sort = owner.sortOrder[index];

							owner.detailView.sortByDetailsColumn(index, sort);

							// switch the order for next click
							owner.sortOrder[index] = !sort;
						}
					} catch (Exception x) {
						System.out.println("DBG: caught a welmeno bug!");
					}

				}
			   } catch (Exception exc) { exc.printStackTrace(); }
			}
		}

		IMouseAdapter(ClientLogTab owner) {
			this.owner = owner;

			this.owner = owner;
		}
	}
	// attach this to GroupsDB log entry add and use it to reflect in controls:
		class IGroupsAdapter extends GroupsAdapter {
			
			public void updateAddMachineLog(int type, LogEntry logEntry) {
				String logEntryMachID = logEntry.getMachineID();
				
				System.out.println("DBG: add log entry for: " + logEntryMachID);
				
				// ignore these
				if (machIDsHash.get(logEntryMachID) == null) {
					return;
				}
				
				// need to enable button for add... but not automatically re-create view, just indicate!
				getNewBt.setEnabled(true);
			}
			
			public void updateDelMachineLog(int type, String machID, Vector removed) {
				System.out.println("updateDelMachineLog " + removed.size());
				
				// ignore these
				if (machIDsHash.get(machID) == null) {
					return;
				}
				
				// mark the view for re-rendering
				renderNeeded = true;
			}
			
		}
	
	/**
	 * obj must be a Vector of JctNode, since the render and remove code cast it. When the tab is
	 * hidden or not current, renderNeeded stays true and a later layoutRender call does the
	 * pending render.
	 */
	public synchronized void handleTree(Object obj) {
		this.obj = obj;
		
		renderNeeded = true;
		layoutRender();
	}

	/**
	 * remove all rows from view (for selected nodes or machines)
	 * 
	 */
	private void removeAllRows() {
		// forward these to logs db...so that proper listener will removed from display!
		
		// holds the machine IDs whose logs are to be removed
		Hashtable removeRowsHash = new Hashtable();
		
		// empty entry list passed along with each machine ID
		Vector removeIDs = new Vector();
		
		// local (anything could have changed)
		lastNodes = (Vector) obj;

		Enumeration enumer = lastNodes.elements();
		JctNode topNode = clientTab.treeView.getRoot();

		while (enumer.hasMoreElements()) {
			JctNode n = (JctNode)enumer.nextElement();

			// if we reached the root, nothing is removed
			if (n == topNode) {
				return;
			}


			// if parent is root, take each child separately
			if (n.getParent() == topNode) {
				for (int i=0; i<n.getNumChildren(); i++) {
					JctNode ch = n.getChildAt(i);

					String str = (String)ch.getUserData();
					
					// this is a machine id
					removeRowsHash.put(str, str);
				}
			}
			else { // take this node only
				String str = (String)n.getUserData();
				
				// this is a machine id
				removeRowsHash.put(str, str);
			}
		}
		
		// remove the log of each collected machine ID
		Enumeration machIdrEnum = removeRowsHash.keys();
		while (machIdrEnum.hasMoreElements()) {
		    // The same empty Vector is passed for every machine.
		    GroupsDB.delMachineLog((String) machIdrEnum.nextElement(), removeIDs);

		}
				
		detailView.removeAll();
		
		// Requests a repaint within 2000 ms.
		repaint(2 * 1000);
	}

	/**
	 * remove a row from view (and table of logs)
	 */
	private void removeRow() {
		// holds a vector of entry indexes for each machine ID
		Hashtable removeRowsHash = new Hashtable();
		
		Vector selected = detailView.getSelected();
		
		if (selected.isEmpty()) {
			return;
		}
		
		Enumeration enumer = selected.elements();

		while (enumer.hasMoreElements()) {
			JctNode n = (JctNode)enumer.nextElement();

			// the index within machine
			LogEntryIDs logIDs = (LogEntryIDs) n.getUserData();
			String mid = logIDs.getMachineID();
			int idx = logIDs.getMachineEntryIndex();

			// Indexes are grouped by machine so GroupsDB gets one delete call per machine.
			Vector idxs = (Vector) removeRowsHash.get(mid);
			if (idxs == null) {
				idxs = new Vector();
			}
			
			// add to the vector for this machine (or new vector)
			idxs.addElement(new Integer(idx));
			
			// remove this node from the view
			detailView.removeNode(n);
			
			// now put it all back into hash with same machine id
			removeRowsHash.put(mid, idxs);
		}
		
		// remove the collected entries for each machine ID
		Enumeration machIdrEnum = removeRowsHash.keys();
		while (machIdrEnum.hasMoreElements()) {
		    String next_machid = (String) machIdrEnum.nextElement();
		    GroupsDB.delMachineLog(next_machid, (Vector) removeRowsHash.get(next_machid));

		}
		

		repaint(2 * 1000);
	}
	
	public synchronized void paintG(Graphics g) {
		System.out.println("ClientLogTab.paintG");
		// The details are refreshed before the container paints itself.
		detailView.detailsRefresh();
		super.paintG(g);
	}
	
	public void layoutRender() {
		
	   try {
		// avoid un-necessary rendering when tab not visible or requested
		if (!isShowing()) {
			return;
		}
		
		// wait until this tab is the current one
		if (this != clientTab.getCurrentTab()) {
			return;
		}
		
		if (!renderNeeded) {
			return;
		}
		
		// renderNeeded is cleared only after the visibility checks pass, so a skipped render is
		// not lost.
		renderNeeded = false;
		
		System.out.println("DBG: doing log layout.");
		
		// The view is about to show every current entry, so the "new entries" signal is cleared.
		getNewBt.setEnabled(false);
		
		// local (anything could have changed)
		lastNodes = (Vector) obj;

		if (lastNodes.isEmpty()) {
			detailView.removeAll();
			return;
		}
		
		// clear the hash
		machIDsHash = new Hashtable();
		machIDsStr = "";
		currentLogs = new Vector();
		
		System.out.println("ClientLogTab.start forming machids");
		
		
		detailView.removeAll();

		Enumeration enumer = lastNodes.elements();
		JctNode topNode = clientTab.treeView.getRoot();

		while (enumer.hasMoreElements()) {
			JctNode n = (JctNode)enumer.nextElement();

			// if we reached the root, stop here
			if (n == topNode) {
				repaint(1 * 1000);
				return;
			}


			// if parent is root, display each child separately
			if (n.getParent() == topNode) {
				for (int i=0; i<n.getNumChildren(); i++) {
					JctNode ch = n.getChildAt(i);

					String str = (String)ch.getUserData();

					// machIDsStr is a space-separated list with a leading space, for example " m1
					// m2". A machine reached both directly and through its group appears twice
					// here but once in the hash.
					machIDsStr = machIDsStr + " " + str;
					
					machIDsHash.put(str, str);
				}
			}
			else { // display this node only
				String str = (String)n.getUserData();

				machIDsStr = machIDsStr + " " + str;
				
				machIDsHash.put(str, str);
			}		

		}
		
		System.out.println("ClientLogTab.end forming machids");

		// get vector of entries for these machines...
		System.out.println("the machidstr is: " + machIDsStr);
		Vector logEntryEnum = GroupsDB.getMultipleMachinesLog(machIDsStr, -1);

		System.out.println("ClientLogTab.logsz " + logEntryEnum.size());
	    
		System.out.println("ClientLogTab.render.filling detailView");
		
	int i = 0;
	Enumeration logEntries = logEntryEnum.elements();
	while ( logEntries.hasMoreElements() ) {
		i++;
		LogEntry level = (LogEntry) logEntries.nextElement();
		
		Label operTxt = new Label(level.getOperation());
		String result = level.getResult();
		
		String resultTxt = result;
		Label resultTxtLbl = new Label(resultTxt);
		
		Image resultImg = result_images[UNKNOWN_IMAGE_INDEX];
		
		
		for(int ii=0;ii<NRESULTS;ii++){
			// A result is matched against the localized strings, so an entry whose result text
			// differs from the current language's label keeps the Unknown image.
			if(result.equals(result_strings[ii])) {
				resultImg = result_images[ii];
				
				// a Remove's Failure and Success use the remove images, 4 further on
				if (level.getOperation().equals("Remove") && (ii == 6 || ii == 7)) {
					// A Remove's Failure (index 6) or Success (index 7) takes the image four
					// places on, so 6 maps to remfail.gif at 10 and 7 to remsucc.gif at 11; this
					// offset relies on those two names staying last in result_image_names.
					resultImg = result_images[ii + 4];	
				}
				
				
				// Forcing ii to NRESULTS ends the loop at the first match.
				ii=NRESULTS;
			}
		}
		Label descript = new Label(level.getDescription());
		Label date = new Label(level.getDate());

		// look up the machine name by its id
		String machID = level.getMachineID();
		// If getMachine returns null, the resulting exception ends the loop through the outer
		// catch, and the remaining entries are not added.
		Label machName = new Label(GroupsDB.getMachine(machID).getName());
		
		String mupID = level.getUpdateID();
		
		JctNode rem = new JctNode(mupID, resultImg);			
				
		// removeRow reads this back to find the machine and its per-machine entry index.
		rem.setUserData(new LogEntryIDs(machID, level.getIndex()));

		// cell 1 = machine name
		rem.setDetailAt(0, machName);

		// cell 2 = operation
		rem.setDetailAt(1, operTxt);

		// cell 3 = result
		rem.setDetailAt(2, resultTxtLbl);

		// cell 4 = Description
		rem.setDetailAt(3, descript);

		// cell 5 = date
		rem.setDetailAt(4, date);

		detailView.addNode(rem);
	}
	
	System.out.println("ClientLogTab.end adding nodes");
	
	if (isShowing()) {
		repaint(2 * 1000);
	}
	
	System.out.println("ClientLogTab.end detailsRefresh");
		
	} catch (Exception exc) {
		Util.log("ClientLogTab.handleTree:");
		exc.printStackTrace();
	}
   
}

	/**
	 * Button to mode mapping: list 3, small icons 1, large icons 2, details 4. The active button
	 * gets state 3 and the previous one state 1. Any other source throws.
	 */
	private void setDetailViewMode(Object src) {
		
		JctButton b = (JctButton) src;
		int mode = 0;
		if (b == listBt) {
			mode = 3;
		}
		else if (b == smicBt) {
			mode = 1;
		}
		else if (b == lgicBt) {
			mode = 2;
		}
		else if (b == detlBt) {
			mode = 4;
		}
		else {
			throw new IllegalArgumentException("ClientLogTab.setDetailViewMode");
		}
		
		detailView.setMode(mode);
		
		System.out.println("selBt="+selectedModeBt.toString());
		
		selectedModeBt.setState(1);
		
		b.setState(3);
		
		System.out.println("b="+b.toString());
		
		selectedModeBt = b;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Shares the monitor with handleTree and paintG, so a button action never runs during a
		// synchronized render or paint.
		synchronized(this) {
            if (e.getSource() == displayMI) {
              	// write the log to a uniquely named file and show it in the browser
              	new IRunHelp(this, Util.uniqueFilename("clog", ".html")).start();
    
            }
            else if (e.getSource() == saveMI) {
            	// write the log to a uniquely named file; the thread starts itself
            	new IRun(this, Util.uniqueFilename("Log", ".html"));
            }
            else if (e.getSource() == printMI) {
            	Util.log("printing log....");
            	printLog();
            } 
      		else if (e.getSource() == listBt) {
      			setDetailViewMode(e.getSource());
      		}
      		else if (e.getSource() == smicBt) {
      			setDetailViewMode(e.getSource());
      		}
      		else if (e.getSource() == lgicBt) {
      			setDetailViewMode(e.getSource());
      		}
      		else if (e.getSource() == detlBt) {
      			setDetailViewMode(e.getSource());
      		}
      		else if (e.getSource() == seeAllBt) {
                    new IRunHelp(this, Util.uniqueFilename("flog", ".html")).start();
      		}
      		else if (e.getSource() == getNewBt) {
      			// re-render the view with the new log entries
      			handleTree(lastNodes);
      		}
      		else if (e.getSource() == removeButton) {
      			removeRow();
      		}
      		else if (e.getSource() == removeAllButton) {
      			removeAllRows();
      		}
		}
    		
	}
	// write a file to disk with full log view as HTML table and launch in browser
	static class IRunHelp extends Thread 
	{
		private ClientLogTab owner;
		String url;


		IRunHelp(ClientLogTab owner, String s) {
			this.owner = owner;
			this.owner = owner;	

			// Files go to the cbx folder under the program directory, using a backslash separator.
			url = CommandLine.EXEPath() + "cbx\\" + s;
		}

		public void run() {

			// write it
			owner.writeLogToFile(url, FULL_LOG);

			// show it
			Help hlp = new Help();
			hlp.gotoPage(url, true);
		}
	}
	
	// write a file to disk with full log view as HTML table and tell the user where it was saved
	static class IRun extends Thread 
	{
		private ClientLogTab owner;
		String url;
			
		IRun(ClientLogTab owner, String s) {
			this.owner = owner;
			this.owner = owner;	

			url = CommandLine.EXEPath() + "cbx\\" + s;			
	
			start();
		}

		public void run() {

			// write it
			owner.writeLogToFile(url, FULL_LOG);

			// notify user
			MessageBox msgD = new MessageBox(null, NLSStrings.getString("logtab.fsaved.label", "File Saved"), 
					NLSStrings.getString("logtab.fsavedto.label", "File Saved to: ") + url,
					NLSStrings.getString("dialog.ok.label", "OK"), -1);

			msgD.display();

			// and get rid
			msgD.setVisible(false);
			msgD.dispose();
		}
	}

	/*
	 * note not swarmproof for quick multiple calls
	 * so DON'T!!!
	 */
	void writeLogToFile(String fStr, int maxLines) {
		try {
		    // create
		    String str = "";		    

		    str += "<HTML>\n<HEAD>\n";		    
		    str += "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=";
		    str += NLSStrings.getString("logtab.charset", "iso-8859-1");
		    str += "\">\n";
		    
		    str += "<TITLE>try</TITLE>\n</HEAD>\n<BODY>\n&nbsp;\n<TABLE BORDER COLS=5 WIDTH=\"85%\" >\n";
		    
		    str += "<CAPTION><B><I><FONT COLOR=\"#408080\"><FONT SIZE=+2>";
		    str += NLSStrings.getString("clientlogtab.html.title", "Update Connector Manager Log");
		    str += "\n</FONT></FONT></I></B></CAPTION>\n";
		    
		    str += "<TR>\n";
		    str += "<B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>";
		    str += "<TD>"+NLSStrings.getString("logtab.update.label", "Update")+"</TD>\n";
		 	str += "<TD>"+NLSStrings.getString("logtab.system.label", "System")+"</TD>\n"; 
			str += "<TD>"+NLSStrings.getString("clientlogtab.operation.label", "Operation")+"</TD>\n"; 
		    str += "<TD>"+NLSStrings.getString("clientlogtab.results.label", "Results")+"</TD>\n"; 
		    str += "<TD>"+NLSStrings.getString("clientlogtab.description.label", "Description")+"</TD>\n"; 
		    str += "<TD>"+NLSStrings.getString("sched.dayofmonth.label", "Date")+"</TD>\n"; 
			str += "</FONT></FONT></I></B></TR>\n";
		    
			System.out.println("forming HTML table");
			
			String line = "";	    

			Enumeration idxs = currentLogs.elements();
			
			// fetch the log if fewer entries than requested are at hand
			if (currentLogs.size() < maxLines) {
				idxs = GroupsDB.getMultipleMachinesLog(machIDsStr, maxLines).elements();
			}				
			
			while (idxs.hasMoreElements()) {
				LogEntry entry = (LogEntry) idxs.nextElement();								
				
				// Every value is escaped with htmlText; a null value comes back null, and
				// concatenation then writes the text "null".
				line = "<TD>" + htmlText(entry.getUpdateID()) + "</TD>";
				
			    String machineID = entry.getMachineID();
			    line += "<TD>" + htmlText(GroupsDB.getMachine(machineID).getName()) +  "</TD>";
			    
			    line += "<TD>" + htmlText(entry.getOperation()) + "</TD>";
			    
			    line += "<TD>" + htmlText(entry.getResult()) + "</TD>";
			    
			    line += "<TD>" + htmlText(entry.getDescription()) + "</TD>";
			    
			    line += "<TD>" + htmlText(entry.getDate()) + "</TD>";
			    
				line += "</TR>\n";
				
				str+=line;
			   }
			
		    str += "</TABLE>\n&nbsp;\n</BODY>\n</HTML>\n";
		    
		    // write		    
		    FileOutputStream fs = new FileOutputStream(fStr);	    
		    // The bytes use the platform default encoding, while the declared charset comes from
		    // logtab.charset; the two must agree for non-ASCII text to show correctly.
		    PrintStream ps = new PrintStream(fs);		    
		    
		    ps.print(str);		    
		    fs.close();

			System.out.println("file is written: " + fStr);
		    
		} 
		catch (Exception e) {
			// The file may be partly written when this dialog appears.
			JctMsgBox msgBxSave =
				new JctMsgBox(
						WorkGroupMgrApp.getFrame(this),
						"\n " + NLSStrings.getString("clientlogtab.syserrwritetofile.label", "System error writing to file:") + " '" + fStr + "'.",
						NLSStrings.getString("admin.save.label", "Save"),
						WorkGroupMgrApp.getImage("gifs/Exclamation.gif"),
						1);
			msgBxSave.setSize(450, 125);
			msgBxSave.setResizable(false);
			msgBxSave.setVisible(true);			
		}    
	}

	// encode a plain text value for use as HTML content
	private static String htmlText(String s) {
		// Null in gives null out.
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				// The numeric reference is used because &apos; is not part of HTML 4.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	void printLog()
	{
		// AWT returns null when the print dialog is cancelled.
		PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(WorkGroupMgrApp.getFrame(applet), "Print?", null);

		if (pj == null) {
			Util.log("DBG: could not get Printjob!?!");
			return;
		}

		Graphics pg = pj.getGraphics();

		if (pg == null) {
			Util.log("DBG: could not get Graphics!?!");
			// Ends the job so it is not left open when no graphics are available.
			pj.end();
			return;
		}

		// Prints the view as currently rendered, onto a single page.
		detailView.printAll(pg);
		pg.dispose();
		pj.end();
	}

}
