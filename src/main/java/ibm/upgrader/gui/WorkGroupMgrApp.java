/*
 * Builds and drives the console GUI: an abstract applet whose init works out whether it runs in
 * its own frame, an applet viewer or a browser, waits for the manager backend to answer, creates
 * the settings, groups, schedule, pools and status stores with GUI factories, then assembles
 * toolbar, menus, status bar and the WorkGroupPanel. Subclasses supply the manager address and
 * port, which are kept in static fields together with the frame, class loader, applet and run
 * mode, so the static helpers getFrame and getImage only give full results after init has run.
 * Afterwards, tab events reach actionPerformed and selection vectors reach handleTree, which
 * enable or disable menu items by fixed position and toolbar buttons by tab and selection. Those
 * positions follow the order in which init adds menu items, so reordering the menus means updating
 * every index.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctButtonGroup;
import com.welmeno.jct.JctDockingArea;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctProgressBar;
import com.welmeno.jct.JctStatusBar;
import com.welmeno.jct.JctStatusPanel;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctToolBar;
import com.welmeno.jct.JctTopLevelContainer;

import ibm.upgrader.net.Comm;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.SettingsListener;
import ibm.upgrader.workgroup.StatusDB;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageProducer;
import java.util.Vector;

/**
 * Listens for tree selections, for tab and browser-button actions, for the two toolbar checkbox
 * items and for server-setting callbacks; subclasses supply retrieveMgrAddress and
 * retrieveMgrPort.
 */
public abstract class WorkGroupMgrApp extends Applet
	implements TreeListener, ActionListener, ItemListener, SettingsListener {
/*   WorkGroupMgrApp
 * -------------------
 * THIS IS THE TOP CONTAINER FOR
 * THE COMPLETE GUI
 */
    
	public static String getMgrAddress() { return MgrAddress; } 
	/**
	 * Called once from init; the result is cached in the static MgrAddress that getMgrAddress
	 * returns, which stays null until init reaches that step.
	 */
	abstract public String retrieveMgrAddress();

	/**
	 * Shows a ServerErrorDialog carrying the exception's toString text; the method does no further
	 * teardown, so the caller's flow continues after show returns.
	 */
	static public void killGUI( Exception e ) {
		ServerErrorDialog errorDialog = new ServerErrorDialog(e.toString());
		errorDialog.show();
	}

	public static String getMgrPort() { return MgrPort; } 
	/**
	 * Like retrieveMgrAddress, read once in init and cached in MgrPort for the static getMgrPort.
	 */
	abstract public String retrieveMgrPort();

   
	/**
	 * One placeholder row in the applet name, type and description format.
	 */
	public String[][] getParameterInfo() {
		String[][] info = {{"no parameters","",""},};
		return info;
	}
   
	public String getAppletInfo() {
		return "WorkGroup Manager Console";
	}

   /*
	* GET FRAME
	* ---------
	* Walks up the parent chain to the enclosing Frame.
	*/
	public static Frame getFrame(Component causer) {
	    // A null component yields the frame cached by init, which is null before init has run.
	    if (causer == null) return parentFrame;
	    // The component itself is never tested, only its ancestors; the first Frame up the chain
	    // wins, so an applet inside a panel inside a frame returns that frame. With no Frame
	    // ancestor the result is null.
	    while ( causer.getParent() != null) {
		if (causer.getParent() instanceof Frame) return (Frame)causer.getParent();
	   	causer = causer.getParent();
	    }
	    return null;
	}
   
	/**
	 * Tries two sources in turn. First the class loader's resource, whose content is cast to
	 * ImageProducer and made into an image; a missing resource makes getResource return null and
	 * the resulting exception is logged and falls through, as does a null image. The second source
	 * is the applet code base in browser mode and a plain file name otherwise; null comes back
	 * only when that attempt also throws.
	 */
	public static Image getImage(String file) {
	    Image image = null;
	    Toolkit toolkit;
	    toolkit = Toolkit.getDefaultToolkit();

		try {
			if (loader!=null) {
				image = toolkit.createImage((ImageProducer)loader.getResource(file).getContent());
				if (image!=null) {
					return image;
				}
			}
		} catch (Exception e) {
			Util.log("Error - WorkGroupMgrApp.getImage.1 failed for : "+file);
		}
	    
		try {
			// thisApplet is set only in applet and browser modes, so the code-base lookup is used
			// only there; other modes resolve the name through the toolkit, relative to the
			// working directory.
			if (appMode==MODE_BROWSER) {
				image = thisApplet.getImage(thisApplet.getCodeBase(),file);
				return image;
			} else {
				image = toolkit.getImage(file);
				return image;
			}
		} catch (Exception e) {
			Util.log("Error - WorkGroupMgrApp.getImage.2 failed for : "+file);
		}

	    return null;
    }

	public WorkGroupPanel getPanel() {
		return wgPanel;
	}

	/**
	 * Builds the whole GUI in a fixed order: run mode, backend address, settings store, strings,
	 * splash, backend wait, data stores, images, panel, toolbar, menus, final layout. A failed
	 * settings store ends the JVM; any later exception is logged and stops construction at that
	 * point, leaving whatever was already added. The client tab refresh is started after the try
	 * block whether or not construction completed.
	 */
	public void init() {
		try {
			Util.log("DBG: WorkGroupMgrApp.init");

			// Must come before mode detection: an AWT component's toString starts with its class
			// name, and that prefix is how the three run modes are told apart below.
			parentFrame = WorkGroupMgrApp.getFrame(this);

			// Lower-casing makes the prefix test case-insensitive; any frame class other than the
			// two named ones counts as a browser.
			if (parentFrame.toString().toLowerCase().startsWith("ibm.upgrader.gui.appletframe")) {
				appMode = MODE_STANDALONE;
			} else if (parentFrame.toString().toLowerCase().startsWith("sun.applet.appletviewer")) {
				appMode = MODE_APPLET;
				thisApplet = this;
			} else {
				appMode = MODE_BROWSER;
				thisApplet = this;
			}

			int i;
			JctTopLevelContainer root;
			SplashPanel wgSplash;
			Thread th;
			
			this.setLayout(new BorderLayout());

			/*****************  Backend Communications  ****************/
			loader = getClass().getClassLoader();
			// getImage skips its class-loader source while loader is null, so it is stored before
			// the first image is loaded; the subclass address and port are fetched before Comm is
			// created.
			MgrAddress = retrieveMgrAddress();
			MgrPort = retrieveMgrPort();
			Util.log("DBG: before Comm");
			commMgr = new Comm();

			/*****************  Settings BEAN  ****************/
			try {
				Util.log("DBG: before SettingsDB");
				// Each store in init gets its factory set before its constructor is called; keep
				// that order when adding or moving stores.
				SettingsDB.setSettingsImplFactory(new SettingsGUIImplFactory());
				new SettingsDB();
				// updateCodeServer later removes this registration after its first call.
				SettingsDB.addSettingsListener(this);
			} catch (Exception e) {
				Util.log("DBG: could not read setting DB..check server process");
				System.out.println("DBG: could not read setting DB..check server process");
				// Exits with status 1, so nothing after this point in init runs when the settings
				// store cannot be built.
				System.exit(1);
			}
			// product mode
			new NLSStrings("CBX.properties");
			// cxgui.mode defaults to SA and saMode is true only for exactly SA; the same test
			// later decides whether the machine items exist. An unknown value such as XX therefore
			// gets the non-SA menus while the log below still reports stand-alone.
			String mode = NLSStrings.getString("cxgui.mode","SA");
			saMode = mode.equals("SA");
			if (mode.equals("CBX")) {
				Util.log("Info: Currently running NetFinity Update Connector Manager.");
			} else if (mode.equals("LD")) {
				Util.log("Info: Currently running LanDesk Update Connector Manager.");
			} else {
				Util.log("Info: Currently running Stand-alone Update Connector Manager.");
			}

			// Text labels are forced on at every start and written back to settings, while the
			// flat-button choice is read from settings; both set the initial state of the two
			// checkbox items and of the buttons built below.
			SettingsDB.setToolbarTextOn(true);
			boolean toolbarTextOn = true;
			boolean toolbarFlatButtons = SettingsDB.getToolbarFlatButtons();

			/*****************  Menu Construction  ************************/
			if (appMode==MODE_BROWSER) {
				// Popup menus exist only in browser mode, where they take the place of a frame
				// menu bar; every later addPopupItem call is guarded by the same mode test because
				// these fields stay null otherwise.
				popCyberx = new PopupMenu("Update Connector Manager");
				popOptions = new PopupMenu(""+NLSStrings.getString("menu.options.label", "Options"));
				popHelp = new PopupMenu(""+NLSStrings.getString("dialog.help.label", "Help"));
			}

			// toolbar options
			toolbarPopup = new PopupMenu();
			// Both checkbox items report to itemStateChanged on this object.
			toolbarPopup.add(miTextLabels = new CheckboxMenuItem(NLSStrings.getString("admin.textlabel.label", "Text Labels"),toolbarTextOn));
			miTextLabels.addItemListener(this);
			toolbarPopup.addSeparator();
			toolbarPopup.add(miFlatButtons = new CheckboxMenuItem(NLSStrings.getString("admin.flatlabel.label", "Flat Buttons"),toolbarFlatButtons));
			miFlatButtons.addItemListener(this);

			/*****************  Status Bar  *******************************/
			bar = new JctStatusBar();
			panelTitle  = new JctStatusPanel("Title");

			// panelInfo holds the caption that setStatusInfo and addStatusLog write.
			panelInfo = new JctStatusPanel("Info", new Dimension(300, 0));
			panelInfo.setCaptionMode(3);
			bar.add(panelInfo);

			// addStatusLog inserts newer lines at position 0, above this welcome entry.
			statusPD = new StatusChoice();
			statusPD.addItem(NLSStrings.getString("admin.welcome.label", "Welcome to the Update Connector Manager."));
			bar.add(statusPD);
			
			String mess = NLSStrings.getString("progress.init.label", "Initializing");
			// The bar runs from 0 to 9 and is advanced at fixed points through init;
			// setNumberDisplayed(false) hides the numeric value so only the text shows.
			JctProgressBar progress = new JctProgressBar(new Color(0,183,183),0,9,0, mess,"");
			progress.setNumberDisplayed(false);
			
			wgSplash = new SplashPanel(progress);			

			// In stand-alone mode the splash fills the frame itself, otherwise the applet area; it
			// is removed from the same container before the real layout is added.
			if (appMode==MODE_STANDALONE) {
				parentFrame.add(wgSplash, BorderLayout.CENTER);
				parentFrame.setSize(400,350);
				Locator.center(parentFrame);
				parentFrame.validate();
				parentFrame.repaint();
				parentFrame.setVisible(true);
	   		} else {
				this.add(wgSplash, BorderLayout.CENTER);
				this.setSize(400,350);
				Locator.center(parentFrame);
				this.validate();
				this.repaint();
				this.setVisible(true);
			}

			// The splash runs on its own thread while init continues on the calling thread; it is
			// stopped once the menus are built.
			th = new Thread(wgSplash);
			th.start();

			progress.setValue(1);
			progress.setPreString(NLSStrings.getString("progress.loading.label", "Loading"));

			// wait until the manager backend reports it is initialized
			int retries = 0;
			// Polls the backend's Initialized request every 10 seconds until its content is TRUE;
			// a non-TRUE reply and an exception count the same. On the 60th miss, roughly ten
			// minutes in (60 times 10 s), killGUI shows the timeout text.
			while (true) {
				try {
					if (Comm.httpRequestMgr("Initialized","POST","","").content.equals("TRUE")) {
						break;
					} else {
						retries++;
						if (retries==60)
							WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("init.waitbackend.timeout", "Update Connector Manager is not initialized .. try later")));
						Thread.currentThread().sleep(10000);
					}
				} catch (Exception e) {
					retries++;
					if (retries==60)
						WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("init.waitbackend.timeout", "Update Connector Manager is not initialized .. try later")));
					Thread.currentThread().sleep(10000);
				}
			}

			/*****************  GroupsDB  *********************************/
			Util.log("DBG: before GroupsDB");
			// The data stores are created only after the backend has reported ready.
			GroupsDB.setGroupsImplFactory(new GroupsGUIImplFactory()); 
			new GroupsDB();

			progress.setValue(2);
			
			/*****************  SchedDB ***********************************/
			SchedDB.setSchedImplFactory(new SchedGUIImplFactory()); 
			new SchedDB();

			/*****************  PoolsDB ***********************************/
			PoolsDB.setPoolsImplFactory(new PoolsGUIImplFactory()); 
			new PoolsDB();

			/*****************  Status DB  ******************************/
			StatusDB.setStatusImplFactory(new StatusGUIImplFactory()); 
			new StatusDB();
			
			progress.setValue(3);
			progress.setPreString(NLSStrings.getString("progress.init.label", "Initializing"));

			// load the images once up front here

			folder_image = getImage("gifs/cxgroup.gif");
			update_image = getImage("gifs/CyberExpress.gif");
			client_image = getImage("gifs/Client.gif");
			client_down_image = getImage("gifs/ClientDown.gif");

			// One MenuAction, built with a reference to this console, receives the actions of
			// every toolbar button and menu item.
			menuListener = new MenuAction(this);
			
			progress.setValue(4);

			// The panel is created after the images and stores exist; this object becomes its
			// action listener, and actionPerformed sorts the events by source type.
			wgPanel = new WorkGroupPanel(this, progress, mess);
			wgPanel.addActionListener(this);	

			dock = new JctDockingArea();
		    dock.setLayout(new BorderLayout());

		    Image image = null;
			toolBar = new JctToolBar();

			// The toolbar carries the options popup, and IMouseAdapter opens it on a popup trigger
			// over the toolbar.
			IMouseAdapter IMa = new IMouseAdapter(this);
			toolBar.add(toolbarPopup);
			toolBar.addMouseListener(IMa);

			bg1 = new JctButtonGroup();
			image = getImage("gifs/Insert.gif");			
			// Every toolbar button follows this pattern: caption only when text labels are on, a
			// 16 by 16 icon, a tooltip, flat style when chosen, the shared menuListener and an
			// action string equal to the localized caption. View style 2 is the flat value that
			// itemStateChanged swaps with 1.
			insertB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.insert.label", "Insert") : null, 
									image, null,
									new Dimension(16, 16), 1,
									NLSStrings.getString("toolbar.insert.tooltip", "Insert an object"), null, null);
			insertB.setTextPosition(2);
			if (toolbarFlatButtons) insertB.setViewStyle(2);
			insertB.addActionListener(menuListener);
			insertB.setActionString(NLSStrings.getString("toolbar.insert.label", "Insert"));
			// The font size goes through Integer.parseInt, so a non-numeric
			// toolbar.labels.fontsize throws; the outer catch logs it and the rest of init is
			// skipped.
			insertB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg1.add(insertB);

			image = getImage("gifs/Edit.gif");			
			editB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.edit.label", "Edit") : null,
									image, null,
									new Dimension(16, 16), 1,
									NLSStrings.getString("toolbar.edit.tooltip", "Edit an object"), null, null);
			editB.setTextPosition(2);
			if (toolbarFlatButtons) editB.setViewStyle(2);
			editB.addActionListener(menuListener);
			editB.setActionString(NLSStrings.getString("toolbar.edit.label", "Edit"));
			editB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg1.add(editB);

			image = getImage("gifs/Delete.gif");			
			deleteB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.delete.label", "Delete") : null, 
									image, null,									
									new Dimension(16, 16), 1,
									NLSStrings.getString("toolbar.delete.tooltip", "Delete an object"), null, null);
			deleteB.setTextPosition(2);
			if (toolbarFlatButtons) deleteB.setViewStyle(2);
			deleteB.addActionListener(menuListener);
			deleteB.setActionString(NLSStrings.getString("toolbar.delete.label", "Delete"));
			deleteB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg1.add(deleteB);

			// Disabled and flat, this 1 by 1 button can't be pressed or drawn raised and only
			// fills the end of the group.
			JctButton spacer = new JctButton(null,null,null,new Dimension(1,1),1,null,null,null);
			spacer.setViewStyle(2);
			spacer.disable();
			bg1.add(spacer);

			progress.setValue(7);

			bg2 = new JctButtonGroup();
			image = getImage("gifs/Discover.gif");			
			discoverB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.discover.label", "Discover") : null,
									  image, null,	
									  new Dimension(16, 16), 1,
									  NLSStrings.getString("toolbar.discover.tooltip", "Determine update eligibility"), null, null);
			discoverB.setTextPosition(2);
			if (toolbarFlatButtons) discoverB.setViewStyle(2);
			discoverB.addActionListener(menuListener);
			discoverB.setActionString(NLSStrings.getString("toolbar.discover.label", "Discover"));
			discoverB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg2.add(discoverB);

			image = getImage("gifs/Apply.gif");			
			applyB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.apply.label", "Apply") : null,
								   image, null,	
								   new Dimension(16, 16), 1,
								   NLSStrings.getString("toolbar.apply.tooltip", "Commit updates selected to be applied"), null, null);
			applyB.setTextPosition(2);
			if (toolbarFlatButtons) applyB.setViewStyle(2);
			applyB.addActionListener(menuListener);
			applyB.setActionString(NLSStrings.getString("toolbar.apply.label", "Apply"));
			applyB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg2.add(applyB);

			image = getImage("gifs/Remove.gif");			
			removeB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.remove.label", "Remove") : null,
								    image, null,	
								    new Dimension(16, 16), 1,
								    NLSStrings.getString("toolbar.remove.tooltip", "Commit updates selected to be removed"), null, null);
			removeB.setTextPosition(2);
			if (toolbarFlatButtons) removeB.setViewStyle(2);
			removeB.addActionListener(menuListener);
			removeB.setActionString(NLSStrings.getString("toolbar.remove.label", "Remove"));
			removeB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg2.add(removeB);

			image = getImage("gifs/addSched.gif");			
			schedB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.sched.label", "Schedule") : null,
									image, null,
									new Dimension(16, 16), 1,
									NLSStrings.getString("toolbar.sched.tooltip", "Schedule update discovery on the selected objects"), null, null);
			schedB.setTextPosition(2);
			if (toolbarFlatButtons) schedB.setViewStyle(2);
			schedB.addActionListener(menuListener);
			schedB.setActionString(NLSStrings.getString("toolbar.sched.label", "Schedule"));
			schedB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg2.add(schedB);

			spacer = new JctButton(null,null,null,new Dimension(1,1), 1,null,null,null);
			spacer.setViewStyle(2);
			spacer.disable();
			bg2.add(spacer);

			progress.setValue(8);

			bg3 = new JctButtonGroup();
			image = getImage("gifs/Print.gif");			
			printB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.print.label", "Print") : null,
								   image, null,	
								   new Dimension(16, 16), 1,
								   NLSStrings.getString("toolbar.print.tooltip", "Print selected object"), null, null);
			printB.setTextPosition(2);
			if (toolbarFlatButtons) printB.setViewStyle(2);
			printB.addActionListener(menuListener);
			printB.setActionString(NLSStrings.getString("toolbar.print.label", "Print"));
			printB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));

			image = getImage("gifs/cxhelp.gif");			
			helpB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.help.label", "Help") : null,
								  image, null,	
								  new Dimension(16, 16), 1,
								  NLSStrings.getString("toolbar.help.tooltip", "View help on selected object"), null, null);
			helpB.setTextPosition(2);
			if (toolbarFlatButtons) helpB.setViewStyle(2);
			helpB.addActionListener(menuListener);
			helpB.setActionString(NLSStrings.getString("toolbar.help.label", "Help"));
			helpB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg3.add(helpB);

			bg4 = new JctButtonGroup();
			image = getImage("gifs/ListIcons.gif");			
			modeListB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.modelist.label", "Mode List") : null,
									   image, null,	
									   new Dimension(16, 16), 1,
									   NLSStrings.getString("toolbar.modelist.tooltip", "Set MODE_LIST for Log Tabs"), null, null);
			modeListB.setTextPosition(2);
			if (toolbarFlatButtons) modeListB.setViewStyle(2);
			modeListB.addActionListener(menuListener);
			modeListB.setActionString(NLSStrings.getString("toolbar.modelist.label", "Mode List"));
			modeListB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg4.add(modeListB);

			image = getImage("gifs/SmallIcons.gif");			
			modeSmallB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.modesmall.label", "Mode Small Icons") : null,
									   image, null,	
									   new Dimension(16, 16), 1,
									   NLSStrings.getString("toolbar.modesmall.tooltip", "Set MODE_SMALL_ICONS for Log Tabs"), null, null);
			modeSmallB.setTextPosition(2);
			if (toolbarFlatButtons) modeSmallB.setViewStyle(2);
			modeSmallB.addActionListener(menuListener);
			modeSmallB.setActionString(NLSStrings.getString("toolbar.modesmall.label", "Mode Small Icons"));
			modeSmallB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg4.add(modeSmallB);

			image = getImage("gifs/LargeIcons.gif");			
			modeBigB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.modelarge.label", "Mode Large Icons") : null,
									 image, null,	
									 new Dimension(16, 16), 1,
									 NLSStrings.getString("toolbar.modelarge.tooltip", "Set MODE_BIG_ICONS for Log Tabs"), null, null);
			modeBigB.setTextPosition(2);
			if (toolbarFlatButtons) modeBigB.setViewStyle(2);
			modeBigB.addActionListener(menuListener);
			modeBigB.setActionString(NLSStrings.getString("toolbar.modelarge.label", "Mode Large Icons"));
			modeBigB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg4.add(modeBigB);

			image = getImage("gifs/DetailsIcons.gif");			
			modeDetailsB = new JctButton(toolbarTextOn ? NLSStrings.getString("toolbar.modedetails.label", "Mode Details") : null,
										 image, null,	
										 new Dimension(16, 16), 1,
										 NLSStrings.getString("toolbar.modedetails.tooltip", "Set MODE_DETAILS for Log Tabs"), null, null);
			modeDetailsB.setTextPosition(2);
			if (toolbarFlatButtons) modeDetailsB.setViewStyle(2);
			modeDetailsB.addActionListener(menuListener);
			modeDetailsB.setActionString(NLSStrings.getString("toolbar.modedetails.label", "Mode Details"));
			modeDetailsB.setFont(new Font(NLSStrings.getString("toolbar.labels.fontname","Helvetica"),Font.PLAIN,Integer.parseInt(NLSStrings.getString("toolbar.labels.fontsize","11"))));
			bg4.add(modeDetailsB);

			progress.setPreString(NLSStrings.getString("progress.almost.label", "Almost there"));

			/*****************  Command Buttons   *************************/
	
			nmButtLab = NLSStrings.getString("menu.addmachine.label", "Create Machine");
			rmButtLab = NLSStrings.getString("menu.delmachine.label", "Remove Machine");

			ngButtLab = NLSStrings.getString("menu.addgroup.label", "Create Group");
			egButtLab = NLSStrings.getString("menu.editgroup.label", "Edit Group");
			epButtLab = NLSStrings.getString("menu.editpool.label", "Edit Pool");
			rgButtLab = NLSStrings.getString("menu.delgroup.label", "Remove Group");

			npButtLab = NLSStrings.getString("menu.addpool.label", "Create Pool");
			rpButtLab = NLSStrings.getString("menu.delpool.label", "Remove Pool");

			udButtLab = NLSStrings.getString("menu.discovery.label", "Discover Updates");
			auButtLab = NLSStrings.getString("menu.apply.label", "Apply Updates");
			ruButtLab = NLSStrings.getString("menu.remove.label", "Remove Updates");
			sdButtLab = NLSStrings.getString("menu.schedule.discover.label", "Schedule Discovery");
			syButtLab = NLSStrings.getString("menu.schedule.apply.label", "Schedule Apply");
			srButtLab = NLSStrings.getString("menu.schedule.remove.label", "Schedule Remove");

			puButtLab = NLSStrings.getString("menu.crepoolup.label", "Create Pool from Updates");
			gmButtLab = NLSStrings.getString("menu.cregrpmch.label", "Create Group from Machines");

			progress.setValue(9);

			// The order of additions to mAppMenu fixes the indices used later: 0 to 2 are
			// ngButtLab, egButtLab and rgButtLab, 3 a separator, 4 to 6 npButtLab, epButtLab and
			// rpButtLab. In SA mode 7 is a separator and 8 and 9 are nmButtLab and rmButtLab;
			// separators count as items in AWT menus.
			String[] atgst = {ngButtLab, egButtLab, rgButtLab};

			mAppMenu = new Menu(NLSStrings.getString("menu.title1.label", "Update Connector Manager"));
			mUVMenu = new Menu(NLSStrings.getString("panel1.updates.label", "Actions"));
			mSTMenu = new Menu(NLSStrings.getString("panel.status.label", "Status"));
			mGTMenu = new Menu(NLSStrings.getString("panel.tour.label", "Tour"));

			for (i=0;i<atgst.length;i++) {
				addMenuItem(mAppMenu, atgst[i], menuListener);
				if (appMode==MODE_BROWSER) {
					addPopupItem(popCyberx, atgst[i], menuListener);
				}
			}

			mAppMenu.addSeparator();
			addMenuItem(mAppMenu, npButtLab, menuListener);
			addMenuItem(mAppMenu, epButtLab, menuListener);
			addMenuItem(mAppMenu, rpButtLab, menuListener);
			
			// The browser popup mirrors mAppMenu but has no epButtLab entry, so popup positions
			// differ from menu positions.
			if (appMode==MODE_BROWSER) popCyberx.addSeparator();
			if (appMode==MODE_BROWSER) addPopupItem(popCyberx, npButtLab, menuListener);
			if (appMode==MODE_BROWSER) addPopupItem(popCyberx, rpButtLab, menuListener);

			String[] setupStr = {nmButtLab, rmButtLab};
			
			// machine items are only offered in stand-alone mode
			if (mode.equals("SA")) {
				mAppMenu.addSeparator();
				if (appMode==MODE_BROWSER) popCyberx.addSeparator();
				for (i=0;i<setupStr.length;i++) {
					addMenuItem(mAppMenu, setupStr[i], menuListener);
					if (appMode==MODE_BROWSER) addPopupItem(popCyberx, setupStr[i], menuListener);
				}
			}

			// Shortcuts are matched by position: item 0 gets D, 1 gets A and 2 gets R, which holds
			// because these are the first three items added to mUVMenu. The schedule items then
			// sit at 4 to 6 after the separator at 3.
			String[] uvmStr = {udButtLab, auButtLab, ruButtLab};
			MenuShortcut[] uvmKeys = {new MenuShortcut(KeyEvent.VK_D), new MenuShortcut(KeyEvent.VK_A),
	          					      new MenuShortcut(KeyEvent.VK_R)};

			if (appMode==MODE_BROWSER) popCyberx.addSeparator();
			for (i=0;i<uvmStr.length;i++) {
				addMenuItem(mUVMenu, uvmStr[i], menuListener);
				mUVMenu.getItem(i).setShortcut(uvmKeys[i]);
				if (appMode==MODE_BROWSER) addPopupItem(popCyberx, uvmStr[i], menuListener);
			}

			String[] uvmSched = {sdButtLab, syButtLab, srButtLab};
				
			mUVMenu.addSeparator();
			if (appMode==MODE_BROWSER) popCyberx.addSeparator();

			for (i=0;i<uvmSched.length;i++) {
				addMenuItem(mUVMenu, uvmSched[i], menuListener);
				if (appMode==MODE_BROWSER) addPopupItem(popCyberx, uvmSched[i], menuListener);
			}
			
			mAppMenu.addSeparator();
			if (appMode==MODE_BROWSER) popCyberx.addSeparator();

			// Admin menu item
			saButtLab = NLSStrings.getString("panel.admin.label", "Server Administration");
			addMenuItem(mAppMenu, saButtLab, menuListener);

			MenuShortcut mshortKey = new MenuShortcut(KeyEvent.VK_S);
			// The last item at this point is the saButtLab entry just added, so the S shortcut
			// lands on it.
			mAppMenu.getItem(mAppMenu.getItemCount()-1).setShortcut(mshortKey);

			// The server-administration and exit items also go into the status and tour menus,
			// which belong to the alternate menu bars built later.
			addMenuItem(mGTMenu, saButtLab, menuListener);
			addMenuItem(mSTMenu, saButtLab, menuListener);

			if (appMode==MODE_BROWSER) addPopupItem(popCyberx, saButtLab, menuListener);

			mAppMenu.addSeparator();
			mGTMenu.addSeparator();
			mSTMenu.addSeparator();
			if (appMode==MODE_BROWSER) popCyberx.addSeparator();

			// Exit menu item
			exButtLab = NLSStrings.getString("menu.exit.label", "Exit");
			addMenuItem(mAppMenu, exButtLab, menuListener);
			addMenuItem(mSTMenu, exButtLab, menuListener);
			addMenuItem(mGTMenu, exButtLab, menuListener);
			if (appMode==MODE_BROWSER) addPopupItem(popCyberx, exButtLab, menuListener);

			// create the Options menu
			Menu mOption = new Menu(NLSStrings.getString("menu.options.label", "Options"));
			addMenuItem(mOption, "Show Manager Log", menuListener);
			addMenuItem(mOption, "Show GUI Log", menuListener);

			mOption = new Menu(NLSStrings.getString("menu.options.label", "Options"));
			addMenuItem(mOption, "Show Manager Log", menuListener);
			addMenuItem(mOption, "Show GUI Log", menuListener);
			addMenuItem(mOption, "Backup To File", menuListener);
			addMenuItem(mOption, "Restore From File", menuListener);

			if (appMode==MODE_BROWSER) addPopupItem(popOptions, "Show Manager Log", menuListener);
			if (appMode==MODE_BROWSER) addPopupItem(popOptions, "Show GUI Log", menuListener);
			if (appMode==MODE_BROWSER) addPopupItem(popOptions, "Backup To File", menuListener);
			if (appMode==MODE_BROWSER) addPopupItem(popOptions, "Restore From File", menuListener);

			// create the Help menu
            String mButtLab  = NLSStrings.getString("menu.hlptop.label", "Help Topics");
            String mTourLab  = NLSStrings.getString("menu.gtour.label", "Guided Tour");
			Menu mHelp = new Menu(NLSStrings.getString("menu.help.label", "Help"));
			addMenuItem(mHelp, mTourLab, menuListener);
			addMenuItem(mHelp, mButtLab, menuListener);

			// Index 1 is mButtLab, added after the tour item, so H opens the help topics.
			mshortKey = new MenuShortcut(KeyEvent.VK_H);
			mHelp.getItem(1).setShortcut(mshortKey);

			// An AWT Menu can belong to only one menu bar at a time, so each alternate bar gets
			// its own Help menu.
			Menu uHelp = new Menu(NLSStrings.getString("menu.help.label", "Help"));
			addMenuItem(uHelp, mTourLab, menuListener);
			addMenuItem(uHelp, mButtLab, menuListener);

			Menu sHelp = new Menu(NLSStrings.getString("menu.help.label", "Help"));
			addMenuItem(sHelp, mTourLab, menuListener);
			addMenuItem(sHelp, mButtLab, menuListener);

			Menu gHelp = new Menu(NLSStrings.getString("menu.help.label", "Help"));
			addMenuItem(gHelp, mTourLab, menuListener);
			addMenuItem(gHelp, mButtLab, menuListener);

			if (appMode==MODE_BROWSER) {
				addPopupItem(popHelp, mTourLab, menuListener);
				addPopupItem(popHelp, mButtLab, menuListener);
			}

			progress.setValue(10);
			
			/*****************  Main Menu Bar  **************************/
			th.stop();
			wgSplash.setVisible(false);

			if (appMode==MODE_STANDALONE) {
				parentFrame.remove(wgSplash);
				// Screens under 500 pixels tall get a 630 by 470 frame, others 750 by 500.
				if ( Toolkit.getDefaultToolkit().getScreenSize().height < 500 ) {
		  			parentFrame.setSize(630,470);
				} else {
		  			parentFrame.setSize(750,500);
				}
			} else {
				this.remove(wgSplash);
				this.setSize(750,500);
			}

			Locator.center(parentFrame);
			
			if (parentFrame != null) {
				// Browser mode has no frame menu bar: three flat buttons in bg5 open the popups
				// through actionPerformed. Stand-alone mode builds its own bar; applet-viewer mode
				// appends the main and Help menus to the viewer's existing bar.
				if (appMode==MODE_BROWSER) {
					bg5 = new JctButtonGroup();
					cyberxBt = new JctButton("Update Connector Manager");
					cyberxBt.setViewStyle(2);
					cyberxBt.addActionListener(this);
					cyberxBt.add(popCyberx);
					bg5.add(cyberxBt);

					optionsBt = new JctButton(""+NLSStrings.getString("menu.options.label", "Options"));
					optionsBt.setViewStyle(2);
					optionsBt.addActionListener(this);
					optionsBt.add(popOptions);
					bg5.add(optionsBt);

					helpBt = new JctButton(""+NLSStrings.getString("dialog.help.label", "Help"));
					helpBt.setViewStyle(2);
					helpBt.addActionListener(this);
					helpBt.add(popHelp);
					bg5.add(helpBt);

					toolBar.add(bg5);
				} else if (appMode==MODE_STANDALONE) {
					mb = new MenuBar();
					mb.add(mAppMenu);
					System.out.println("DBG: adding UV.");
					mb.add(mUVMenu);
					mb.add(mOption);
					mb.add(mHelp);
					parentFrame.setMenuBar(mb);
				} else if (appMode==MODE_APPLET) {
					mb = parentFrame.getMenuBar();
					mb.add(mAppMenu);
					mb.add(mHelp);
					parentFrame.setMenuBar(mb);
				}
			}

			// Initial state with nothing selected: of the selection-dependent entries only item 0
			// stays on. Without saMode, positions 8 and 9 hold the separator and the saButtLab
			// entry, so the guard keeps those untouched.
			mAppMenu.getItem(0).setEnabled(true);
			mAppMenu.getItem(1).setEnabled(false);
			mAppMenu.getItem(2).setEnabled(false);
			mAppMenu.getItem(4).setEnabled(false);
			mAppMenu.getItem(5).setEnabled(false);
			mAppMenu.getItem(6).setEnabled(false);
			if (saMode) mAppMenu.getItem(8).setEnabled(false);
			if (saMode) mAppMenu.getItem(9).setEnabled(false);

			mUVMenu.getItem(4).setEnabled(false);
			mUVMenu.getItem(5).setEnabled(false);
			mUVMenu.getItem(6).setEnabled(false);

			// Alternate bars: UVmb is what switchMenus swaps in, while STmb and GTmb hold the
			// status and tour menus.
			UVmb = new MenuBar();
			STmb = new MenuBar();
			GTmb = new MenuBar();
			
			UVmb.add(uHelp);
			STmb.add(mSTMenu);
			STmb.add(sHelp);
			GTmb.add(mGTMenu);
			GTmb.add(gHelp);

			/*****************  Buttons   *************************/
			insertB.setEnabled(false);
			editB.setEnabled(false);
			deleteB.setEnabled(false);

			discoverB.setEnabled(false);
			applyB.setEnabled(false);
			removeB.setEnabled(false);
			schedB.setEnabled(false);

			helpB.setEnabled(true);

			toolBar.add(bg1);
			toolBar.add(bg2);
			toolBar.add(bg3);

			dock.add(toolBar,BorderLayout.NORTH);

			toolbarEnable(false);

			/*****************  Layout Changes  ******************************/
			root = new JctTopLevelContainer();
			// Stand-alone mode wraps dock, status bar and panel in a JctTopLevelContainer inside
			// the frame; other modes add them straight to the applet, whose BorderLayout was set
			// at the start of init.
			if (appMode==MODE_STANDALONE) {
				root.getContents().setLayout(new BorderLayout());
				root.getContents().add(dock, BorderLayout.NORTH);
				root.getContents().add(bar, BorderLayout.SOUTH);
				root.getContents().add(wgPanel, BorderLayout.CENTER);
				parentFrame.add(root,BorderLayout.CENTER);
				parentFrame.validate();
				parentFrame.repaint();
				parentFrame.setVisible(true);
	   		} else {
				this.add(dock, BorderLayout.NORTH);
				this.add(bar, BorderLayout.SOUTH);
				this.add(wgPanel, BorderLayout.CENTER);
				this.validate();
				this.repaint();
				this.setVisible(true);
			}
        } catch (Exception e) {
			Util.log("WorkGroupMgrApp.init: "+e);
			Util.log("----------StackTrace-------------");
			Util.log(e.toString());
			Util.log("---------------------------------");
        }

		// start the client tab refresh
		ClientTab.startRefresh();
	}

	protected WorkGroupPanel wgPanel;
	public JctStatusBar bar;
	public JctStatusPanel panelTitle, panelInfo;
	private JctDockingArea dock;
    JctToolBar toolBar;
	private JctButtonGroup bg1, bg2, bg3, bg4, bg5;
	
	/**
	 * Root of the active tab's tree, refreshed on each handleTree call and compared with the first
	 * selected node.
	 */
	private JctNode	treeRoot;

	/**
	 * Loaded once in init; any of these is null when getImage found nothing.
	 */
	protected Image folder_image;
	protected Image update_image;
	protected Image client_image;
	protected Image client_down_image;

	/**
	 * Created in init after the address and port are known; the startup poll itself uses Comm's
	 * static request method.
	 */
	protected Comm commMgr;

// SettingsListener callbacks //

	public void updateCmdPort(int iSite, String serverName) {
	}

	/**
	 * For site 1 a message box about an invalid selection server is shown, then hidden and
	 * disposed; whatever iSite is, this object then removes itself from SettingsDB's listeners.
	 */
	public void updateCodeServer(int iSite, String serverName) {
		if (iSite == 1) { // check selection server
			MessageBox msbox = new MessageBox( null, NLSStrings.getString("admin.validfail.label", "Validation Failure"), NLSStrings.getString("admin.validmess.label", "Server Administration returned an invalid selection server.  A valid selection server is required to perform update actions."), NLSStrings.getString("dialog.ok.label", "OK"), -1 ); 
			msbox.display();
			msbox.setVisible(false);
			msbox.dispose();
		}
		SettingsDB.removeSettingsListener( this );
	}

	/**
	 * This and the other empty callbacks leave the GUI unchanged when those settings change,
	 * including the toolbar settings this class writes itself.
	 */
	public void updateCodeServerPort(int iSite, int serverPort) {
	}

	public void updateClientLevel(int iSite, String serverItem) {
	}

	public void updateProxyServer(int iSite, String serverName) {
	}

	public void updateProxyPort(int iSite, int ProxyPort) {
	}

	public void updateSOCKSServer(int iSite, String socksserver) {
	}

	public void updateSOCKSPort(int iSite, int socksport) {
	}

	public void updateSOCKSUID(int iSite, String uid) {
	}

	public void updateProxyState(int iSite, int onOff) {
	}

	public void updateNetworkTimeout(int iSite, int ntOff) {
	}

	public void updateProtocols(int iSite, String serverItem) {
	}

	public void updateToolbarTextOn(int iSite, boolean onOff) {
	}

	public void updateToolbarFlatButtons(int iSite, boolean onOff) {
	}
    
	/**
	 * Static so the static getters and getImage reach them without an instance; each init
	 * overwrites them, so a later instance replaces an earlier one's values.
	 */
	private static String MgrAddress = null;
	private static String MgrPort = null;
	private static ClassLoader loader = null;


	/**
	 * Holds an explicit owner because the class is static and needs the owner's toolbar and popup.
	 */
	static class IMouseAdapter extends MouseAdapter {
		private  WorkGroupMgrApp owner;
		IMouseAdapter(WorkGroupMgrApp iowner) {
			super();
			owner = iowner;
		}
		public void mousePressed(MouseEvent me) {	// the popup trigger on X11
			// Forwarding to mouseReleased gives one code path whether the platform reports the
			// popup trigger on press or on release.
			if (me.isPopupTrigger()) mouseReleased(me);
		}
		public void mouseReleased(MouseEvent me) {
			// Only events from the toolbar itself open the popup; other sources are ignored.
			if (me.getSource()==owner.toolBar) {
				if (me.isPopupTrigger()) {
					owner.toolbarPopup.show(owner.toolBar, me.getX(), me.getY());
				}
			}
		}
	};

	// the menu/command listener
	protected ActionListener menuListener;

	// menu bar and menus
	private Menu mAppMenu, mUVMenu, mSTMenu, mGTMenu;

	// menu item labels
	private String nmButtLab;
	private String rmButtLab;

	private String ngButtLab;
	private String egButtLab;
	private String epButtLab;
	private String rgButtLab;

	private String npButtLab;
	private String rpButtLab;

	private String udButtLab;
	private String auButtLab;
	private String ruButtLab;
	private String sdButtLab;
	private String syButtLab;
	private String srButtLab;

	private String saButtLab;
	
	private String puButtLab;
	private String gmButtLab;

	private String exButtLab;

	private JctButton insertB, editB, deleteB, discoverB, applyB, removeB, schedB, modeListB, modeSmallB, modeBigB, modeDetailsB, printB, helpB;
	private JctButton cyberxBt, optionsBt, helpBt;	

	private static Frame parentFrame;
	private StatusChoice statusPD;

	PopupMenu popCyberx, popHelp, popOptions, toolbarPopup;
	private CheckboxMenuItem miTextLabels, miFlatButtons;
	private static Applet thisApplet;
	/**
	 * Zero until init sets it, which matches none of the three modes, so getImage before init uses
	 * the toolkit file path.
	 */
	private static int appMode;
	private static final int MODE_STANDALONE=1, MODE_APPLET=2, MODE_BROWSER=3;

	private MenuBar mb, UVmb, STmb, GTmb;
	private boolean saMode = true; // the system items 8 and 9 are only in the stand-alone menu

	// enable or disable a main menu item
	public void enableMainMenuItem(int index, boolean state) {
		// The index counts separators as laid out in init; for example 4 is npButtLab, and 8 is
		// nmButtLab only in SA mode.
		mAppMenu.getItem(index).setEnabled(state);
	}
	
	/**
	 * Unlike addMenuItem this sets the action command explicitly; an AWT MenuItem without one
	 * reports its label, so both paths deliver the label text.
	 */
	public static void addPopupItem(PopupMenu menu, String itemStr, ActionListener listener) {
		MenuItem mi = new MenuItem( itemStr );
		menu.add( mi );
		mi.setActionCommand( itemStr );
		mi.addActionListener( listener );
    }

	public static void addMenuItem(Menu menu, String itemStr, ActionListener listener) {
		MenuItem mi = new MenuItem( itemStr );
		menu.add( mi );
		if (listener != null) {
  			mi.addActionListener( listener  );
		}
	}
	
	/**
	 * Same as addMenuItem, with the shortcut bound when the item is created.
	 */
	public static void addMenuItemWithShort(Menu menu, String itemStr, ActionListener listener, MenuShortcut ms) {
		MenuItem mi = new MenuItem( itemStr, ms );
		menu.add( mi );
		if (listener != null) {
  			mi.addActionListener( listener  );
		}
	}
	
	/**
	 * Toggles between the main bar mb and UVmb; regMenus starts true, so the first call installs
	 * UVmb.
	 */
	public void switchMenus() {
		if (regMenus) {
			parentFrame.setMenuBar( UVmb );
			regMenus = false;
		} else {
			parentFrame.setMenuBar( mb );
			regMenus = true;
		}
	}
		
	public void setStatusTitle( String title ) {
	}

	public void setStatusInfo( String info ) {
		panelInfo.setCaption(info);
	}

	/**
	 * Shows the line as the current caption and inserts it at index 0 of the choice, so the newest
	 * entry comes first.
	 */
	public void addStatusLog( String log ) {
		panelInfo.setCaption(log);
		statusPD.insert(log,0);
	}

	private boolean regMenus = true;

	/**
	 * Covers the seven editing and update buttons only; print, help and the mode buttons keep
	 * their state.
	 */
	public void toolbarEnable( boolean flag ) {
		insertB.setEnabled( flag );
		editB.setEnabled( flag );
		deleteB.setEnabled( flag );
		
		discoverB.setEnabled( flag );
		applyB.setEnabled( flag );
		removeB.setEnabled( flag );
		schedB.setEnabled( flag );
	}

	/**
	 * Recomputes enablement from a Vector of JctNode objects. Size 0 sets none, 1 sets one and
	 * single, more sets many and single; only the first node is examined: the root counts as none,
	 * a direct child of the root leaves child false, anything deeper sets child. Example: two
	 * nodes whose first is a grandchild of the root give many, single and child all true.
	 */
	public synchronized void handleTree( Object selDex ) {
		if (selDex == null) return;
		
		Vector dex = (Vector)selDex;
		JctTab tab;
		boolean none = false, one = false, many = false, child = false, single = false;
		boolean client = false, update = false;

		tab = wgPanel.getCurrentTabControl();
		// treeRoot comes from the active tab, not from the selection; tabs other than ClientTab
		// and UpdateTab end the call without changes.
		if (tab instanceof ClientTab)
		{
			treeRoot = ((ClientTab)tab).treeView.getRoot(); 
			client = true;
		}

		else if (tab instanceof UpdateTab)	
		{
			treeRoot = ((UpdateTab)tab).treeView.getRoot(); 
			update = true;
		}

		else	return;

		switch (dex.size()) {
			case 0:
		  		none = true;
		  		break;
			case 1:
		  		one = true; single = true;
		  		break;
			default:
		  		many = true; single = true;
		  		break;
		}
		
		if (single) {
			JctNode node = (JctNode)dex.firstElement();
			if (node==treeRoot) {
				none = true;
			} 
			else if (node.getParent() == treeRoot)
				child = false;
			else
				child = true;
		}
	
		// An empty selection or the root turns off the seven editing buttons, and then insert
		// alone is turned back on.
		if (!single || none) toolbarEnable(false);

		if (none) {
			insertB.setEnabled( true );
	     }

		// On the update tab any real selection enables insert, edit, delete and help; a node below
		// the first level also turns off edit, delete and items 4 to 6. With none, only item 4 is
		// enabled; the mUVMenu actions are always off on this tab.
		if (update) {
			if (!none) {
				toolbarEnable(false);			
				insertB.setEnabled( true );
				editB.setEnabled( true );
				deleteB.setEnabled( true );
				helpB.setEnabled( true );
			
				if (child) {
					MenuItem em = mAppMenu.getItem(4),
					     dm = mAppMenu.getItem(5),
					     am = mAppMenu.getItem(6);
					em.setEnabled( false );
					dm.setEnabled( false );
					am.setEnabled( false );

					editB.setEnabled( false );
					deleteB.setEnabled( false );
				} 
			} else {
				mAppMenu.getItem(4).setEnabled( true );
			}
		
			mUVMenu.getItem(0).setEnabled( false );
			mUVMenu.getItem(1).setEnabled( false );
			mUVMenu.getItem(2).setEnabled( false );
			mUVMenu.getItem(4).setEnabled( false );
			mUVMenu.getItem(5).setEnabled( false );
			mUVMenu.getItem(6).setEnabled( false );
		} else if (client) {
			// Starts from everything on for a real selection, then narrows below.
			if (!none) toolbarEnable(true);
			
			// Positions follow init's order: 0 ngButtLab, 1 egButtLab, 2 rgButtLab, 4 npButtLab, 8
			// nmButtLab, 9 rmButtLab. Without saMode, cm and gm are detached MenuItem objects, so
			// their setEnabled calls change nothing on screen and the separator and saButtLab
			// entry at 8 and 9 stay as they are.
			MenuItem im = mAppMenu.getItem(0),
			     		nm = mAppMenu.getItem(1),
					    em = mAppMenu.getItem(2),
					    dm = mAppMenu.getItem(4),
					    cm = saMode ? mAppMenu.getItem(8) : new MenuItem(),
						gm = saMode ? mAppMenu.getItem(9) : new MenuItem(),
					
					    d_m = mUVMenu.getItem(0),
					    a_m = mUVMenu.getItem(1),
				    	r_m = mUVMenu.getItem(2),
				    	s_m = mUVMenu.getItem(4),
				    	sa_m = mUVMenu.getItem(5),
				    	sr_m = mUVMenu.getItem(6);

			im.setEnabled( true );
			nm.setEnabled( true );
			em.setEnabled( true );
			cm.setEnabled( true );
			gm.setEnabled( false );

			d_m.setEnabled( true );
			a_m.setEnabled( true );
			r_m.setEnabled( true );
			s_m.setEnabled( true );
			sa_m.setEnabled( true );
			sr_m.setEnabled( true );
			
			// A node below the first level, or nothing selected, turns off items 1 and 2 and the
			// edit button.
			if ((child) || (none)) {
				nm.setEnabled( false );
				em.setEnabled( false );
				
				d_m.setEnabled( true );
				a_m.setEnabled( true );
				r_m.setEnabled( true );
				editB.setEnabled( false );
			}

			if (none) {
				// Item 2 stays usable only when the root has children; an empty tree leaves it
				// off.
				em.setEnabled( treeRoot.getNumChildren() > 0 );
				dm.setEnabled( false );
				cm.setEnabled( false );
				gm.setEnabled( false );
				
				d_m.setEnabled( false );
				a_m.setEnabled( false );
				r_m.setEnabled( false );
				s_m.setEnabled( false );
				sa_m.setEnabled( false );
				sr_m.setEnabled( false );
			}
			
			if (child) {
				// Item 9 is enabled only for a node below the first level.
				gm.setEnabled( true );

				s_m.setEnabled( true );
				sa_m.setEnabled( true );
				sr_m.setEnabled( true );
			}
		} else {
			printB.setEnabled( true );
			helpB.setEnabled( true );

			if (many) {
				editB.setEnabled( false );

				applyB.setEnabled( false );
				removeB.setEnabled( false );
				schedB.setEnabled( false );
				
				if (update) {
					editB.setEnabled( false );
					deleteB.setEnabled( false );
				}
			}
		}
	}

	public void toolbarInsertOn() {
		insertB.setEnabled( true );
	}

	/**
	 * Reinstalls the main bar mb before recomputing from the tab's selection and clearing the info
	 * caption.
	 */
	public void clientTabMenuSetup( ClientTab tab ) {
		this.parentFrame.setMenuBar(mb);
		handleTree(tab.getSelectedNodes());
		setStatusInfo("");
		
	}

	public void updateTabMenuSetup( UpdateTab tab ) {
		handleTree(tab.getSelectedNodes());
		setStatusInfo("");
	}

	/**
	 * Dispatches on the event source: client and update tabs recompute from their selection; tour
	 * and status tabs turn off every selection-dependent item and the seven editing buttons; the
	 * three browser buttons open their popup.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof ClientTab) {
			ClientTab ctab = (ClientTab)e.getSource();
			clientTabMenuSetup(ctab);
		} else if (e.getSource() instanceof UpdateTab) {
			UpdateTab utab = (UpdateTab)e.getSource();
			updateTabMenuSetup(utab);
		} else if (e.getSource() instanceof TourTab) {
			mAppMenu.getItem(0).setEnabled( false );
			mAppMenu.getItem(1).setEnabled( false );
			mAppMenu.getItem(2).setEnabled( false );
			mAppMenu.getItem(4).setEnabled( false );
			mAppMenu.getItem(5).setEnabled( false );
			mAppMenu.getItem(6).setEnabled( false );
			// The saMode guard keeps the non-SA separator and saButtLab entry at 8 and 9
			// untouched.
			if (saMode) mAppMenu.getItem(8).setEnabled( false );
			if (saMode) mAppMenu.getItem(9).setEnabled( false );

			mUVMenu.getItem(0).setEnabled( false );
			mUVMenu.getItem(1).setEnabled( false );
			mUVMenu.getItem(2).setEnabled( false );
			mUVMenu.getItem(4).setEnabled( false );
			mUVMenu.getItem(5).setEnabled( false );
			mUVMenu.getItem(6).setEnabled( false );

			toolbarEnable(false);

			setStatusInfo("");
		} else if (e.getSource() instanceof StatusTab) {
			mAppMenu.getItem(0).setEnabled( false );
			mAppMenu.getItem(1).setEnabled( false );
			mAppMenu.getItem(2).setEnabled( false );
			mAppMenu.getItem(4).setEnabled( false );
			mAppMenu.getItem(5).setEnabled( false );
			mAppMenu.getItem(6).setEnabled( false );
			if (saMode) mAppMenu.getItem(8).setEnabled( false );
			if (saMode) mAppMenu.getItem(9).setEnabled( false );

			mUVMenu.getItem(0).setEnabled( false );
			mUVMenu.getItem(1).setEnabled( false );
			mUVMenu.getItem(2).setEnabled( false );
			mUVMenu.getItem(4).setEnabled( false );
			mUVMenu.getItem(5).setEnabled( false );
			mUVMenu.getItem(6).setEnabled( false );

			toolbarEnable(false);

			setStatusInfo("");
		} else if (e.getSource() == cyberxBt) {
			// The popup's y is the button's y plus its height; a button at y 2 with height 22
			// opens it at 24 in button coordinates.
			popCyberx.show(cyberxBt,0, cyberxBt.getLocation().y + cyberxBt.getSize().height);
		} else if (e.getSource() == optionsBt) {
			popOptions.show(optionsBt,0, optionsBt.getLocation().y + optionsBt.getSize().height);
		} else if (e.getSource() == helpBt) {
			popHelp.show(helpBt,0, helpBt.getLocation().y + helpBt.getSize().height);
		}
	}

	/**
	 * Text labels sets or clears the captions of nine buttons and saves the choice in SettingsDB;
	 * the mode buttons keep theirs. Flat buttons switches eight buttons, all but print and the
	 * mode buttons, between view style 2 and 1 without saving the choice.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == miTextLabels) {
			if (miTextLabels.getState()) { // on
				SettingsDB.setToolbarTextOn(true);
				insertB.setCaption(NLSStrings.getString("toolbar.insert.label", "Insert"));
				editB.setCaption(NLSStrings.getString("toolbar.edit.label", "Edit"));
				deleteB.setCaption(NLSStrings.getString("toolbar.delete.label", "Delete"));

				discoverB.setCaption(NLSStrings.getString("toolbar.discover.label", "Discover"));
				applyB.setCaption(NLSStrings.getString("toolbar.apply.label", "Apply"));
				removeB.setCaption(NLSStrings.getString("toolbar.remove.label", "Remove"));
				printB.setCaption(NLSStrings.getString("toolbar.print.label", "Print"));
				schedB.setCaption(NLSStrings.getString("toolbar.sched.label", "Schedule"));
				helpB.setCaption(NLSStrings.getString("toolbar.help.label", "Help"));
				
			} else { // off
				SettingsDB.setToolbarTextOn(false);
				insertB.setCaption(null);
				editB.setCaption(null);
				deleteB.setCaption(null);

				discoverB.setCaption(null);
				applyB.setCaption(null);
				removeB.setCaption(null);
				printB.setCaption(null);
				schedB.setCaption(null);
				helpB.setCaption(null);
			}
		} else if (e.getSource() == miFlatButtons) {
			if (miFlatButtons.getState()) { // on
				insertB.setViewStyle(2);
				editB.setViewStyle(2);
				deleteB.setViewStyle(2);

				discoverB.setViewStyle(2);
				applyB.setViewStyle(2);
				removeB.setViewStyle(2);
				schedB.setViewStyle(2);
				helpB.setViewStyle(2);				
			} else { // off
				insertB.setViewStyle(1);
				editB.setViewStyle(1);
				deleteB.setViewStyle(1);

				discoverB.setViewStyle(1);
				applyB.setViewStyle(1);
				removeB.setViewStyle(1);
				schedB.setViewStyle(1);	
				helpB.setViewStyle(1);
			}
		}
		// Packing lays the frame out again to the new preferred sizes, since captions and view
		// styles change how large the buttons are.
		parentFrame.pack();
		parentFrame.repaint();
	}
	
}
