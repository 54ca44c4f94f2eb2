/*
 * Shows the update log for whatever is selected in the update tab's tree as a detail view that can
 * be sorted by column. It also lets the user remove rows, switch view modes, save or browse the
 * log as HTML, and pull in new entries. handleTree stores the selection and sets renderNeeded.
 * layoutRender does the work only when this tab is showing and is the update tab's current tab: it
 * turns the selection into a set of update IDs, asks GroupsDB for their log and adds one node per
 * entry. A GroupsDB listener enables the get-new button when a matching entry arrives, and that
 * button re-runs handleTree with the last selection, while removal, view-mode and export actions
 * all go through actionPerformed, with file writing on background threads.
 */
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

public class UpdateLogTab extends JctTab
    implements TreeListener, ActionListener {
  /**
   * Owning application; printLog uses it to find the frame for the print dialog.
   */
  WorkGroupMgrApp applet;
  UpdateTab updateTab;

  BorderLayout bl = new BorderLayout();          // layout manager
  JctPanel panel;

  JctViewContainer detailView;
  IGroupsAdapter groupsAdapter;

  /**
   * Tree nodes last handed to handleTree through obj; each is the tree root, a machine (a direct
   * child of the root) or an update node whose user data is an update ID.
   */
  Vector lastNodes;
  /**
   * Maps update ID to node caption for the current selection; rebuilt by each render and read by
   * the groups listener to decide whether a new entry is relevant.
   */
  Hashtable uidsHash;
  /**
   * LogEntry list fetched by the last render; writeLogToFile reuses it when it is already long
   * enough.
   */
  Vector currentLogs;
  /**
   * Space-separated update IDs with a leading space, passed to GroupsDB by the render and again by
   * the HTML export.
   */
  String uidsStr;
  int addedEntries;
  IMouseAdapter mouseAdapter;
  private Object obj; 
  /**
   * Set by handleTree and cleared by layoutRender once it commits to rendering, so a render
   * skipped while the tab is hidden or not current stays pending.
   */
  private boolean renderNeeded = true;

  public static Hashtable machinesCache = new Hashtable();

  /**
   * Listens for GroupsDB log additions and only enables getNewBt; the view itself is not touched
   * until the user presses that button.
   */
  class IGroupsAdapter extends GroupsAdapter {
    /**
     * This form enables the button for any added entry, whatever its update ID.
     */
    public void updateAddMachineLog(int key, String updateid,
                                                       Vector entry) {
      System.out.println("UpdateLogTab.updateAddMachineLog: "+updateid+":"+entry);
      getNewBt.setEnabled(true);
    }

    /**
     * Enables the button only when the new entry's update ID is one of the keys in uidsHash, that
     * is, part of the current selection.
     */
    public void updateAddMachineLog(int key, LogEntry entry) {
      System.out.println("UpdateLogTab.updateAddMachineLog: "+entry);
      if (uidsHash.containsKey(entry.getUpdateID())) {
         getNewBt.setEnabled(true);
      }
    }
  }

  /**
   * Opens the context popup on the platform's popup trigger and sorts by a details column when a
   * header is clicked; sorting applies only in mode 4, the details mode.
   */
  static class IMouseAdapter extends MouseAdapter {
    private UpdateLogTab tab;

    IMouseAdapter(UpdateLogTab tab) {
      this.tab = tab;
    }
    /**
     * Some platforms report the popup trigger on press and others on release, so both cases end up
     * in mouseReleased.
     */
    public void mousePressed(MouseEvent e) {	// the popup trigger on X11
    	if (e.isPopupTrigger()) mouseReleased(e);
    }
    public void mouseReleased(MouseEvent e) {
      try {
        if (e.isPopupTrigger() == true) {
          // Items 0 and 1 are displayMI and saveMI, added in that order by the constructor; both
          // are disabled while the view has no root.
          if (tab.detailView.getRoot() == null) {
            tab.popup.getItem(0).setEnabled(false);
            tab.popup.getItem(1).setEnabled(false);
          } else {
            tab.popup.getItem(0).setEnabled(true);
            tab.popup.getItem(1).setEnabled(true);
          }
          tab.popup.show(tab.detailView, e.getX(), e.getY());
        } else if (tab.detailView.getMode() != 4) {
          // A plain click outside details mode does nothing.
          return;
        }
        // Only a click with no node under the pointer, such as on a header, sorts; any exception,
        // for example from a column index outside 0..5, ends the handler without effect.
        int column = tab.detailView.getDetailsColumnClicked();
        JctNode node = tab.detailView.getDetailsNodeClicked();
        if (node != null)  {
          // we clicked on a node
          return;
        }
        // Sorts with the column's current flag and then flips it, so the first click on a column
        // sorts with true, the second with false, and so on.
        boolean sortOrder = ((Boolean)tab.sortOrder[column]).booleanValue();
        tab.detailView.sortByDetailsColumn(column, sortOrder);
        tab.sortOrder[column] = Boolean.valueOf(!sortOrder);
      } catch (Exception ee) {
      }
    }
  }

  /**
   * NRESULTS is the number of result_strings; UNKNOWN_IMAGE_INDEX points at both the Unknown label
   * and unknown.gif.
   */
  static final int NRESULTS = 10;
  static final int UNKNOWN_IMAGE_INDEX = 5;

  /**
   * MAX_LINES is the line count asked for by the on-screen list; FULL_LOG is the count asked for
   * by the HTML export and is also used as a repaint delay in milliseconds.
   */
  static final int MAX_LINES = 100;
  static final int FULL_LOG = 1000;

  /**
   * Localized result labels; a log entry's result text is matched against these, and the index of
   * the match picks its image from result_images.
   */
  static String[] result_strings = {
    NLSStrings.getString("logtab.applicable.label",     "Applicable"),    // ResultEntry.APPLICABLE
    NLSStrings.getString("logtab.notapplicable.label",  "Not Applicable"), // ResultEntry.NOT_APPLICABLE
    NLSStrings.getString("logtab.reconnected.label",    "Reconnected"),   // ResultEntry.RECONNECT
    NLSStrings.getString("logtab.lostconnection.label", "Lost Connection"), // ResultEntry.LOST_CONNECTION
    NLSStrings.getString("logtab.attributes.label",     "Attributes"),    // ResultEntry.ATTRIBUTES
    NLSStrings.getString("logtab.unknown.label",       "Unknown"), // unknown
    NLSStrings.getString("logtab.failure.label",        "Failure"),       // ResultEntry.FAILURE
    NLSStrings.getString("logtab.success.label",        "Success"),       // ResultEntry.SUCCESS
    NLSStrings.getString("logtab.status.label",         "Status"),        // ResultEntry.STATUS
    NLSStrings.getString("logtab.system.label",         "System")};        // ResultEntry.SYSTEM

  /**
   * Image files in the same order as result_strings, plus two extra entries at 10 and 11 that
   * layoutRender uses for Remove failures and successes.
   */
  static String[] result_image_names = {
    "applic.gif",    // ResultEntry.APPLICABLE
    "notapplic.gif", // ResultEntry.NOT_APPLICABLE
    "reconnected.gif", // ResultEntry.RECONNECT
    "lost.gif", // ResultEntry.LOST_CONNECTION
    "attrib.gif", // ResultEntry.ATTRIBUTES
    "unknown.gif",
    "failure.gif",        // ResultEntry.FAILURE 
    "success.gif",       // ResultEntry.SUCCESS
    "status.gif",    // ResultEntry.STATUS
    "system.gif",    // ResultEntry.SYSTEM
    "remfail.gif",   // ResultEntry.FAILURE of a Remove
    "remsucc.gif"};  // ResultEntry.SUCCESS of a Remove

  /**
   * Static, so all instances share it; each constructor run reloads all twelve images into it.
   */
  static Image[] result_images = new Image[result_image_names.length];

  /**
   * One sort-direction flag per details column, all set to true in the constructor.
   */
  boolean[] sortOrder = new boolean[6];
  PopupMenu popup;
  MenuItem displayMI;
  MenuItem saveMI;
  MenuItem printMI;
  String filename;

  private JctPanel controlBox;
  private JctButton listBt;
  private JctButton smicBt;
  private JctButton lgicBt;
  private JctButton detlBt;
  private JctButton selectedModeBt;

  private JctButton seeAllBt;
  private JctButton getNewBt;
  private JctButton removeButton;
  private JctButton removeAllButton;

  /**
   * Builds the control bar (remove buttons and view-mode buttons at absolute positions), the
   * six-column detail view and the popup, then registers the listeners and loads the result
   * images; any exception, including an image size string that is not an integer, is passed to
   * Util.fail.
   */
  public UpdateLogTab(WorkGroupMgrApp _applet, String caption, UpdateTab utab,
                      Image icon, Dimension d) {
    // The caption is shown with a leading space.
    super(" " + caption, icon, d);

    applet = _applet;
    updateTab = utab;
    String s = "";
    try {
      setLayout(bl);
      panel = new JctPanel();
      panel.setLayout(new BorderLayout());

      controlBox = new JctPanel();
      // With a null layout, every child below is placed by explicit bounds.
      controlBox.setLayout(null);
      controlBox.setBounds(insets().left + 1, insets().top + 15, 350, 45); 
      controlBox.setBackground(Color.lightGray);
      add(panel, BorderLayout.CENTER);
      add(controlBox, BorderLayout.SOUTH);

      // Create control areas
      // * Remove area
      Jct3DPanel removeArea = new Jct3DPanel(1, 1, 0, 0, 0, null);
      removeArea.setBackground(new Color(0xc0c0c0));
      removeArea.setLayout(null);
      controlBox.add(removeArea);

      // Remove selected
      String out = NLSStrings.getString("toolbar.removesel.image.width",  "16");
      String in  = NLSStrings.getString("toolbar.removesel.image.height", "16");
      // Icon sizes come from NLS strings that default to 16; parseInt throws on anything else,
      // which ends construction in the catch.
      int removeSelWidth  = Integer.parseInt(out);
      int removeSelHeight = Integer.parseInt(in); 
      Image removeSelected = WorkGroupMgrApp.getImage("gifs/delsel.gif");
      // Hint 1 is Image.SCALE_DEFAULT.
      removeSelected = removeSelected.getScaledInstance(removeSelWidth, removeSelHeight, 1);
      removeButton  = new JctButton(null, removeSelected, null, null,
                                    1,
                                    NLSStrings.getString("toolbar.removesel.tooltip", "Remove Selected"),
                                    null, null);
      removeButton.setBounds(insets().left + 3, insets().top + 3, removeSelWidth, removeSelHeight);
      removeButton.setFont(new Font("Dialog", Font.BOLD, 12));
      removeButton.setBackground(new Color(0xc0c0c0));

      removeButton.addActionListener(this);
      removeArea.add(removeButton);

      // Remove all
      out = NLSStrings.getString("toolbar.removeall.image.width",  "16");
      in  = NLSStrings.getString("toolbar.removeall.image.height", "16");
      int removeAllWidth  = Integer.parseInt(out);
      int removeAllHeight = Integer.parseInt(in); 
      Image removeAll = WorkGroupMgrApp.getImage("gifs/delall.gif");
      removeAll = removeAll.getScaledInstance(removeAllWidth, removeAllHeight, 1);
      removeAllButton  = new JctButton(null, removeAll, null, null,
                                       1,
                                       NLSStrings.getString("toolbar.removeall.tooltip", "Remove All"),
                                       null, null);
      // Placed 3 px after the first button: with both icons at 16, x = 3 + 16 + 3 = 22 from the
      // inset.
      removeAllButton.setBounds(insets().left + removeSelWidth + 6, insets().top + 3, removeAllWidth, removeAllHeight);
      removeAllButton.setFont(new Font("Dialog", Font.BOLD, 12));
      removeAllButton.setBackground(new Color(0xc0c0c0));
      removeAllButton.addActionListener(this);
      removeArea.add(removeAllButton);

      // The width is three 3 px gaps plus both icons, for example 16 + 16 + 9 = 41.
      removeArea.setBounds(insets().left + 300, insets().top + 10, removeSelWidth + removeAllWidth + 9, 32);

      // * Mode area
      Jct3DPanel modeArea = new Jct3DPanel(1, 1, 0, 0, 0, null);
      modeArea.setBounds(insets().left + 70, insets().top + 10, 172, 32);
      modeArea.setBackground(new Color(0xc0c0c0));
      modeArea.setLayout(null);
      controlBox.add(modeArea);

      // * List mode
      listBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/ListIcons.gif"), null, null,
                             2,
                             NLSStrings.getString("toolbar.modelist.tooltip", "Show in List mode"),
                             null, null);
      // Mode buttons are 25 px wide on a 28 px pitch, so button k starts at 3 + 28k; seeAllBt at k
      // = 4 spans 115 to 140, where getNewBt begins.
      listBt.setBounds(insets().left + 3, insets().top + 3, 25, 25);
      listBt.addActionListener(this);
      modeArea.add(listBt);

      // * Small Icons mode
      smicBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/SmallIcons.gif"), null, null,
                             2,
                             NLSStrings.getString("toolbar.modesmall.tooltip", "Show in small icons mode"),
                             null, null);
      smicBt.setBounds(insets().left + 3 + 28, insets().top + 3, 25, 25);
      smicBt.addActionListener(this);
      modeArea.add(smicBt);

      // * Large Icons mode
      lgicBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/LargeIcons.gif"), null, null,
                             2,
                             NLSStrings.getString("toolbar.modelarge.tooltip", "Show in Large icons mode"),
                             null, null);
      lgicBt.setBounds(insets().left + 3 + 2 * 28, insets().top + 3, 25, 25);
      lgicBt.addActionListener(this);
      modeArea.add(lgicBt);

      // * Details mode
      detlBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/DetailsIcons.gif"), null, null,
                             2,
                             NLSStrings.getString("toolbar.modedetails.tooltip", "Show in details mode"),
                             null, null);
      detlBt.setBounds(insets().left + 3 + 3 * 28, insets().top + 3, 25, 25);
      detlBt.addActionListener(this);
      modeArea.add(detlBt);

      // * See all log
      seeAllBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/fullog.gif"), null, null,
                               1,
                               NLSStrings.getString("toolbar.fulllog.tooltip","Show FULL logs for current selection in a browser"),
                               null, null);
      seeAllBt.setBounds(insets().left + 3 + 4 * 28, insets().top + 3, 25, 25);
      seeAllBt.addActionListener(this);
      seeAllBt.setEnabled(true);
      modeArea.add(seeAllBt);

      // * Get new log
      getNewBt = new JctButton(null, WorkGroupMgrApp.getImage("gifs/uplog.gif"), null, null,
                               1,
                               NLSStrings.getString("toolbar.getnewlog.tooltip", "Get new log entries"),
                               null, null);
      getNewBt.setBounds(insets().left + 140, insets().top + 3, 25, 25);
      getNewBt.addActionListener(this);
      // Starts disabled; the groups listener enables it when a relevant entry arrives, and
      // layoutRender disables it again.
      getNewBt.setEnabled(false);
      modeArea.add(getNewBt);

      // Create detail view for list
      detailView = new JctViewContainer(4,
                                        6); // # of details columns 
      detailView.setSelectedColor(Color.black);
      // detlBt starts in the selected state 3 and as selectedModeBt, so setDetailViewMode can
      // reset it to state 1 on the first switch.
      detlBt.setState(3);
      selectedModeBt = detlBt;

      mouseAdapter = new IMouseAdapter(this);

      Label l1 = new Label(NLSStrings.getString("clienttab.updatetab.label", "Updates"));
      Label l2 = new Label(NLSStrings.getString("dialog.machines.label", "Systems"));
      Label l3 = new Label(NLSStrings.getString("clientlogtab.operations.label", "Operations"));
      Label l4 = new Label(NLSStrings.getString("clientlogtab.results.label","Results"));
      Label l5 = new Label(NLSStrings.getString("clientlogtab.descriptions.label","Descriptions"));
      Label l6 = new Label(NLSStrings.getString("sched.dayofmonth.label","Date"));

      // Column 0 heads the node caption, which is the update ID; the details 0 to 4 set per node
      // in layoutRender fall under headers 1 to 5.
      detailView.setDetailsColumnHeader(0, l1);
      detailView.setDetailsColumnHeader(1, l2);
      detailView.setDetailsColumnHeader(2, l3);
      detailView.setDetailsColumnHeader(3, l4);
      detailView.setDetailsColumnHeader(4, l5);
      detailView.setDetailsColumnSize(4, 300);
      detailView.setDetailsColumnHeader(5, l6);

      detailView.setDetailsBorderStyle(5);
      detailView.setBackground(Color.white);

      panel.add(detailView, BorderLayout.CENTER);

      lastNodes = new Vector();
      uidsHash = new Hashtable();
      currentLogs = new Vector();
      uidsStr = "";
      // The tab is not yet showing here, so layoutRender returns early and leaves renderNeeded
      // true for a later call.
      handleTree(lastNodes);

      groupsAdapter = new IGroupsAdapter();
      // From here on, GroupsDB log additions reach the IGroupsAdapter.
      GroupsDB.addGroupsListener(groupsAdapter);

      detailView.addMouseListener(mouseAdapter);

      // Builds gifs/<name> for each entry, keeping result_images aligned index for index with
      // result_image_names.
      for (int i=0; i<result_image_names.length; i++) {
        String image_name = new StringBuffer("gifs/").append(result_image_names[i]).toString();
        result_images[i] = WorkGroupMgrApp.getImage(image_name);
      }
      for (int i=0; i<6; i++) {
        sortOrder[i] = true;
      }
      // Item order matters, because the mouse adapter enables and disables items 0 and 1 by
      // position.
      popup = new java.awt.PopupMenu();
      popup.add(displayMI = new java.awt.MenuItem(NLSStrings.getString("clientlogtab.displaylogbrowser.label", "Display Log in Browser")));
      displayMI.addActionListener(this);
      popup.add(saveMI    = new java.awt.MenuItem(NLSStrings.getString("clientlogtab.savelogashtmlfile.label", "Save Log as HTML file")));
      saveMI.addActionListener(this);
      // The popup has to belong to detailView for popup.show(detailView, ...) in the mouse
      // adapter.
      detailView.add(popup);

    } catch (Exception e) {
      Util.fail(e, "UpdateLogTab: ");
    }
  }
              
  /**
   * Records the new selection and forces a render; synchronized on the tab, like paintG.
   */
  public synchronized void handleTree(Object object) {
    obj = object;
    renderNeeded = true;
    layoutRender();  
  }

  /**
   * Refreshes the detail view's details before the normal tab painting.
   */
  public synchronized void paintG(Graphics g) {
    System.out.println("UpdateLogTab.paintG");
    detailView.detailsRefresh();
    super.paintG(g);
  }

  /**
   * Renders only when the tab is showing, is updateTab's current tab and renderNeeded is set;
   * otherwise the request stays pending. The flag is cleared before any work, so repeated calls do
   * nothing until handleTree sets it again. Exceptions are logged through Util.log and leave in
   * place whatever rows were already added.
   */
  public void layoutRender() {
    try {
      if (!isShowing())
        return;

      if (this != updateTab.getCurrentTab()) { 
        return;
      }
      if (!renderNeeded) {
        return;
      }
      renderNeeded = false;
      getNewBt.setEnabled(false);
      System.out.println("DBG: doing UL log layout."); 
      
      
      // obj must be a Vector of JctNodes from the update tab's tree; an empty one just clears the
      // view.
      lastNodes = (Vector)obj;
      if (lastNodes.isEmpty() == true) {
        detailView.removeAll();
        return; // empty tree
      }

      uidsHash = new Hashtable();
      currentLogs = new Vector();
      uidsStr = "";

      Enumeration e = lastNodes.elements();
      detailView.removeAll();
      // Each selected node is classified against the tree root: the root itself stops the render
      // with an empty view, a direct child of the root is a machine whose children carry update
      // IDs, and any other node carries its own update ID.
      JctNode root = updateTab.treeView.getRoot();

      int numChildren;
      while (e.hasMoreElements()) {
        JctNode n = (JctNode)e.nextElement();
        if (n == root) {
          // Repaints within FULL_LOG (1000) ms; no log query is made when the root is selected.
          repaint(FULL_LOG);
          return;
        } else if (n.getParent() == root) { // if a Machine
          numChildren = n.getNumChildren(); // number of updates for this machine
          for (int i=0; i<numChildren; i++) {
            JctNode childNode = (JctNode)n.getChildAt(i);
            String updateid = (String)childNode.getUserData();
            String caption = childNode.getCaption();
            // Hashtable keys collapse duplicates, so an update selected both directly and through
            // its machine is queried only once.
            uidsHash.put(updateid, caption);
         }
        } else {
          String updateid = (String)n.getUserData();
          String caption = n.getCaption();
          uidsHash.put(updateid, caption);
        }
      }

      // Builds the ID list in Hashtable order, so IDs U1 and U2 give " U1 U2" or " U2 U1".
      Enumeration uids = uidsHash.keys();
      while (uids.hasMoreElements()) {
        String uid = (String)uids.nextElement();
        uidsStr += " "+uid;
      }
      System.out.println("UpdateLogTab.about to call getMUL: "+uidsStr);
      currentLogs = GroupsDB.getMultipleUpdatesLog(uidsStr, MAX_LINES);

      System.out.println("UpdateLogTab.got LogEntry vector, size "+currentLogs.size());
      e = currentLogs.elements();
      System.out.println("UpdateLogTab.render.filling detailView");

      while (e.hasMoreElements()) {
        LogEntry logEntry = (LogEntry)e.nextElement();

        Label l2 = new Label(logEntry.getOperation());

        String result_str = logEntry.getResult();
        Label l3 = new Label(result_str);
        // The default is unknown.gif, and the first result_strings entry equal to the result text
        // picks its own image instead. For Remove operations, Failure (6) and Success (7) move up
        // by 4, to remfail.gif (10) and remsucc.gif (11).
        Image img = result_images[UNKNOWN_IMAGE_INDEX];
        int i = 0;
        while (i<NRESULTS) {
          if (result_str.equals(result_strings[i])) {
            img = result_images[i];
            if (logEntry.getOperation().equals("Remove") && (i == 6 || i == 7))
              img = result_images[i+4];
            
            break;
          }
          i++;
        }
        Label l4 = new Label(logEntry.getDescription());
        Label l5 = new Label(logEntry.getDate());
        String machineId = logEntry.getMachineID();
        // If getMachine yields null here, the resulting exception ends the render in the catch,
        // keeping only the rows added so far.
        Label l6 = new Label(GroupsDB.getMachine(machineId).getName());
        String updateId = logEntry.getUpdateID();
        JctNode newNode = new JctNode(updateId, img); 
        // The machine ID and the entry's per-machine index are what removeRow needs to delete this
        // row from that machine's log.
        newNode.setUserData(new LogEntryIDs(machineId, logEntry.getIndex()));
        newNode.setDetailAt(0,l6);
        newNode.setDetailAt(1,l2);
        newNode.setDetailAt(2,l3);
        newNode.setDetailAt(3,l4);
        newNode.setDetailAt(4,l5);
        // Entries whose result text equals "not applicable" in any letter case stay out of the
        // view but remain in currentLogs.
        if (!result_str.equalsIgnoreCase("not applicable"))
          detailView.addNode(newNode);
        
      }
      System.out.println("UpdateLogTab.end adding nodes");

    // Repaints within 2000 ms if the tab is still showing.
    if (isShowing())
      repaint((long)2000);

    } catch (Exception e) {
      Util.log("UpdateLogTab: "+e); 
    }
  }

  /**
   * Deletes every row shown by selecting all nodes in the view and handing them to removeRow; it
   * does nothing when the tree root is part of the selection.
   */
  private void removeAllRows() {
    Hashtable uids = new Hashtable();
    Vector indexes = new Vector();

    lastNodes = (Vector)obj;
    Enumeration e = lastNodes.elements();
    JctNode root = updateTab.treeView.getRoot();
    int numChildren;
    while (e.hasMoreElements()) {
      JctNode n = (JctNode)e.nextElement();
      if (n == root) {
        return;
      } else if (n.getParent() == root) { // if a Machine
        numChildren = n.getNumChildren(); // number of updates for this machine
        for (int i=0; i<numChildren; i++) {
          JctNode childNode = (JctNode)n.getChildAt(i);
          String updateid = (String)childNode.getUserData();
          uids.put(updateid, updateid);
        }
      } else {
        String updateid = (String)n.getUserData();
        uids.put(updateid, updateid);
      }
    }

    // the rows are the entries of these updates: remove them from each machine's log
    detailView.setAllSelected(true);
    removeRow();
  }

  /**
   * Deletes the selected rows from the view and from GroupsDB, with one delMachineLog call per
   * machine. Example: selected rows (M1, 3), (M2, 0) and (M1, 5) give M1 -> [3, 5] and M2 -> [0],
   * indexes kept in selection order. Each selected node must carry the LogEntryIDs set in
   * layoutRender; an empty selection returns at once.
   */
  private void removeRow() { 
    Hashtable processedMachines = new Hashtable();
    Vector indexes = new Vector(); 

    Vector selected = detailView.getSelected();
    if (selected.isEmpty()) return;

    Enumeration e = selected.elements();
    while (e.hasMoreElements()) {
      JctNode node = (JctNode)e.nextElement();
      LogEntryIDs logEntryIds =  (LogEntryIDs)node.getUserData();
      String machineId = logEntryIds.getMachineID();
      int index = logEntryIds.getMachineEntryIndex();

      // collect the entry indexes per machine
      indexes = (Vector)processedMachines.get(machineId);
      if (indexes == null)
        indexes = new Vector();

      indexes.addElement(Integer.valueOf(index));
      // Nodes leave the view right away; the database deletions follow after the loop.
      detailView.removeNode(node);
      processedMachines.put(machineId, indexes);
    }

    Enumeration processed = processedMachines.keys();
    while (processed.hasMoreElements()) {
      String machineId = (String)processed.nextElement();
      indexes = (Vector)processedMachines.get(machineId);
      GroupsDB.delMachineLog(machineId, indexes); 
    }
    repaint(2000);
  }

  /**
   * Maps the four mode buttons to view modes (list 3, small icons 1, large icons 2, details 4),
   * then marks the old button unselected (state 1) and the new one selected (state 3); any other
   * source throws.
   */
  private void setDetailViewMode(Object source) {
    JctButton theButton = (JctButton)source; 
    if (theButton == listBt) {
      detailView.setMode(3);
    } else if (theButton == smicBt) {
      detailView.setMode(1);
    } else if (theButton == lgicBt) {
      detailView.setMode(2);
    } else if (theButton == detlBt) {
      detailView.setMode(4);
    } else {
      throw new IllegalArgumentException("ClientLogTab.setDetailViewMode");
    }
    selectedModeBt.setState(1);
    theButton.setState(3);
    selectedModeBt = theButton;
  }

  /**
   * Writes the full log to EXEPath + "cbx\" + name and then opens that file through Help.gotoPage;
   * callers must call start(), so the work runs off the event thread.
   */
  static class IRunHelp extends Thread {
    private UpdateLogTab tab;
    String url;
    IRunHelp(UpdateLogTab tab, String n) {
      this.tab = tab;
      url = new StringBuffer(String.valueOf(CommandLine.EXEPath())).append("cbx\\").append(n).toString();
    }
    public void run() {
      tab.writeLogToFile(url, FULL_LOG);
      new Help().gotoPage(url, true);
    }
  }

  /**
   * Starts itself in the constructor, so callers must not call start() again, which would throw
   * IllegalThreadStateException. After writing the file, it reports the saved path in a
   * MessageBox, then hides and disposes the box.
   */
  static class IRun extends Thread {
    private UpdateLogTab tab;
    String url; 
    IRun(UpdateLogTab tab, String n) {
      this.tab = tab;
      url = new StringBuffer(String.valueOf(CommandLine.EXEPath())).append("cbx\\").append(n).toString(); 
      start();
    }
    public void run() {
      tab.writeLogToFile(url, FULL_LOG);
      String title = NLSStrings.getString("logtab.fsaved.label", "File Saved"); 
      MessageBox msgBox = new MessageBox(
          null, 
          title, 
          new StringBuffer(String.valueOf(NLSStrings.getString("logtab.fsavedto.label", "File Saved to: "))).append(url).toString(),
          NLSStrings.getString("dialog.ok.label", "OK"), 
          -1);
      msgBox.display();
      msgBox.setVisible(false);
      msgBox.dispose();
    }
  }   

  /**
   * Dispatches by the identity of the event source. The Display item and seeAllBt both write and
   * open an HTML file, with the name prefixes Log and flog; Save writes one and reports its path.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == displayMI) {
       new IRunHelp(this, Util.uniqueFilename("Log", ".html")).start();
    } else if (evt.getSource() == saveMI) {
       new IRun(this, Util.uniqueFilename("Log", ".html")); 
    } else if (evt.getSource() == printMI) {
       Util.log("printing log....");
       printLog();
    } else if (evt.getSource() == listBt) {
       setDetailViewMode(evt.getSource());
    } else if (evt.getSource() == smicBt) {
       setDetailViewMode(evt.getSource());
    } else if (evt.getSource() == lgicBt) {
       setDetailViewMode(evt.getSource());
    } else if (evt.getSource() == detlBt) {
       setDetailViewMode(evt.getSource());
    } else if (evt.getSource() == seeAllBt) {
       new IRunHelp(this, Util.uniqueFilename("flog", ".html")).start(); 
    } else if (evt.getSource() == getNewBt) {
       // Passing lastNodes back sets renderNeeded, so new entries are fetched even though the
       // selection has not changed.
       handleTree( lastNodes);
    } else if (evt.getSource() == removeButton) {
       removeRow();
    } else if (evt.getSource() == removeAllButton) {
       removeAllRows();
    }
  }

  /**
   * Writes an HTML table of the log for the update IDs in uidsStr to filename. Unlike the view,
   * entries with a not-applicable result are written too.
   */
  void writeLogToFile(String filename, int cnt) {
    try {
      StringBuffer htmlfile = new StringBuffer(840);
      htmlfile.append("<HTML>\n<HEAD>\n"); 
      htmlfile.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="); 
      htmlfile.append(NLSStrings.getString("logtab.charset","iso-8859-1")); 
      htmlfile.append("\">\n"); 
      htmlfile.append("<TITLE>");
      htmlfile.append(NLSStrings.getString("clientschedtab.ucmwkgrp.label","Update Connector Manager Work Group")); 
      htmlfile.append("</TITLE>\n"); 
      htmlfile.append("</HEAD>\n<BODY>\n&nbsp;\n");
      htmlfile.append("<TABLE BORDER COLS=5 WIDTH=\"80%\" >\n");
      htmlfile.append("<CAPTION><B><I><FONT COLOR=\"#408080\"><FONT SIZE=+2>");
      htmlfile.append(NLSStrings.getString("clientlogtab.html.title","Update Connector Manager Log")); 
      htmlfile.append("</FONT></FONT></I></B></CAPTION>\n");

      htmlfile.append("<TR>\n<B><I><FONT COLOR=\"#3333FF\"><FONT SIZE=+1>");
      htmlfile.append("<TD>"); 
      htmlfile.append(NLSStrings.getString("logtab.update.label","Update"));
      htmlfile.append("</TD>");
      htmlfile.append("<TD>"); 
      htmlfile.append(NLSStrings.getString("logtab.machine.label","Machine"));
      htmlfile.append("</TD>");
      htmlfile.append("<TD>"); 
      htmlfile.append(NLSStrings.getString("clientlogtab.operation.label","Operation"));
      htmlfile.append("</TD>");
      htmlfile.append("<TD>"); 
      htmlfile.append(NLSStrings.getString("clientlogtab.results.label","Results"));
      htmlfile.append("</TD>");
      htmlfile.append("<TD>"); 
      htmlfile.append(NLSStrings.getString("clientlogtab.description.label","Description"));
      htmlfile.append("</TD>");
      htmlfile.append("<TD>"); 
      htmlfile.append(NLSStrings.getString("logtab.date.label","Date"));
      htmlfile.append("</TD>");
      htmlfile.append("\n"); 
      htmlfile.append("</FONT></FONT></I></B></TR>\n");

      Enumeration  e = null;
      // With cnt = FULL_LOG (1000) and a list fetched with MAX_LINES (100), the cached list is
      // reused only if it already holds at least 1000 entries; otherwise GroupsDB is queried again
      // with uidsStr and cnt.
      if (currentLogs.size() < cnt) {
        Vector v = GroupsDB.getMultipleUpdatesLog(uidsStr, cnt);
        e = v.elements();
      } else {
          e = currentLogs.elements();
      }

      while (e.hasMoreElements()) {
        LogEntry logEntry = (LogEntry)e.nextElement();
        // Every field passes through htmlEscape before it goes into a cell.
        StringBuffer line = new StringBuffer(new StringBuffer("<TD>").append(htmlEscape(logEntry.getUpdateID())).append("</TD>").toString());
        String machineId = logEntry.getMachineID();
        line.append(new StringBuffer("<TD>").append(htmlEscape(GroupsDB.getMachine(machineId).getName())).append("</TD>").toString());
        line.append(new StringBuffer("<TD>").append(htmlEscape(logEntry.getOperation())).append("</TD>").toString());
        line.append(new StringBuffer("<TD>").append(htmlEscape(logEntry.getResult())).append("</TD>").toString());
        line.append(new StringBuffer("<TD>").append(htmlEscape(logEntry.getDescription())).append("</TD>").toString());
        line.append(new StringBuffer("<TD>").append(htmlEscape(logEntry.getDate())).append("</TD>").toString());
        line.append("</TR>\n");
        htmlfile.append(line);
      }
      htmlfile.append("</TABLE>\n&nbsp;\n</BODY>\n</HTML>\n");

      FileOutputStream fos = new FileOutputStream(filename);
        PrintStream ps = new PrintStream(fos);

        ps.print(htmlfile.toString());
        ps.close();

    } catch (Exception e) {
      // Any failure while querying or writing shows a message box naming the file.
      JctMsgBox jctmsgbox = null;

      jctmsgbox = new JctMsgBox(
          WorkGroupMgrApp.getFrame(this),
          new StringBuffer("\n System error in writing to the file ' ").append(filename).append(" '.").toString(),
          NLSStrings.getString("admin.save.label", "Save"),
          WorkGroupMgrApp.getImage("gifs/Exclamation.gif"),
          1); 
      jctmsgbox.setSize(450,125);
      jctmsgbox.setResizable(false);
      jctmsgbox.setVisible(true);
    }
  }

  /**
   * Escapes the five HTML-special characters; a null input becomes the text "null" through
   * String.valueOf. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String htmlEscape(String s) {
    String text = String.valueOf(s);
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Prints the detail view onto a single page through the AWT print dialog; getPrintJob returns
   * null when the user cancels, and once a job exists it is ended whether or not a page Graphics
   * was obtained.
   */
  void printLog() { 
    PrintJob printJob=
      Toolkit.getDefaultToolkit().getPrintJob(
          WorkGroupMgrApp.getFrame(applet), 
          "Print?", 
          null);
    if (printJob == null) {
      Util.log("DBG: could not get Printjob!?!");
      return;
    }

    Graphics pg = printJob.getGraphics();
    if (pg == null) {
      Util.log("DBG: could not get Graphics!?!");
      printJob.end();
      return;
    }
    detailView.printAll(pg); 
    pg.dispose(); // flush page
    printJob.end();
  } 
}
