/*
 * Lists the schedules of the groups or machines selected in the client tree, and lets the user
 * create, modify and delete them. handleTree stores the tree selection and marks a render as
 * pending. layoutRender rebuilds the list only while this tab is clientTab's current tab, so the
 * renderNeeded flag keeps a refresh pending until a later call can do it. Schedule database
 * notifications arrive through the SchedListener methods, which rebuild from the stored selection
 * in lastNodes. The list can also be written out as an HTML table, to be opened in a browser or
 * saved to a file on a background thread.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctMsgBox;
import com.welmeno.jct.JctMsgBoxActionEvent;
import com.welmeno.jct.JctMsgBoxActionListener;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.sched.Sched;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.SchedListener;
import ibm.upgrader.sched.Schedule;
import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens to its own buttons and popup menu items, to the list's selection changes and to schedule
 * database changes.
 */
public class ClientSchedTab extends JctTab implements JctMsgBoxActionListener, TreeListener, SchedListener, ItemListener, ActionListener 
{

    /**
     * Set to true here only when Modify is pressed; other code reads it through isModifyEvent().
     */
    boolean isModEvent = false;
	String taskHdrStr;
    String nameHdrStr;
    String targetHdrStr;
    String timeHdrStr;
    String freqHdrStr;
    Label taskHdrLabel;
    Label nameHdrLabel;
    Label targetHdrLabel;
    Label timeHdrLabel;
    Label freqHdrLabel;
	JctViewContainer schedView;
	private JctButton deleteBt, modifyBt, createBt;
	private JctButton listBt, smicBt, lgicBt, detlBt, selectedModeBt;

	/**
	 * Last argument given to handleTree; layoutRender expects null or a Vector of JctNode tree
	 * nodes and casts it.
	 */
	private Object obj;
    /**
     * Starts true so the first layoutRender that runs while the tab is current builds the list.
     */
    private boolean renderNeeded = true;
	/**
	 * Tree nodes the list was last built from; every schedule notification rebuilds from this same
	 * selection.
	 */
	Vector lastNodes;
	static final int NFREQS = 7;  
	/**
	 * Indexed by Schedule.getInterval(), in the same order as freq_image_names; delayed schedules
	 * always use index 1, "Onetime".
	 */
	static String freq_strings[] = {
		NLSStrings.getString("sched.allfrequencies.label", "All Frequencies"), 
		NLSStrings.getString("sched.frequency.once.label", "Onetime"), 
		NLSStrings.getString("sched.frequency.hourly.label", "Hourly"), 
		NLSStrings.getString("sched.frequency.daily.label", "Daily"), 
		NLSStrings.getString("sched.frequency.weekly.label", "Weekly"), 
		NLSStrings.getString("sched.frequency.monthly.label", "Monthly"), 
		NLSStrings.getString("sched.frequency.yearly.label", "Yearly")
	};
	static String freq_image_names[] = {
		"all.gif",	
		"once.gif",	
		"hourly.gif",
		"daily.gif",
		"weekly.gif",
		"monthly.gif",
		"yearly.gif"	
	};
	/**
	 * Static, so each constructor call reloads the shared icons; slot i matches freq_strings[i].
	 */
	static Image freq_images[] = new Image[NFREQS];
    /**
     * One flag per details column, passed as the order to sortByDetailsColumn and flipped after
     * each sort, so repeated clicks on a header alternate the order.
     */
    boolean sortOrder[] = new boolean[5];
    Panel controlBox;
    ClientTab clientTab;
    SchedulerDialog addmodPanel;
    static Frame frame;
    IMouseAdapter mouseAdapter;
    WorkGroupMgrApp appInfo;
    PopupMenu popup;
    MenuItem displayMI, saveMI, printMI;

	/**
	 * ClientSchedTab constructor
	 */
	//========================================================
	public ClientSchedTab(WorkGroupMgrApp appInfo, String caption, ClientTab clientTab, Image image, Dimension dim) 
	{
	    // The caption is prefixed with a space before it is handed to the tab.
	    super(" " + caption, image, dim);
        this.appInfo = appInfo;
        this.clientTab = clientTab;
        
        setLayout(new BorderLayout());

        nameHdrStr = NLSStrings.getString("sched.name.label", "Name");
		taskHdrStr = NLSStrings.getString("sched.task.label", "Task");
        targetHdrStr = NLSStrings.getString("sched.target.label", "Target");
        timeHdrStr = NLSStrings.getString("sched.time.label", "Time");
        freqHdrStr = NLSStrings.getString("sched.frequency.label", "Frequency");
    
        nameHdrLabel = new Label(nameHdrStr);
        taskHdrLabel = new Label(taskHdrStr);
        targetHdrLabel = new Label(targetHdrStr);
        timeHdrLabel = new Label(timeHdrStr);
        freqHdrLabel = new Label(freqHdrStr);
    
        JctPanel tmpPanel = new JctPanel();
        tmpPanel.setLayout(new BorderLayout());
        schedView = new JctViewContainer(4, 5);
        schedView.setSelectedColor(Color.black);
        // Column 0 shows each node's caption (the schedule name); columns 1 to 4 show detail slots
        // 0 to 3, which layoutRender fills with task, target, time and frequency.
        schedView.setDetailsColumnSize(0, 80);
		schedView.setDetailsColumnHeader(0, nameHdrLabel);
        schedView.setDetailsColumnHeader(1, taskHdrLabel);
        schedView.setDetailsColumnHeader(2, targetHdrLabel);
        schedView.setDetailsColumnHeader(3, timeHdrLabel);
        schedView.setDetailsColumnHeader(4, freqHdrLabel);
        schedView.setDetailsBorderStyle(5);
		schedView.setBackground(Color.white);
		
		
		//Load the frequency images
		for (int i=0; i<NFREQS; ++i)
		{
			// Icons load from the gifs folder in the same order as freq_strings, so one interval
			// index picks both label and icon.
			String imgurl = "gifs/" + freq_image_names[i];
			freq_images[i] = WorkGroupMgrApp.getImage(imgurl);
		}

		//Set up the sort - initially reversed, so 1st click on Selected column sorts
        for (int i=0; i<5; ++i)
            this.sortOrder[i]=true;

		//Add listeners on the tree
		schedView.addItemListener(this);
        
		tmpPanel.add(schedView, "Center");

	    // The action buttons pass style 1 and the view-mode buttons pass style 2 to JctButton.
	    this.createBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/addsched.gif"), null, null, 1, 
			NLSStrings.getString("sched.crtbut.label", "Create Schedule"), null, null);

		this.createBt.addActionListener(this);
	    this.deleteBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/delsched.gif"), null, null, 1, 
			NLSStrings.getString("sched.delbut.label", "Delete Schedule"), null, null);
		this.deleteBt.addActionListener(this);
      	this.modifyBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/modsched.gif"), null, null, 1, 
			NLSStrings.getString("sched.modbut.label", "Modify Schedule"), null, null);
		this.modifyBt.addActionListener(this);

        //Mode buttons
        this.listBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/ListIcons.gif"),	 null, null, 2, 
			NLSStrings.getString("toolbar.modelist.tooltip", "Show in List mode"), null, null);
        this.listBt.addActionListener(this);
        this.smicBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/SmallIcons.gif"), null, null, 2, 			       
		NLSStrings.getString("toolbar.modesmall.tooltip", "Show in small icons mode"), null, null);
        this.smicBt.addActionListener(this);
        this.lgicBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/LargeIcons.gif"), null, null, 2, 			    
		NLSStrings.getString("toolbar.modelarge.tooltip", "Show in Large icons mode"), null, null);
        this.lgicBt.addActionListener(this);
        this.detlBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/DetailsIcons.gif"), null, null, 2, 			       
		NLSStrings.getString("toolbar.modedetails.tooltip", "Show in details mode"), null, null);
        this.detlBt.addActionListener(this);
        // State 3 marks details as the active mode; setDetailViewMode moves this state to
        // whichever mode button is pressed.
        this.detlBt.setState(3);
        this.selectedModeBt = this.detlBt;


		//Add a separator to form a visual grouping
		JctButton sep1 = new JctButton(null, null, null, new Dimension(16,16), 1, null, null, null); 
		sep1.setViewStyle(2);
		sep1.disable();

		controlBox = new Panel();
		controlBox.add(this.createBt);
		controlBox.add(this.modifyBt);
		controlBox.add(this.deleteBt);

		controlBox.add(sep1);
		
        controlBox.add(this.listBt);
        controlBox.add(this.smicBt);
        controlBox.add(this.lgicBt);
        controlBox.add(this.detlBt);
		// Modify and Delete start disabled; itemStateChanged enables them only while exactly one
		// row is selected.
		this.deleteBt.setEnabled(false);	
		this.modifyBt.setEnabled(false);
        
		this.add(tmpPanel, BorderLayout.CENTER);
		this.add(controlBox, BorderLayout.SOUTH);
		
        // An empty selection makes layoutRender clear the list and disable all three action
        // buttons, but only if this tab is already current; otherwise the render stays pending.
        lastNodes = new Vector();
        handleTree(lastNodes);
	    // Registers for schedule changes, which come back through updateAddSchedule,
	    // updateDelSchedule and updateSched.
	    SchedDB.addSchedListener(this);
        mouseAdapter = new IMouseAdapter(this);
		schedView.addMouseListener(mouseAdapter);

        // The menu items sit at positions 0 and 1; IMouseAdapter enables or disables them by those
        // positions.
        popup = new PopupMenu();
        popup.add(displayMI = new MenuItem(NLSStrings.getString("clientlogtab.displaylogbrowser.label", "Display Log in Browser")));
        displayMI.addActionListener(this);
        popup.add(saveMI = new MenuItem(NLSStrings.getString("clientlogtab.savelogashtmlfile.label", "Save Log as HTML file")));
        saveMI.addActionListener(this);
        schedView.add(popup);


	}

	/**
	 * Rebuilds the list from the stored tree selection, as the schedule callbacks do.
	 */
	public void refreshEventList() {
        this.handleTree(lastNodes);
	}

	//---------------------------------------------------------------
	// Thread started to save the log in an HTML file.
    //---------------------------------------------------------------
    static class IRun extends Thread
    {
        private ClientSchedTab clientSchedTab;
        String url;

        IRun(ClientSchedTab cs, String filename)
        {
            this.clientSchedTab = cs;
            // The file goes into the cbx folder under the program's path, using a Windows
            // separator; the constructor starts the thread itself, so creating an IRun is enough
            // to save.
            this.url = CommandLine.EXEPath()+"cbx\\"+filename;
            start();
        }

        /**
         * Runs on its own thread: it writes the HTML, then reports the full path in a message box.
         */
        public void run() {
            clientSchedTab.writeLogToFile(url);
            MessageBox showFile = new MessageBox(null, NLSStrings.getString("logtab.fsaved.label", "File Saved"), NLSStrings.getString("logtab.fsavedto.label", "File Saved to: ")+url,
                NLSStrings.getString("dialog.ok.label", "OK"), -1);
            showFile.display();
            showFile.setVisible(false);
            showFile.dispose();
        }
    }

    //---------------------------------------------------------------
    // Confirmation dialog for deleting the selected schedule.
    //---------------------------------------------------------------
    static class DeleteSchedMsgBox extends Dialog implements ActionListener
    {
        private ClientSchedTab clientSchedTab;
        private String schedName;
        Button yesBtn;
        Button noBtn;

        DeleteSchedMsgBox(ClientSchedTab cstab, Frame parent, JctNode node)
        {

            super(parent);

            this.clientSchedTab = cstab;
            // The name is captured when the dialog opens, so the row that was selected then is the
            // one deleted, even if the selection changes later.
            this.schedName = node.getCaption().trim();

            // The prompt is the localized question prefix, the delete label and the quoted name,
            // then " ? ", for example "Delete Schedule 'Nightly' ? ".
            String msg = NLSStrings.getString("question.prefix.label", "");
            msg += NLSStrings.getString("sched.delbut.label", "Delete Schedule ");
            msg += "'" + node.getCaption().trim() +"'";
            msg += " ? ";

            String yesStr, noStr;

            yesStr = NLSStrings.getString("sched.delbox.yes", "Delete");
            noStr = NLSStrings.getString("sched.delbox.no", "Cancel");
            

            this.yesBtn = new Button(yesStr);
            this.noBtn = new Button(noStr);
            this.yesBtn.addActionListener(this);
            this.noBtn.addActionListener(this);

            Panel basePanel = new Panel();
            basePanel.setLayout(new GridLayout(2,1));
            this.add(basePanel);
            Panel top = new Panel();
            Panel bot = new Panel();
            basePanel.add(top);
            basePanel.add(bot);
            top.add(new Label(msg));
            bot.add(this.yesBtn);
            bot.add(this.noBtn);
            this.setSize(325,125);
            this.setResizable(false);

			// Places the dialog's top-left corner at the centre of the owning frame.
			Point pt = WorkGroupMgrApp.getFrame(this).getLocation();
			Dimension dm = WorkGroupMgrApp.getFrame(this).getSize();
			int ptx = pt.x + dm.width/2;
			int pty = pt.y + dm.height/2;
			this.setLocation(ptx, pty);
            
            addWindowListener(new ClientSchedTabClosure(this));

        }

        //---------------------------------------------------------------
        // Event handler for the delete schedule confirmation dialog.
        //---------------------------------------------------------------
        public void actionPerformed(ActionEvent e)
        {
            System.out.println(e.getSource() + ":::" + yesBtn + ":::" + noBtn);
            // Only Yes deletes, and both buttons close the dialog; the list is not changed here
            // but is rebuilt when updateDelSchedule is called.
            if(e.getSource() == this.yesBtn)
                SchedDB.delSchedule(this.schedName);
            dispose ();
        }

    }

    /**
     * Shows the popup menu on a popup trigger, and in details mode sorts by a column when its
     * header is clicked.
     */
    static class IMouseAdapter extends MouseAdapter
    {
        private ClientSchedTab clientSchedTab;

        IMouseAdapter(ClientSchedTab clientSchedTab)
        {
            this.clientSchedTab = clientSchedTab;
        }

        /**
         * Some platforms raise the popup trigger on press rather than release, so the press is
         * forwarded to the release handler.
         */
        public void mousePressed(MouseEvent e) {	// the popup trigger on X11
        	if (e.isPopupTrigger()) mouseReleased(e);
        }
        public void mouseReleased(MouseEvent e)
        {
            try {
                // The Display and Save items are enabled only while the view has a root node.
                if(e.isPopupTrigger()) {
                    if(clientSchedTab.schedView.getRoot() == null) 
                    {
                        clientSchedTab.popup.getItem(0).setEnabled(false);
                        clientSchedTab.popup.getItem(1).setEnabled(false);
                    }
                    else 
                    {
                        clientSchedTab.popup.getItem(0).setEnabled(true);
                        clientSchedTab.popup.getItem(1).setEnabled(true);
                    }
                    // After the popup is shown no return follows, so control goes on to the column
                    // steps below.
                    clientSchedTab.popup.show(clientSchedTab.schedView, e.getX(), e.getY());
                }
                else
                if(clientSchedTab.schedView.getMode() != 4)
                    return;

                // A release that hits a row returns without sorting; only a click that resolves to
                // no node, such as a header click, sorts.
                int col = clientSchedTab.schedView.getDetailsColumnClicked();
    
                JctNode node = clientSchedTab.schedView.getDetailsNodeClicked();
                if(node != null) 
                    return;
    
                // Example: the first header click on column 3 sorts with true and stores false,
                // and the next click on it sorts with false. Any exception in these steps is
                // caught and ignored.
                boolean order = clientSchedTab.sortOrder[col];
                Util.log("ClientSchedLog.mouseReleased:"+col+" "+order);
                clientSchedTab.schedView.sortByDetailsColumn(col, order);
                clientSchedTab.sortOrder[col] = !order;
            } catch (Exception ex) { }
        }

    }

	public void actionPerformed(ActionEvent e) 
	{
        if(e.getSource() == this.displayMI) {
            // Writes the HTML to a unique file under the program's path and opens it through Help
            // on the event thread; Save instead writes on an IRun thread.
            String filename = new String(CommandLine.EXEPath() + Util.uniqueFilename("slog", ".html"));
            this.writeLogToFile(filename); //create the log file
            Help help = new Help();
            help.gotoPage(filename, false);
            return;
        }

         if(e.getSource() == this.saveMI) {
            new IRun(this, Util.uniqueFilename("SLog", ".html"));
            return;
        }

		if (e.getSource() == this.createBt)
		{
            // Create needs exactly one selected tree node, and that node may not be the tree root.
            if (lastNodes.size()!=1)
                return;

            //Ensure that something was selected
            JctNode selnode = (JctNode)lastNodes.firstElement();
            if (selnode==null || selnode==clientTab.treeView.getRoot())
                    return;

            // A direct child of the root is a group and opens the dialog in mode 12; a deeper node
            // is a machine and opens mode 11. In both cases the node's user data, a String name,
            // is passed.
            if (selnode.getParent() == clientTab.treeView.getRoot())
                this.addmodPanel = new SchedulerDialog(WorkGroupMgrApp.getFrame(this), this, 12, (String)selnode.getUserData());
            else
                this.addmodPanel = new SchedulerDialog(WorkGroupMgrApp.getFrame(this), this, 11, (String)selnode.getUserData());
		}
		
		else if (e.getSource() == this.deleteBt)
		{
            System.out.println("DBG: got delete!");
			// Delete and Modify act on the row selected in the schedule list, not on the tree
			// selection.
			JctNode selnode = this.schedView.getSelectedNode();
			if (selnode==null) 
				return;

			DeleteSchedMsgBox dbox = new DeleteSchedMsgBox(this, WorkGroupMgrApp.getFrame(this), selnode); 
            dbox.show();
		}

		else if (e.getSource() == this.modifyBt)
		{
			JctNode selnode = this.schedView.getSelectedNode();
			if (selnode==null) 
				return;
            // The flag is set before the dialog is built, so the dialog sees it as a modify. The
            // row's user data holds the Schedule that layoutRender attached to it.
            isModifyEvent(true);
            Schedule sched = (Schedule)selnode.getUserData();
            this.addmodPanel = new SchedulerDialog(WorkGroupMgrApp.getFrame(this), this, sched);
		}

        else if (e.getSource() == this.listBt)
			this.setDetailViewMode(e.getSource());

        else if (e.getSource() == this.smicBt)
			this.setDetailViewMode(e.getSource());

        else if (e.getSource() == this.lgicBt)
			this.setDetailViewMode(e.getSource());

        else if (e.getSource() == this.detlBt)
			this.setDetailViewMode(e.getSource());

	}

	/**
	 * Builds one HTML table with a header row of five localized column titles, then one row for
	 * each node in the view, and writes it in one step. Any exception, from I/O or from a detail
	 * that is not a Label, is reported in a "Save" message box naming the file.
	 */
	void writeLogToFile(String selectedFileName) {
        try{
            StringBuffer buf = new StringBuffer(840);

            buf.append("<HTML>\n<HEAD>\n");
            buf.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="); 
            // The charset in the META tag comes from the localized strings and defaults to
            // iso-8859-1.
            buf.append(NLSStrings.getString("logtab.charset", "iso-8859-1")); 
            buf.append("\">\n<TITLE>");
            buf.append(NLSStrings.getString("clientschedtab.ucmwkgrp.label", "Update Connector Manager Work Group"));
            buf.append("</TITLE>\n</HEAD>\n<BODY>\n&nbsp;\n");
            buf.append("<TABLE BORDER COLS=5 WIDTH=\"80%\" >\n");
            buf.append("<CAPTION><B><I><FONT COLOR=\"#408080\"><FONT SIZE=+2>");
            buf.append(NLSStrings.getString("clientlogtab.html.title", "Update Connector Manager Log"));
            buf.append("\n");
            buf.append("</FONT></FONT></I></B></CAPTION>\n");

            buf.append("<TR>\n");
            buf.append("<TD><B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>");
            buf.append(NLSStrings.getString("clientupdatetab.namcol.label", "Name"));
            buf.append("</FONT></FONT></I></B></TD>\n");

            buf.append("<TD><B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>");
            buf.append(NLSStrings.getString("sched.task.label", "Task"));
            buf.append("</FONT></FONT></I></B></TD>\n");

            buf.append("<TD><B><I><FONT COLOR=\"#3366FF\"><FONT SIZE=+1>");
            buf.append(NLSStrings.getString("sched.target.label", "Target"));
            buf.append("</FONT></FONT></I></B></TD>\n");

            buf.append("<TD><B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>");
            buf.append(NLSStrings.getString("sched.time.label", "Time"));
            buf.append("</FONT></FONT></I></B></TD>\n");

            buf.append("<TD><B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>");
            buf.append(NLSStrings.getString("sched.frequency.label", "Frequency"));
            buf.append("</FONT></FONT></I></B></TD>\n");

            buf.append("</TR>\n");
                  
            // k is the number of details columns, five here, so each row gets the caption plus k-1
            // = 4 detail labels, the slots 0 to 3 set by layoutRender.
            int k = this.schedView.getNumDetailsColumns();
            int n = this.schedView.getNumNodes();
            for (int i=0; i<n; ++i)
            {
                buf.append("<TR>\n");

                JctNode node = this.schedView.getNodeAt(i);
                if (node == null)
                    continue;
 
                buf.append("<TD>");
                buf.append(node.getCaption());
                buf.append("</TD>\n");

                for (int j=0; j<k-1; ++j)
                {
                    Label det = (Label)node.getDetailAt(j);
                    String content = det.getText();
                    // An empty label is written as a single space, so the table keeps one cell per
                    // column.
                    if (content.length()==0)
                        content = " ";

                    buf.append("<TD>");
                    buf.append(content);
                    buf.append("</TD>\n");
                }

                buf.append("</TR>\n");
            }

            buf.append("</TABLE>\n&nbsp;\n");
            buf.append("</BODY>\n</HTML>\n");	
		
            // PrintWriter is closed after flushing, which also closes the FileOutputStream
            // underneath.
            FileOutputStream logOutFile = new FileOutputStream(selectedFileName);
            PrintWriter logOutStream = new PrintWriter(logOutFile);
            logOutStream.print(buf.toString());	
            logOutStream.flush();
            logOutStream.close();
        } catch (Exception ex) {
            JctMsgBox mb = new JctMsgBox(WorkGroupMgrApp.getFrame(this), "\n System error in writing to the file ' " + selectedFileName + " '.",
                            "Save", WorkGroupMgrApp.getImage("gifs/Exclamation.gif"), 1);
            mb.setSize(450,125);
            mb.setResizable(false);
            mb.setVisible(true);
        }
	} 

	void printLog() 
    {
        // getPrintJob returns null when the user cancels the print dialog, and then nothing is
        // printed.
        PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(WorkGroupMgrApp.getFrame(appInfo), "Print?", null);
        if(printJob == null) 
        {
            Util.log("DBG: could not get Printjob!?!");
            return;
        }

        Graphics g = printJob.getGraphics();
        if(g == null) 
        {
            Util.log("DBG: could not get Graphics!?!");
            // The job is ended on every path after it is obtained, including when no Graphics is
            // available.
            printJob.end();
            return;
        }

        // Paints the whole schedule view onto one page of the job.
        this.schedView.printAll(g);
        g.dispose();
        printJob.end();
    }

	public void itemStateChanged(ItemEvent e) 
	{
		// Only selection changes in the schedule list matter here.
		if (e.getSource() != this.schedView)
			return;

		//Unless exactly one item is selected, disable these buttons
		Vector sel = this.schedView.getSelected();
		// Zero or several selected rows disable Modify and Delete, since both act on a single
		// schedule.
		if (sel.size()!=1)
		{
			this.modifyBt.setEnabled(false);
			this.deleteBt.setEnabled(false);
			return;
		}

		//With a single selection, enable these buttons
		this.modifyBt.setEnabled(true);
		this.deleteBt.setEnabled(true);

	}

	//============================================//
	private void displayWarning(String title){
		// The given text is the message body; the box's caption is the localized "Scheduler"
		// label.
		JctMsgBox noNodeSelected = new JctMsgBox(WorkGroupMgrApp.getFrame(this), title, NLSStrings.getString("clienttab.schedtab.label", "Scheduler"), 
			WorkGroupMgrApp.getImage("gifs/Exclamation.gif"), 1, true);
		noNodeSelected.setSize(325,125);
		noNodeSelected.setResizable(false);
		noNodeSelected.show();
	}

	/**
	 * Setter and getter share the isModifyEvent name and differ only by parameter.
	 */
	public void isModifyEvent(boolean isModEvent){
		this.isModEvent = isModEvent;
	}

	public boolean isModifyEvent(){
		return isModEvent;
	}
 
    public void jctMsgBoxAction(JctMsgBoxActionEvent e)
    {
        // Deletes the schedule of the currently selected row when the pressed button's caption
        // equals the localized Yes label.
        if(((JctButton)e.getTopic()).getCaption().equals(NLSStrings.getString("admin.yes.label", "Yes"))) 
            SchedDB.delSchedule(this.schedView.getSelectedNode().getCaption().trim());
    }

	/**
	 * Stores the selected tree nodes and re-renders the schedule list.
	 */
	public synchronized void handleTree(Object obj)
	{
		// Synchronized, so selection and flag are stored together before layoutRender runs.
		this.obj = obj;
        this.renderNeeded= true;
        this.layoutRender();
	}

    /**
     * Rebuilds the schedule list from the stored tree selection, and does so only while this tab
     * is current and a render is pending. Any exception is logged and the list is left as far as
     * it got.
     */
    public void layoutRender()
    {
        try {

        if (this != this.clientTab.getCurrentTab())
            return;

        if (!this.renderNeeded)
            return;

        // The flag is cleared before the rebuild, so a failed rebuild is not retried until
        // handleTree marks a new render.
        this.renderNeeded = false;
        
        System.out.println("DBG: doing CST layout.");
		// With no selection the list is emptied and all three action buttons are disabled.
		if (obj==null)
		{
			this.schedView.removeAll();
			this.createBt.setEnabled(false);
			this.deleteBt.setEnabled(false);
			this.modifyBt.setEnabled(false);
			return;
		}

		this.lastNodes = (Vector)obj;
		if (this.lastNodes.isEmpty())
		{
			this.schedView.removeAll();
			this.createBt.setEnabled(false);
			this.deleteBt.setEnabled(false);
			this.modifyBt.setEnabled(false);
            System.out.println("DBG: leaving 0");
			return;
		}

		JctNode nd = (JctNode)this.lastNodes.firstElement();
        JctNode root = this.clientTab.treeView.getRoot();
        // When the root is the first selected node the list is cleared, and the buttons keep their
        // previous states.
        if (root == nd)
        {
            this.schedView.removeAll();
            System.out.println("DBG: leaving 1");
            return;
        }

        //Build a map of schedules with all of the relevant nodes
        Hashtable dupremover = new Hashtable();
	    Enumeration enr = this.lastNodes.elements();
	    String group = null;
	    while (enr.hasMoreElements())
	    {
	        JctNode selnd = (JctNode)enr.nextElement();

            //Gets schedules for this guy
            group = (String)selnd.getUserData();
            
            // The default group's localized name is stored under "All" in the schedule database.
            if(group.equals(NLSStrings.getString("default.group.text", "")))
                group = "All";

            Enumeration eschsub=null;

            // Whether the selection is groups or machines is decided from the first selected node
            // alone and applied to every node.
            if (nd.getParent()  == root)
		        eschsub = SchedDB.getGroupSchedules(group);
            else
		        eschsub = SchedDB.getMachineSchedules(group);
	        while (eschsub.hasMoreElements())
	        {
	            Schedule sched = (Schedule)eschsub.nextElement();
	            dupremover.put(sched, sched);
	        }
	    }

        //Rebuild the view entries
	    Enumeration esch = dupremover.elements();

	    this.schedView.removeAll();
        String name = null;
	    while (esch.hasMoreElements())
	    {
	        Schedule sched = (Schedule)esch.nextElement();

            if (nd.getParent() == root)
            {
                // The Target column shows the name found in GroupsDB for the schedule's target,
                // looked up as a group or a machine to match the selection.
                name = GroupsDB.getGroup(sched.getTargetName()).getName();
            }
            else
            {
                name = GroupsDB.getMachine(sched.getTargetName()).getName();
            }

            Label  target = new Label(name);
            Label  type   = new Label(sched.getEventTypeString());
            Label  time   = new Label(sched.getDateAndTime());
            int nfreq = sched.getInterval();
	        // The interval indexes both the label and the icon arrays, so it must lie within 0 to
	        // NFREQS-1.
	        Label freq = new Label(freq_strings[nfreq]);
            String mycaption = sched.getEventName();
            Image myimage = freq_images[nfreq];
            JctNode newnd = new JctNode(mycaption, myimage);
            newnd.setDetailAt(0, type);
            newnd.setDetailAt(1, target);
            newnd.setDetailAt(2, time);
            newnd.setDetailAt(3, freq);
            // The Schedule stays on the row so Modify can hand it to SchedulerDialog.
            newnd.setUserData(sched);
            this.schedView.addNode(newnd);
	    }
        
        //Delayed schedules
        if (nd.getParent() != root)
        {
            // Machines can each have one delayed schedule; these are added after the regular rows.
            // Lookup exceptions are ignored, and the rows are always shown as Onetime.
            Enumeration edel = this.lastNodes.elements();
            while (edel.hasMoreElements())
            {
            String dgroup = (String)((JctNode)edel.nextElement()).getUserData();
            Schedule ds = null;
            try {
                ds = SchedDB.getDelayedSchedule(dgroup);
            } catch (Exception ex) {}

            if (ds!=null)
            {
                Label  target = new Label(GroupsDB.getMachine(ds.getTargetName()).getName());
                Label  type   = new Label(ds.getEventTypeString());
                Label  time   = new Label(ds.getDateAndTime());
                int nfreq = 1;
                Label freq = new Label(freq_strings[nfreq]);
                String mycaption = ds.getEventName();
                Image myimage = freq_images[nfreq];
                JctNode newnd = new JctNode(mycaption, myimage);
                newnd.setDetailAt(0, type);
                newnd.setDetailAt(1, target);
                newnd.setDetailAt(2, time);
                newnd.setDetailAt(3, freq);
                newnd.setUserData(ds);
                this.schedView.addNode(newnd);
            }
            }
        }

        // Delete and Modify follow whether the view still reports a last selected node after the
        // rebuild.
        if (this.schedView.getLastSelected() == null) 
        {
            this.deleteBt.setEnabled(false);
            this.modifyBt.setEnabled(false);
        }
        else
        {
            this.deleteBt.setEnabled(true);
            this.modifyBt.setEnabled(true);
        }
	    
        // Create is allowed only for a single selected tree node, which actionPerformed also
        // checks.
        if (this.lastNodes.size()>1) //create only for a single selection
            this.createBt.setEnabled(false);
        else
            this.createBt.setEnabled(true);
            
	    this.schedView.detailsRefresh();

        } catch (Exception ex)
        {
            Util.log("ClientSchedTab.handleTree:");
            ex.printStackTrace();
        }
    }

	/**
	 * Maps each mode button to the view mode it selects: list 3, small icons 1, large icons 2,
	 * details 4. Details mode 4 is the one where header clicks sort. Any other source throws
	 * IllegalArgumentException.
	 */
	private void setDetailViewMode(Object eventsource)
	{
		JctButton btn = (JctButton)eventsource;

	    if (btn == this.listBt)
			this.schedView.setMode(3);

	    else if (btn == this.smicBt)
			this.schedView.setMode(1);

	    else if (btn == this.lgicBt)
			this.schedView.setMode(2);

	    else if (btn == this.detlBt)
			this.schedView.setMode(4);

		else
			throw new IllegalArgumentException("ClientSchedTab.setDetailViewMode");

		// The previous mode button goes back to state 1 and the pressed one gets state 3, so
		// exactly one mode button shows as active.
		this.selectedModeBt.setState(1);
        btn.setState(3);
		this.selectedModeBt = btn;
	}

    /**
     * Handles an added schedule.
     */
    public void updateAddSchedule(Schedule sched)
    {
        // The new schedule is not used directly; the whole list is rebuilt from the stored
        // selection.
        Util.log("ClientSchedTab.updateAddSchedule with:"+sched.toString());
	    //Force refresh (general)
        this.handleTree(lastNodes);
        this.layoutRender();
    }

	/**
     * Handles a deleted schedule.
     */
    public void updateDelSchedule(String schedname)
    {
        // The list is rebuilt from the stored selection, which drops the deleted schedule's row.
        Util.log("ClientSchedTab.updateDelSchedule with:"+schedname);
	    //Force refresh (general)
        this.handleTree(lastNodes);
        this.layoutRender();
    }
    
	/**
     * Handles an added delayed schedule; only logged.
     */
    public void updateAddDelayedSchedule(String indate, int ndelay)
    {
        Util.log("ClientSchedTab.updateAddDelayedSchedule with:"+indate+":"+ndelay);
    }

	/**
     * Handles a deleted delayed schedule; only logged.
     */
    public void updateDelDelayedSchedule(String indate, int ndelay)
    {
        Util.log("ClientSchedTab.updateDelDelayedSchedule with:"+indate+":"+ndelay);
    }


    /**
     * Handles a triggered schedule; only logged.
     */
    public void triggerSchedule(Schedule sched)
    {
        Util.log("--------------------------------------------------------\nClientSchedTab.triggerSchedule with:"+sched.toString());
    }
            
    /**
     * Handles an update of the scheduler.
     */
    public void updateSched(Sched sched)
    {
        // Any change to the scheduler rebuilds the list in the same way.
        Util.log("ClientSchedTab.updateSched with:"+sched.toString());
	    //Force refresh (general)
        this.handleTree(lastNodes);
        this.layoutRender();
    }

}
