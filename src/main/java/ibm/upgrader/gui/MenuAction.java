/*
 * Routes every menu and toolbar command of the workgroup manager GUI to the work it starts. The
 * constructor loads localized captions, and actionPerformed matches the incoming command string
 * against them. Before matching, it classifies the first selected tree node on the current client
 * or update tab and flattens all selected nodes into a ';'-separated id string. Each command
 * branch then opens a dialog, starts a background job through UpdateThreadMgr or PoolThread, or
 * calls GroupsDB or PoolsDB directly. The helper methods turn pool or update selections into
 * de-duplicated machine ids joined in the same string form. The dType field is written just before
 * each selection dialog is built.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.JctNode;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Menu action handler class - each UI feature will
 * invoke actions in this class for GUI widget
 * processing.
 *
 */
public class MenuAction implements ActionListener {

  //local class vars
  private WorkGroupMgrApp applet = null;

  //the menu captions
  private String toolbarInsert          = null;
  /**
   * These caption fields are filled once by the constructor and serve as the keys that
   * actionPerformed compares the action command against, so a command is handled only if its
   * string equals the caption loaded here.
   */
  private String toolbarEdit            = null;
  private String toolbarDelete          = null;
  private String toolbarDiscover        = null;
  private String toolbarApply           = null;
  private String toolbarRemove          = null;
  private String toolbarSched           = null;
  private String toolbarModeList        = null;
  private String toolbarModeSmall       = null;
  private String toolbarModeLarge       = null;
  private String toolbarModeDetails     = null;
  private String toolbarProperties      = null;
  private String toolbarSelect          = null;
  private String toolbarUnselect        = null;
  private String toolbarPrint           = null;
  private String toolbarHelp            = null;
  private String menuAddMachine         = null;
  private String menuEditMachine        = null;
  private String menuDelMachine         = null;
  private String menuAddGroup           = null;
  private String menuEditGroup          = null;
  private String menuDelGroup           = null;
  private String menuAddPool            = null;
  private String menuEditPool           = null;
  private String menuDelPool            = null;
  private String menuDiscover           = null;
  private String menuApply              = null;
  private String menuRemove             = null;
  private String menuSchedDiscover      = null;
  private String menuSchedApply         = null;
  private String menuSchedRemove        = null;
  private String menuAdmin              = null;
  private String menuExit               = null;
  private String menuSwitchView         = null;
  private String menuCrePoolUp          = null;
  private String menuCreGrpMch          = null;

  //no known selection type
  private int NONE             = 0;

  //object types
  private final int CLIENTROOT = 1;
  /**
   * Selection types set by actionPerformed. 1 and 4 mark a tree root, 2 and 5 a direct child of
   * the root, and 3 and 6 anything deeper; the client tab uses the first value of each pair and
   * the update tab the second.
   */
  private final int GROUP      = 2;
  private final int MACHINE    = 3;
  private final int UPDATEROOT = 4;
  private final int POOL       = 5;
  private final int UPDATE     = 6;

  //local vars
  private int dType;

  /**
   * Constructor
   *
   * @param r the owning applet
   */
  public MenuAction(WorkGroupMgrApp r){

    //store the applet ref
    applet = r;

    //grab menu captions from NLSStrings
    toolbarInsert          = NLSStrings.getString("toolbar.insert.label","Insert");
    // The second argument is the fallback caption used when NLSStrings has no entry for the key. A
    // menu item that built its label from the same key and default will therefore produce an equal
    // command string.
    toolbarEdit            = NLSStrings.getString("toolbar.edit.label","Edit");
    toolbarDelete          = NLSStrings.getString("toolbar.delete.label","Delete");
    toolbarDiscover        = NLSStrings.getString("toolbar.discover.label","Discover");
    toolbarApply           = NLSStrings.getString("toolbar.apply.label","Apply");
    toolbarRemove          = NLSStrings.getString("toolbar.remove.label","Remove");
    toolbarSched           = NLSStrings.getString("toolbar.sched.label","Schedule");
    toolbarModeList        = NLSStrings.getString("toolbar.modelist.label","Mode List");
    toolbarModeSmall       = NLSStrings.getString("toolbar.modesmall.label","Mode Small Icons");
    toolbarModeLarge       = NLSStrings.getString("toolbar.modelarge.label","Mode Large Icons");
    toolbarModeDetails     = NLSStrings.getString("toolbar.modedetails.label","Mode Details");
    toolbarProperties      = NLSStrings.getString("toolbar.props.label","Properties");
    toolbarSelect          = NLSStrings.getString("toolbar.select.label","Select All");
    toolbarUnselect        = NLSStrings.getString("toolbar.unselect.label","Unselect All");
    toolbarPrint           = NLSStrings.getString("toolbar.print.label","Print");
    toolbarHelp            = NLSStrings.getString("toolbar.help.label","Help");
    menuAddMachine         = NLSStrings.getString("menu.addmachine.label","Add System");
    menuEditMachine        = NLSStrings.getString("menu.editmachine.label","Edit System");
    menuDelMachine         = NLSStrings.getString("menu.delmachine.label","Remove System");
    menuAddGroup           = NLSStrings.getString("menu.addgroup.label","Create Group");
    menuEditGroup          = NLSStrings.getString("menu.editgroup.label","Edit Group");
    menuDelGroup           = NLSStrings.getString("menu.delgroup.label","Remove Group");
    menuAddPool            = NLSStrings.getString("menu.addpool.label","Create Pool");
    menuEditPool           = NLSStrings.getString("menu.editpool.label","Edit Pool");
    menuDelPool            = NLSStrings.getString("menu.delpool.label","Remove Pool");
    menuDiscover           = NLSStrings.getString("menu.discovery.label","Discover Updates");
    menuApply              = NLSStrings.getString("menu.apply.label","Apply Updates");
    menuRemove             = NLSStrings.getString("menu.remove.label","Remove Updates");
    menuSchedDiscover      = NLSStrings.getString("menu.schedule.discover.label","Schedule Discovery");
    menuSchedApply         = NLSStrings.getString("menu.schedule.apply.label","Schedule Apply");
    menuSchedRemove        = NLSStrings.getString("menu.schedule.remove.label","Schedule Remove");
    menuAdmin              = NLSStrings.getString("panel.admin.label","Server Administration");
    menuExit               = NLSStrings.getString("menu.exit.label","Exit");

    // The switch-view caption is also checked in the empty-selection branch, so switching views
    // with nothing selected prints no debug line.
    menuCrePoolUp          = NLSStrings.getString("menu.crepoolup.label","Create Pool from Updates");
    menuCreGrpMch          = NLSStrings.getString("menu.cregrpmch.label","Create Group from Systems");
    menuSwitchView         = NLSStrings.getString("menu.swview.label", "Switch View");
  }

  /**
   * Handles all menu and toolbar actions.
   * All listening is done in other classes
   * and redirected to here for action processing.
   *
   */
  public void actionPerformed(ActionEvent e){

    // Per-event state: r is the tree root of the current tab, selected and parent describe the
    // first selected node, and str accumulates the selection ids that most branches pass on as
    // their payload.
    JctNode r = null;
    JctNode selected = null;
    JctNode parent = null;
    String str = "";
    int selectType = NONE;
    // Stays true unless the update tab is current; the id loop below uses it to choose between
    // user data and caption.
    boolean clientFlag = true; //Client View TRUE, Update View FALSE
    ClientTab clientTab = null;
    UpdateTab updateTab = null;
    Vector infoVec = null;
  
    // A null command only occurs in the fallback below; every later comparison assumes cmd is
    // non-null.
    String cmd = e.getActionCommand();

    //getActionCommand may return null - fall back to the menu item label
    if (cmd==null) {
      // A menu item with a shortcut is handled by its label. Any menu item without a shortcut, and
      // any non-menu source, is ignored when there is no action command.
      if (e.getSource() instanceof MenuItem) {
        MenuItem mi = (MenuItem)e.getSource();
        if (mi.getShortcut()==null) return;
        cmd = mi.getLabel();
      }
      else return;
    }

    //output action(test)
    System.out.println("DBG: MenuAction.actionPerformed: cmd=" + cmd);

    /**
     * find out which tab we are on
     */
    if (applet.wgPanel.getCurrentTabControl() instanceof ClientTab){
      //get the client tab pane reference
      clientTab = (ClientTab)applet.wgPanel.getCurrentTabControl();
      //set the tree ref
      r = clientTab.treeView.getRoot();
      //set selected vector
      infoVec = clientTab.getSelectedNodes();

      // Only the first selected node decides the selection type, but the loop after this block
      // still adds every selected node to str.
      if(infoVec.size()!=0){
        //ONLY WORRIED ABOUT FIRST SELECTED
        selected = (JctNode)infoVec.firstElement();
        //set the parent
        parent = selected.getParent();

        // Classification is by position. The node itself equal to the root means root, a parent
        // equal to the root means group, and any deeper node is a machine.
        if (selected == r){
          //ROOT
          selectType = CLIENTROOT;
        } else if (parent == r){
          //GROUP
          selectType = GROUP;
        } else {
          //MACHINE
          selectType = MACHINE;
          // The '#' prefix marks a machine list; the delete branch skips this token and the
          // scheduler branch strips it with substring(1).
          str = "#";
        }
      }
      else{
        //TODO:ERROR dialog problem w/unselected nodes
        if (!cmd.equals (menuSwitchView))
          System.out.println("DBG: no Client nodes selected?!?!?!?!");
        //currently, proceed to ROOT processing
        selectType = CLIENTROOT;
        // With nothing selected the root is treated as the selection, so root-level actions still
        // run. The id loop then adds nothing because infoVec is empty.
        selected = r;
      }
    }
    else if (applet.wgPanel.getCurrentTabControl() instanceof UpdateTab){

      //set flag
      clientFlag = false;
      //get the update tab pane reference
      updateTab = (UpdateTab)applet.wgPanel.getCurrentTabControl();
      //get the tree ref
      r = updateTab.treeView.getRoot();
      //set selected vector
      infoVec = updateTab.getSelectedNodes();

      // Same classification as the client tab. A root is the update root, a direct child of it is
      // a pool, and anything deeper is an update.
      if(infoVec.size()>0){
        //ONLY WORRIED ABOUT FIRST SELECTED
        selected = (JctNode)infoVec.firstElement();
        //set the parent
        parent = selected.getParent();

        if (selected == r){
          //ROOT
          selectType = UPDATEROOT;
        } else if (parent == r){
          //POOL
          selectType = POOL;
        } else {
          //UPDATE
          selectType = UPDATE;
        }
      }
      else{
        //TODO:ERROR dialog problem w/unselected nodes
        System.out.println("DBG: no Update nodes selected?!?!?!?!");
        //currently, proceed to ROOT processing
        selectType = UPDATEROOT;
        // As on the client tab, an empty selection falls back to the update root.
        selected = r;
      }
    } else {
      //ERROR: unknown tab
      infoVec = new Vector();
    }

    //loop enumeration of IDs
    Enumeration updSys = infoVec.elements();
    // Appends ';' plus an id for every selected node. For example, two machines with user data m1
    // and m2 give str = "#;m1;m2", and one group g1 gives ";g1".
    while(updSys.hasMoreElements()){
      JctNode node = (JctNode)updSys.nextElement();
      // A node whose caption equals the localized default-group text is added as the token "All"
      // instead of its own id.
      if (node.getCaption().equals(NLSStrings.getString("default.group.text","")))
        str = str + ";All";
      else if(clientFlag){
        str = str + ";" + (String)node.getUserData();
      }else{
        // On the update tab the caption, not the user data, becomes the id, so pool deletes and
        // pool lookups here work by pool name.
        str = str + ";" + node.getCaption(); //updates dont have userdata(pkey),use Caption 
      }
    }

    //based on menu caption take action
    if(cmd.equals(toolbarInsert)){

      // Insert means create at the level of the selection: a group under the client root, a pool
      // on the update side, or a system inside a group.
      switch(selectType){
        case CLIENTROOT:

          //Create a new group
          UpdateThreadMgr.startUpdateThread(applet, "AddGroup");
          break;

        case UPDATEROOT:

          new PoolThread(applet, "AddPool");
          break;

        case MACHINE:
        case GROUP:

          boolean pFlag = false;
          String dialogID = null; 

          //a group adds to itself, a machine adds to its parent group
          if (selectType == GROUP) parent = selected;
          // For a machine, parent is its group; for a group, parent was just set to the group
          // itself. Either way the dialog receives the group's user data as the target id.
          dialogID = (String)parent.getUserData();
          pFlag = true;

          // The dialog is shown directly on the event thread rather than through UpdateThreadMgr.
          new CreateMachineDialog(WorkGroupMgrApp.getFrame(applet), 
                                  new String(NLSStrings.getString("menu.addmachine.label","Add System")), 
                                  false, 
                                  pFlag,
                                  dialogID).show();
          break;

        case UPDATE:

          new PoolThread(applet, "AddPool");
          break;

        default:

            //ERROR: missing case
            break;
      }
    } else if(cmd.equals(toolbarEdit)){

      boolean pFlag = false;
      Object unusedDialog = null;
      String dialogID  = null; 

      // Only groups and pools have an edit dialog. pFlag is true for a group and false for a pool,
      // and str carries the selected ids to EditFolder.
      switch(selectType){
        case GROUP:

          //Edit Group-view
          dialogID = new String("Edit Group");
          pFlag = true;

          break;

        case POOL:

          dialogID = new String("Edit Pool");
          pFlag = false;

          break;

        case MACHINE:
        default:

          //no edit dialog for machines
          System.out.println("DBG: no machine edit yet!!");
          // Returning here skips the dialog for machines, roots and updates.
          return;
      }

      //don't wait for completion
      new EditFolder(WorkGroupMgrApp.getFrame(applet), dialogID, false, pFlag, str).show();

    } else if(cmd.equals(toolbarHelp) ){
      // The help page path is built from the executable's directory plus a backslash-separated
      // relative path. Any failure to open it is logged with the path and its stack trace.
      String helpPage = CommandLine.EXEPath() + "help\\index2.htm" ;
      try{
        new Help().gotoPage( helpPage, false);
      }catch(Exception exc){
        Util.log("MenuAction Help: " + helpPage);
        exc.printStackTrace();
      }
    } else if (cmd.equals(toolbarPrint)) {
      // The AWT toolkit returns null here when no print job is obtained, for example when the user
      // cancels the print dialog; nothing is printed then.
      PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(WorkGroupMgrApp.getFrame(applet), "Print?", null);
      if (pj == null) {
        Util.log("DBG: could not get Printjob!?!");
        return;
      }
      Graphics pg = pj.getGraphics();
      // The job is ended even when no Graphics is available, so it is not left open.
      if (pg == null) {
        Util.log("DBG: could not get Graphics!?!");
        pj.end();
        return;
      }

      Component comp = applet.getPanel();
      System.out.println("DBG: doing print.");
      // printAll renders the whole applet panel, including its child components, onto the page
      // graphics.
      comp.printAll( pg );
      System.out.println("DBG: doing print.");
      // The page graphics are disposed before the job is ended, which completes the page and then
      // the job.
      pg.dispose();
      pj.end();
      return;

    } else if(cmd.equals(toolbarDelete)){

      // Delete acts on the selection directly; group and machine deletes run synchronously against
      // GroupsDB, while the other cases start background jobs.
      switch(selectType){
        case GROUP:

          //Remove this Group
          Enumeration e4 = new StringTokenizer(str, ";");
          // Each ';' token of str is a selected group's id. StringTokenizer skips the empty token
          // before the leading ';', so ";g1;g2" deletes g1 and g2.
          while(e4.hasMoreElements()){
            GroupsDB.delGroup((String)e4.nextElement());
          }
          break;

        case POOL:

          Enumeration e3 = new StringTokenizer(str, ";");
          // Pool tokens are pool captions, because update-tab ids come from captions.
          while(e3.hasMoreElements()){
            PoolsDB.delPool((String)e3.nextElement());
          }
          break;

        case CLIENTROOT:

          // With the client root selected, the whole collected str is handed to a background
          // DelMachine job.
          UpdateThreadMgr.startUpdateThread(applet, "DelMachine:" + str);
          break;

        case MACHINE:

          // The machines are removed from the group that is the parent of the first selected
          // machine; every token is removed from that same group.
          String grpID = (String)parent.getUserData();

          Enumeration e2 = new StringTokenizer(str, ";");
          while(e2.hasMoreElements()){
            String mID = (String)e2.nextElement();
            // The '#' machine-list marker is the first token and is not an id.
            if ( !mID.equals("#") )
              GroupsDB.delMachine(mID, grpID);
          }

          break;

        case UPDATEROOT:
        case UPDATE:

          // On the update side a delete at root or update level starts a pool delete job with no
          // id payload.
          new PoolThread(applet, "DelPool");
          break;

        default:
          break;
      }
    } else if(cmd.equals(toolbarDiscover)){
      // For machines and groups the collected str is sent unchanged; for pools and updates it is
      // rebuilt from the machines those pools or updates apply to.
      System.out.println("DBG:sel="+selectType+",iT="+str);
      String tmpStr="";
      switch(selectType){
        case CLIENTROOT:       
        case UPDATEROOT:
        
          // Roots start no discovery.
          return;

        case MACHINE:
          break;

        case GROUP:
          break;

        case POOL:
 
          //build str from machines in that pool
          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          // The selection is read again from the update tab, then turned into machine ids. For
          // example, one pool whose updates reach m1 and m2 gives str = "#;m1;m2", the same form
          // as a machine selection.
          tmpStr = mergeHashtable(getMachinesFromPool(infoVec));
          str = "#" + tmpStr;
 
          System.out.println("MenuAction.DoUpdateDiscovery on Pool: " + str);
          break;

        case UPDATE:
 
          //build str from machines in that update
          tmpStr = mergeHashtable(getMachinesFromUpdate(infoVec));
          // For updates the machine ids come from each update's user data through PoolsDB.
          str = "#" + tmpStr;
 
          System.out.println("MenuAction.DoUpdateDiscovery on Update: " + str);
          break;

        // Reached only for NONE, when the current tab is neither the client tab nor the update
        // tab.
        default:

          //no known tab selected
          return;
      }

      //str can be a machine or a group
      UpdateThreadMgr.startUpdateThread(applet, "DoUpdateDiscovery:" + str);

    } else if(cmd.equals(menuSwitchView)){
      // Only the client tab supports switching views; on any other tab the command does nothing.
      if(clientTab!=null) clientTab.changeViews();
    } else if(cmd.equals(menuDiscover)){
      System.out.println("Menu disc");
      String title = null;
      String infoStr = null;
      // Discover opens a MachineGroupList that lets the user pick targets. title, dType and
      // infoStr vary by selection type, and str carries the candidate list.
      switch(selectType){
        case CLIENTROOT:
        case UPDATEROOT:
          return;
        case MACHINE:
          title = new String(NLSStrings.getString("menu.sysdiscfromgroup.label","Discover Updates for System"));
          // dType selects the dialog's mode. In this branch 30 is used for system-level discovery
          // and 33 for group discovery; the field keeps the last value between events.
          dType = 30;
          infoStr = (String)parent.getUserData();
          break;
        case GROUP:
          title = new String(NLSStrings.getString("menu.grpdisc.label","Discover Updates for Group"));
          dType = 33;
          // A group's parent is the root, so infoStr here is the root node's user data.
          infoStr = (String)parent.getUserData(); //needn't look at str
          break;
        case POOL:
          title = new String(new StringBuffer(NLSStrings.getString("menu.sysdiscfrompool.label","System Discovery from Pool")).append(" ").append(parent.getCaption()).toString());
          dType = 30;
          // Pool and update discoveries are scoped to the all-systems group, with str listing the
          // affected machines.
          infoStr = GroupsDB.getAllGroup().getID();
          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          str = mergeHashtable(getMachinesFromPool(infoVec));
          str = "#" + str;

          System.out.println("MenuAction.DoUpdateDiscovery on Pool: " + str);
          break;
         case UPDATE:
          title = NLSStrings.getString("menu.discup.label","Discover Updates for Applicable Systems");
          dType = 30;
          infoStr = GroupsDB.getAllGroup().getID();
          str = mergeHashtable(getMachinesFromUpdate(infoVec));
          str = "#" + str;

          System.out.println("MenuAction.DoUpdateDiscovery on Update: " + str);
          break;
        default:
          return;
      }

      //str can contain ";"'ed list of info
      MachineGroupList mgl = new MachineGroupList(WorkGroupMgrApp.getFrame(applet), title, true, dType, str, infoStr);
      // getResult is read right after show returns. An empty result starts no job; any other
      // result is sent unchanged as the discovery payload.
      mgl.show();

      System.out.println("MenuAction.MachineGroupList.getResult: " + mgl.getResult());
      if ( mgl.getResult().length() > 0 )
        UpdateThreadMgr.startUpdateThread(applet, "DoUpdateDiscovery:" + mgl.getResult()); //string comes from the dialog

    } else if(cmd.equals(toolbarApply)){
      //build str from machines in that pool
      switch(selectType){
        // Apply from the toolbar needs no user choice: a pool or update selection is expanded to
        // its machines and the job starts immediately.
        case POOL:

          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          str = mergeHashtable(getMachinesFromPool(infoVec),";");
          str = "#" + str;

          System.out.println("MenuAction.toolbarApplyUpdates on Pool: " + str);
          break;

        case UPDATE:

          str = mergeHashtable(getMachinesFromUpdate(infoVec),";");
          str = "#" + str;

          System.out.println("MenuAction.toolbarApplyUpdates on Update: " + str);
          break;

        default:

          //ERROR: incorrect action
          break;
      }

      // For any selection other than pool or update, str keeps the ids collected earlier and is
      // sent as is.
      UpdateThreadMgr.startUpdateThread(applet, "DoApplyUpdates:" + str);

    }else if(cmd.equals(menuApply)){
      //Apply applicable updates, with user select to apply targets
      String title = null;
      String infoStr = null;
      // Same dialog flow as discovery, with modes 31 for systems and 34 for groups.
      switch(selectType){
        case CLIENTROOT:
        case UPDATEROOT:
          return;
        case MACHINE:
          title = new String(NLSStrings.getString("menu.sysapplyfromgroup.label","Apply Updates to System"));
          dType = 31;
          infoStr = (String)parent.getUserData();
          break;
        case GROUP:
          title = new String(NLSStrings.getString("menu.groupapply.label","Apply Updates to Group"));
          dType = 34;
          infoStr = (String)parent.getUserData(); //needn't look at str
          break;
        case POOL:
          title = new String(new StringBuffer(NLSStrings.getString("menu.sysapplyfrompool.label","Apply Updates from Pool")).append(" ").append(parent.getCaption()).toString());
          dType = 31;
          infoStr = GroupsDB.getAllGroup().getID();
          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          str = mergeHashtable(getMachinesFromPool(infoVec));
          str = "#" + str;

          break;
        case UPDATE:
          title = NLSStrings.getString("menu.appup.label","Apply Updates for Applicable Systems");
          dType = 31;
          infoStr = GroupsDB.getAllGroup().getID();
          str = mergeHashtable(getMachinesFromUpdate(infoVec));
          str = "#" + str;

          break;
        default:
          return;
      }

      //str can contain ";"'ed list of info
      MachineGroupList mgl = new MachineGroupList(WorkGroupMgrApp.getFrame(applet), title, true, dType, str, infoStr);
      mgl.show();

      if ( mgl.getResult().length() > 0 )
        UpdateThreadMgr.startUpdateThread(applet, "DoApplyUpdates:" + mgl.getResult()); //string comes from the dialog

    } else if(cmd.equals(menuDiscover)){
      //run update discovery for the selection
      switch(selectType){
        case CLIENTROOT:
        case MACHINE:
        case UPDATEROOT:
        case POOL:
        case UPDATE:
          UpdateThreadMgr.startUpdateThread(applet, "RunUpdateDiscovery");
          break;
        case GROUP:
          UpdateThreadMgr.startUpdateThread(applet, "RunUpdateDiscovery" + str);
          break;
      }

    }else if(cmd.equals(menuSchedDiscover) || cmd.equals(menuSchedApply) || 
             cmd.equals(toolbarSched) || cmd.equals(menuSchedRemove)){
      //open the scheduler for the selected machine or group
      String schedCmd = cmd;
      // Scheduling applies only to machines (flag 11) and groups (flag 12). Those types occur only
      // on the client tab, so clientTab is non-null past the switch.
      int schedFlag = 0;
      // The owning frame is looked up from the client tab component rather than from the applet.
      Frame pFrame = WorkGroupMgrApp.getFrame(clientTab);
      Object unusedDialog = null;
      String infoStr = null;
      switch(selectType){
        case MACHINE:
          schedFlag = 11;
          // For "#;m1;m2" this gives ";m1;m2"; the tokenizer below then yields m1 first.
          infoStr = str.substring(1); //drop the leading "#"
          break;
        case GROUP:
          schedFlag = 12;
          // A group selection has no '#' prefix, so str is used as is, for example ";g1".
          infoStr = str;
          break;
        default:
          return;
      }

      //finish-setup flag for dialog
      int schedMode = 0;
      // The mode tells the dialog which job to preset: 2 for discovery, 3 for apply and 4 for
      // remove. The generic toolbar schedule command gets 0.
      if(schedCmd.equals(menuSchedDiscover)){
        schedMode = 2;
      } else if(schedCmd.equals(menuSchedApply)){
        schedMode = 3;
      } else if(schedCmd.equals(menuSchedRemove)){
          schedMode = 4;
      } else {
        //ERROR: unknown cmd
        schedMode = 0;
      }

      // Only the first id is scheduled, even when several nodes are selected. infoStr always holds
      // at least one id here because a machine or group selection added its own.
      Enumeration e1 = new StringTokenizer(infoStr, ";");
      String tgtObj = (String)e1.nextElement();

      //str can contain ";"'ed list of info
      new SchedulerDialog(pFrame, null, schedFlag, tgtObj, schedMode);
    } else if(cmd.equals(toolbarRemove)){
      //build str from machines in that pool
      switch(selectType){
        // Same expansion as toolbar apply, but the result starts a remove job.
        case POOL:

          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          str = mergeHashtable(getMachinesFromPool(infoVec),";");
          str = "#" + str;

          System.out.println("MenuAction.toolbarRemoveUpdates on Pool: " + str);
          break;

        case UPDATE:

          str = mergeHashtable(getMachinesFromUpdate(infoVec),";");
          str = "#" + str;

          System.out.println("MenuAction.toolbarRemoveUpdates on Update: " + str);
          break;

        default:

          //ERROR: incorrect action
          break;
      }

      // Other selection types send the earlier str unchanged.
      UpdateThreadMgr.startUpdateThread(applet, "DoRemoveUpdates:" + str);

    }else if(cmd.equals(menuRemove)){
      //Remove updates, with user select to apply targets
      String title = null;
      String infoStr = null;
      // Same dialog flow as discovery, with modes 32 for systems and 35 for groups.
      switch(selectType){
        case CLIENTROOT:
        case UPDATEROOT:
          return;
        case MACHINE:
          title = new String(NLSStrings.getString("menu.sysremfromgroup.label","Remove Updates from System"));
          dType = 32;
          infoStr = (String)parent.getUserData();
          break;
        case GROUP:
          title = new String(NLSStrings.getString("menu.groupremoveupds.label","Remove Updates from Group"));
          dType = 35;
          infoStr = (String)parent.getUserData(); //needn't look at str
          break;
        case POOL:
          title = new String(new StringBuffer(NLSStrings.getString("menu.sysremfrompool.label","Remove Updates from Pool")).append(" ").append(parent.getCaption()).toString());
          dType = 32;
          infoStr = GroupsDB.getAllGroup().getID();
          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          str = mergeHashtable(getMachinesFromPool(infoVec));
          str = "#" + str;

          break;
        case UPDATE:
          title = NLSStrings.getString("menu.remup.label","Remove Updates from Applicable Systems");
          dType = 32;
          infoStr = GroupsDB.getAllGroup().getID();
          str = mergeHashtable(getMachinesFromUpdate(infoVec));
          str = "#" + str;

          break;
        default:
          return;
      }

      //str can contain ";"'ed list of info
      MachineGroupList mgl = new MachineGroupList(WorkGroupMgrApp.getFrame(applet), title, true, dType, str, infoStr);
      mgl.show();

      if ( mgl.getResult().length() > 0 )
        UpdateThreadMgr.startUpdateThread(applet, "DoRemoveUpdates:" + mgl.getResult()); //string comes from the dialog

    } else if(cmd.equals(menuAddMachine)){

      boolean pFlag = false;
      Object unusedDialog = null;
      String title = null;

      //Add new machines to group or folder
      pFlag = true;
      // The title comes from the same key and default as the add-system caption.
      title = new String(NLSStrings.getString("menu.addmachine.label","Add System"));

      // A machine selection targets its parent group's id; any other selection passes the
      // collected str, such as ";g1" for a group.
      if (selectType == MACHINE) str = (String)parent.getUserData();

      //show directly, not in a thread
      new CreateMachineDialog(WorkGroupMgrApp.getFrame(applet), title, false, pFlag, str).show();


    } else if(cmd.equals(menuEditMachine)){

      //Edit machine properties (NO VIEW!)
      if (selectType != MACHINE) str = "";
      // Any selection other than machines sends an empty payload, giving the command
      // "EditMachine:".
      UpdateThreadMgr.startUpdateThread(applet, "EditMachine:" + str);

    } else if (cmd.equals(menuDelMachine)) {
      //Remove selected machines from group
      if (selectType != MACHINE) return; //only a system has a group to leave
      // The dialog runs in mode 36, with str as the machine list and the parent group's id as the
      // group to leave.
      String title = null;
      title = new String(NLSStrings.getString("menu.remsysfromgroup.label","Remove System from group"));

      //run modal, and not in a thread

      MachineGroupList mgl = new MachineGroupList(WorkGroupMgrApp.getFrame(applet), title, true, 36, str, (String)parent.getUserData() );
      // No result is read afterwards, so any removal happens inside the dialog.
      mgl.show();

    } else if (cmd.equals(menuCreGrpMch)) {

      // A new group is created from the machines reached by the selected pools or updates, in the
      // same "#;m1;m2" form used by the other machine lists.
      switch(selectType){
        case POOL:

          infoVec = updateTab.getSelectedNodes(); //need reference for Pool root
          str = mergeHashtable(getMachinesFromPool(infoVec),";");
          str = "#" + str;

          UpdateThreadMgr.startUpdateThread(applet, "AddGroup:" + str);
          break;

        case UPDATE:

          str = mergeHashtable(getMachinesFromUpdate(infoVec),";");
          str = "#" + str;

          UpdateThreadMgr.startUpdateThread(applet, "AddGroup:" + str);
          break;

        default:

          //ERROR: incorrect action
          break;
      }

    } else if (cmd.equals(menuAddGroup)) {

     // Pools and updates do nothing here; every client-side selection and NONE start an AddGroup
     // job with the collected ids.
     switch(selectType){

       case POOL:
         //no group creation from a pool
         break;
       case UPDATE:
         //no group creation from an update
         break;
       case CLIENTROOT:
       case UPDATEROOT:
       case GROUP:
       case MACHINE:
       default:

         System.out.println("DBG: going to UTM");

         UpdateThreadMgr.startUpdateThread(applet, "AddGroup:" + str);
         break;
      }
    } else if (cmd.equals(menuEditGroup)) {

      // Only a group selection opens the editor.
      if (selectType != GROUP) {
        //ERROR
        return;
      }

      boolean pFlag = true;
      Object unusedDialog = null;
      String title = null;

      //edit group properties
      pFlag = true;
      title = new String(NLSStrings.getString("menu.editgroup.label","Edit Group"));

      //show directly, not in a thread
      new EditFolder(WorkGroupMgrApp.getFrame(applet), title, false, pFlag, str).show();

    } else if (cmd.equals(menuDelGroup)) {
      //Remove selected Groups or Machines
      Object unusedDialog = null;
      String title = null;

      title = new String( NLSStrings.getString("menu.delgroup.label","Remove Group") );
      //run modal, and not in a thread

      String pID = null;
      // A parent id is passed only for a machine, giving its group; for a group the parent is the
      // root, and for the root the parent is null, so pID stays null.
      if ( (parent != r) && (parent != null) )
        pID = (String)parent.getUserData();
      // Mode 37 is used for group removal; any removal is left to the dialog, because nothing is
      // read from it afterwards.
      MachineGroupList mgl = new MachineGroupList(WorkGroupMgrApp.getFrame(applet), title, true, 37, str, pID);
      mgl.show();

      System.out.println("DBG: r we done?");

    } else if (cmd.equals(menuCrePoolUp)) {

      System.out.println("DBG: cre pool from upd ,sel="+selectType);
      Hashtable hNVP = null;
      switch(selectType){
        case CLIENTROOT:
          break;
        case GROUP:

          // The Hashtable keys de-duplicate update ids shared by several machines across all
          // selected groups.
          hNVP = new Hashtable();
          //collect the update ids of all machines in the selected groups
          infoVec = clientTab.getSelectedNodes();
          Enumeration grpNodes = infoVec.elements();
          JctNode node = null;
          Machine m = null;
          MachineUpdate meu = null;
          String updID = null;
          while( grpNodes.hasMoreElements() ) {
            node = (JctNode) grpNodes.nextElement();
            // Each selected node's user data is looked up as a group id, and the machines of that
            // group are walked.
            Enumeration machEnum = GroupsDB.getGroup( (String)(node).getUserData() ).getMachines();
            while( machEnum.hasMoreElements() ){
              Enumeration grpUps = null;
              // A failure while reading any machine's updates abandons the whole action, so no
              // pool is created from partial data.
              try {
                m = (Machine)machEnum.nextElement();
                grpUps = m.getUpdates();
              } catch(Exception e2) {
                return;
              }
              while( grpUps.hasMoreElements() ){
                meu = (MachineUpdate)grpUps.nextElement();
                updID = meu.getID();
                // Each update id is both key and value, so a repeated id overwrites itself.
                hNVP.put(updID, updID);
              }
            }
          }

          //create the pool from the collected update ids

          str = "";
          // Builds entries as a space, then the id, then ';'. For example, ids u1 and u2 give "
          // u1; u2;", in Hashtable key order. No pool job starts when no updates were found.
          Enumeration grpKeys = hNVP.keys();
          if ( grpKeys.hasMoreElements() ){
            while( grpKeys.hasMoreElements() ){
              str = str + " " + (String)grpKeys.nextElement() + ";";
            }
            new PoolThread(applet, "AddPool:" + str);
          }

          break;
        case MACHINE:

          // node, meu and updID are declared in the GROUP case; they share the switch block's
          // scope, and this case assigns each before using it.
          hNVP = new Hashtable();
          //collect the update ids of the selected machines
          infoVec = clientTab.getSelectedNodes();
          Enumeration machNodes = infoVec.elements();
          Enumeration appUps = null;

          while( machNodes.hasMoreElements() ) {
            node = (JctNode) machNodes.nextElement();
            try {
              // Each selected machine's own user data is the GroupsDB machine id; a lookup failure
              // is logged and ends the action.
              appUps = GroupsDB.getMachine( (String)(node).getUserData() ).getUpdates();
            } catch(Exception e2) {
              System.out.println("DBG: error getting machine data for " + (String)(node).getUserData());
              return;
            }
            while( appUps.hasMoreElements() ){
              meu = (MachineUpdate)appUps.nextElement();
              updID = meu.getID();
              hNVP.put(updID, updID);
            }
          }

          //create the pool from the collected update ids

          str = "";
          // Same " id;" payload format and empty-set check as the group case.
          Enumeration machKeys = hNVP.keys();
          if ( machKeys.hasMoreElements() ){
            while( machKeys.hasMoreElements() ){
              str = str + " " + (String)machKeys.nextElement() + ";";
            }
            new PoolThread(applet, "AddPool:" + str);
          }
          break;
      }

    } else if (cmd.equals(menuAddPool)) {
      System.out.println("DBG: in add pool,sel="+selectType);
      switch(selectType){
        case CLIENTROOT:
          break;
        // The update root falls through to the pool case, so both start a pool job with no
        // updates.
        case UPDATEROOT:
          //pool w/o updates
        case POOL:

          new PoolThread(applet, "AddPool");
          break;

        case UPDATE:

          //Create a new pool from the selected updates
          System.out.println("DBG: in add pool update.");
          str = "";

          // Builds " id;" entries from each selected update's user data, matching the format used
          // when creating a pool from systems.
          Enumeration updNodes = updateTab.getSelectedNodes().elements();
          while (updNodes.hasMoreElements()){
            JctNode node = (JctNode)updNodes.nextElement();
            str = str + " " + (String)node.getUserData() + ";";
          }

          new PoolThread(applet, "AddPool:" + str);
          break;
      }

    } else if (cmd.equals(menuEditPool)) {

      // Only a pool selection opens the editor; pFlag false selects the pool variant, as in the
      // toolbar edit.
      if (selectType != POOL) {
        //ERROR
        return;
      }

      boolean pFlag = false;
      Object unusedDialog = null;
      String title = null;
      //Edit a pool
      pFlag = false;
      title = NLSStrings.getString("menu.editpool.label","Edit Pool");
      //run this dialog
      new EditFolder(WorkGroupMgrApp.getFrame(applet), title, false, pFlag, str).show();

    } else if (cmd.equals(menuDelPool)) {
      // For a non-pool selection the delete job receives an empty id list.
      if (selectType != POOL) {
        str = "";
      }

      new PoolThread(applet, "DelPool:" + str);

    } else if (cmd.equals(menuAdmin)) {
      //Administrator Dialog
      new AdminDialog(WorkGroupMgrApp.getFrame(applet), applet).show();

    } else if (cmd.equals("Show Manager Log")) {
      // This command is a fixed English string rather than an NLSStrings caption. The cast
      // requires the event source to be a MenuItem, and 0 selects the manager log.
      new LogDialog(WorkGroupMgrApp.getFrame(applet), "Update Connector Manager WorkGroup Manager Log", 0, (MenuItem)e.getSource()).show();
      
    } else if (cmd.equals((String)NLSStrings.getString("panel.tour.label", "Guided Tour") )) {
      //get open URL (in TourTab)
      String u = null;
      // The tour tab may be null; u then stays null and is still handed to gotoPage, and any
      // exception is logged with the value.
      TourTab t = (TourTab)applet.getPanel().tourTab;
      if( t != null) {
        u = t.getTourURL();
      }

      try {
        new Help().gotoPage(u, false);
      } catch(Exception exc) {
        Util.log("MenuAction GT: " + u);
        exc.printStackTrace();
      }
    } else if (cmd.equals("Backup To File")) {
      // A unique .zip file name is generated first, and the backup request posts to the server
      // naming that file.
      String file = Util.uniqueFilename("cbx", ".zip");
      try {
        // The status bar is updated only when the response content is exactly "TRUE"; any other
        // reply is silent, and exceptions are only logged.
        if (Comm.httpRequestMgr("BackupData", "POST", "", file).content.equals("TRUE"))
          applet.setStatusInfo(cmd + ": " + file);
      } catch(Exception exc) {
        Util.log(exc);
      }
    } else if (cmd.equals("Restore From File")) {
      // The command string is also the dialog's title.
      new RestoreDialog(WorkGroupMgrApp.getFrame(applet), cmd, true).show();
    } else if (cmd.equals("Show GUI Log")) {
      // As with the manager log, the source must be a MenuItem; 1 selects the GUI log.
      new LogDialog(WorkGroupMgrApp.getFrame(applet), "Update Connector Manager WorkGroup GUI Log", 1, (MenuItem)e.getSource()).show();

    } else if (cmd.equals((String)NLSStrings.getString("menu.hlptop.label", "Help Topics"))) {
      // Opens the same help page as the toolbar help button.
      String helpPage = CommandLine.EXEPath() + "help\\index2.htm" ;
      try{
        new Help().gotoPage(helpPage, false);
      }catch(Exception exc){
        Util.log("MenuAction Help: " + helpPage);
        exc.printStackTrace();
      }
    } else if(cmd.equals(menuExit)) {

      //run end type stuff
      applet.stop();
      // destroy follows the stop call above, in applet lifecycle order, and System.exit then ends
      // the process regardless of any other running threads.
      applet.destroy();

      System.exit(0);
    } else {

      // Any command matching no caption or fixed string is only logged, with its event source.
      Util.log("MenuAction.actionPerformed(UNKNOWN): " + e.getSource().toString());
    }
  }

    /**
     * Maps selected pool nodes to the machines their updates apply to. Each node's caption is the
     * pool key for its update ids, and each update id yields machine ids. The returned Hashtable
     * has machine ids as both keys and values, so a machine reached through several updates
     * appears once.
     */
    public Hashtable getMachinesFromPool(Vector infoVec){
      //build list of machine ids from the updates of the pools
      Hashtable hNVP = new Hashtable();

      Enumeration poolNodes = infoVec.elements();
      JctNode node = null;
      while (poolNodes.hasMoreElements()) {
        node = (JctNode)poolNodes.nextElement();
        // The caption is used as the pool key, matching how update-tab ids are collected in
        // actionPerformed.
        Enumeration updNodes = PoolsDB.getUpdateIDs(node.getCaption());

        //check updNodes in the enum
        while (updNodes.hasMoreElements()){
          //get a list of machines
          Enumeration updEnum = PoolsDB.getMachines((String)updNodes.nextElement());
          while(updEnum.hasMoreElements()){
            String mm = (String)updEnum.nextElement();
            //add machine files to the hashtable-dups will not duplicate
            hNVP.put(mm,mm);
          }
        }
      }
      return hNVP;

    }

    /**
     * Like getMachinesFromPool, but each selected node is itself an update, looked up by its user
     * data instead of its caption.
     */
    public Hashtable getMachinesFromUpdate(Vector infoVec){
      //build list of machine ids from updates
      Hashtable hNVP = new Hashtable();

      Enumeration updNodes = infoVec.elements();
      JctNode node = null;
      while (updNodes.hasMoreElements()) {
        node = (JctNode)updNodes.nextElement();
        Enumeration updEnum = PoolsDB.getMachines((String)node.getUserData());
        while(updEnum.hasMoreElements()){
          String mm = (String)updEnum.nextElement();
          //add machine files to the hashtable-dups will not duplicate
          hNVP.put(mm,mm);
        }
      }
      return hNVP;

    }

    /**
     * Uses ';' as the delimiter, matching the separator that actionPerformed and the scheduler
     * tokenizer expect.
     */
    public String mergeHashtable(Hashtable h){
      return mergeHashtable(h, ";");
    }

    /**
     * Joins the keys in Hashtable enumeration order, with delim placed before each key. For
     * example, keys m1 and m2 with ";" give ";m1;m2". An empty table gives "", so a "#" prefix
     * added by the caller then stands alone.
     */
    public String mergeHashtable(Hashtable h,String delim){
      //compress the keys to a delimited string, each key preceded by delim
      Enumeration keys = h.keys();
      String r = "";
      while( keys.hasMoreElements() ){
        r = r + delim + keys.nextElement();
      }
      return r;
    }

}
