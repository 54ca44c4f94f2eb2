/*
 * Shows the workgroup as a tree of groups and their machines, beside a tab panel that holds apply,
 * remove, log and scheduler views for the nodes picked in that tree. initializeTree builds the
 * tree from GroupsDB, and an IGroupsAdapter registered with GroupsDB then patches the tree as
 * groups, machines and statuses change. A user's selection goes through itemStateChanged into
 * selectedNodes, and notifyTreeListeners hands it to each registered TreeListener before redrawing
 * the current subtab. Tree edits only bump refreshFlag; a RefreshTimer thread polls that counter
 * and repaints, once the static startRefresh has been called after construction. A right click
 * rebuilds the enabled state of the popup menu from what is selected.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctSplitterPanel;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctTabPanel;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.GroupsAdapter;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extends the tab control, listening to tree item events for selection and to the subtab panel for
 * tab switches.
 */
public class ClientTab extends JctTab
                       implements ItemListener, ActionListener {

	/**
	 * Owning application, which supplies the node icons, the menu listener, the status bar and one
	 * TreeListener.
	 */
	WorkGroupMgrApp applet;

	JctSplitterPanel splitterPanel;

	JctViewContainer treeView;

	JctPanel panel;

	JctTabPanel tabPanel;

	/**
	 * Root of a fixed three-level tree: its children are group nodes whose user data is the group
	 * ID string, and their children are machine nodes whose user data is the machine ID string.
	 */
	JctNode treeRoot;

	/**
	 * Anchor node of the last single selection; itemStateChanged compares the first selected node
	 * with it to pick the scan direction.
	 */
	JctNode currNode;

	/**
	 * Current selection shared with the subtabs. setSelectedNodes swaps in a new Vector, so a
	 * reference taken earlier keeps the old contents.
	 */
	Vector selectedNodes;

	/**
	 * Starts at 0, so a fresh tab scans as DOWN until itemStateChanged sets it.
	 */
	int direction;

	final static int DOWN = 0;

	final static int UP = 1;

	/**
	 * Static, so it reaches the tab's tree, popup, mode and applet only through the reference
	 * passed to its constructor.
	 */
	static class IMouseAdapter extends MouseAdapter {
		private ClientTab clientTab;
		IMouseAdapter(ClientTab co)
		{
			super();
			clientTab = co;
		}

    	/**
    	 * Hands the press to mouseReleased so that the same menu-building path runs whichever of
    	 * press or release the platform reports as the trigger.
    	 */
    	public void mousePressed(MouseEvent e) {	// the popup trigger on X11
    		if (e.isPopupTrigger()) mouseReleased(e);
    	}
    	public void mouseReleased(MouseEvent e)
    	{
    		if (e.isPopupTrigger()){
        		JctNode root = clientTab.treeView.getRoot();
        		boolean multi = false;
        		boolean group = false;
        		boolean root_b = false;
        		boolean machine = false;
        		boolean sel = false;
        		int count = 0;
        		Vector vNodes = clientTab.getSelectedNodes();
        		JctNode selectNode = null;
        		count = vNodes.size();
        		// No nodes means nothing selected; one node is a single selection; two or more set
        		// multi as well as sel.
        		switch(count){
        		    case 0:
        				sel = false;
        				break;
        			case 1:
        				sel = true;
        				break;
        			default:
        				multi = true;
        				sel = true;
        		}

				if(sel){
	        		// Only the first selected node is classified. The root sets root_b, a direct
	        		// child of the root is a group, and anything deeper is a machine.
	        		selectNode = (JctNode)vNodes.firstElement();
	        		if(selectNode == root)
	        			root_b = true;
	        		else if(selectNode.getParent() == root){
	        			group = true;
	        		}
	        		else{
	        			machine = true;
	        		}
				}

        		// These indexes follow the order in which the constructor fills the popup: 0-2
        		// group items, 3 separator, 4 pool item, then in SA mode 5 separator, 6-7 system
        		// items and 8 separator, then update items at 9-11 and schedule items at 13-15.
        		MenuItem newGroup = (MenuItem)clientTab.mGroupPopup.getItem(0);//Create group
        		MenuItem editGroup = (MenuItem)clientTab.mGroupPopup.getItem(1);
        		MenuItem removeGroup = (MenuItem)clientTab.mGroupPopup.getItem(2);
        		MenuItem newPool = (MenuItem)clientTab.mGroupPopup.getItem(4);
        		boolean sa = clientTab.szMode.equals("SA");
        		// Without SA mode the three entries 5-7 are never added, so every later index
        		// drops by 3; for example Discover sits at 9 in SA mode and at 6 otherwise.
        		int off = sa ? 0 : 3;
        		// Outside SA mode these are new items that are not in the menu, so the setEnabled
        		// calls on them below change nothing visible.
        		MenuItem newMachine = sa ? (MenuItem)clientTab.mGroupPopup.getItem(6) : new MenuItem();//Add Machine
        		MenuItem deleteMachine = sa ? (MenuItem)clientTab.mGroupPopup.getItem(7) : new MenuItem();
        		MenuItem discover = (MenuItem)clientTab.mGroupPopup.getItem(9 - off);
        		MenuItem apply = (MenuItem)clientTab.mGroupPopup.getItem(10 - off);
        		MenuItem removeUp = (MenuItem)clientTab.mGroupPopup.getItem(11 - off);
        		MenuItem scheDiscovery = (MenuItem)clientTab.mGroupPopup.getItem(13 - off);
        		MenuItem scheApply = (MenuItem)clientTab.mGroupPopup.getItem(14 - off);
        		MenuItem scheRemove = (MenuItem)clientTab.mGroupPopup.getItem(15 - off);

				// Everything is enabled first and then narrowed by the selection case, so each
				// branch only has to switch off what does not apply.
				newGroup.setEnabled(true);//Create group
				editGroup.setEnabled(true);
				// Removing a group is offered only when the root has at least one group child.
				if(root.getNumChildren() > 0)
					removeGroup.setEnabled(true);
				else
					removeGroup.setEnabled(false);
				newPool.setEnabled(true);
				newMachine.setEnabled(true);//Add Machine
				deleteMachine.setEnabled(true);
				// Main menu item 9 of the applet is switched on and off in step with deleteMachine
				// in every case below.
				clientTab.applet.enableMainMenuItem(9, true);
				discover.setEnabled(true);
				apply.setEnabled(true);
				removeUp.setEnabled(true);
				scheDiscovery.setEnabled(true);
				scheApply.setEnabled(true);
				scheRemove.setEnabled(true);

				if(sel){
					if(multi){
						newMachine.setEnabled(false);//Add Machine
					}
					// With a group first in the selection, pool creation stays on only if some
					// member machine reports pending updates.
					if(group){
						deleteMachine.setEnabled(false);
						clientTab.applet.enableMainMenuItem(9, false);
						newPool.setEnabled(false);
						Machine machineB = null;
						String mid = null;
						// Stops at the first machine with updates. For a group of A with none and
						// B with two, the loop checks A, finds B and enables the pool item. A
						// failed lookup counts as no updates.
						for(int i = 0; i < selectNode.getNumChildren(); i++){
							machineB = null;
							mid = (String)selectNode.getChildAt(i).getUserData();
							Enumeration iuNotApplied = null;
							try{
								machineB = GroupsDB.getMachine(mid);
								iuNotApplied = machineB.getUpdates();
							}
							catch(Exception ex){
							}
							if(iuNotApplied != null && iuNotApplied.hasMoreElements()){
								newPool.setEnabled(true);
								break;
							}
						}
					}
					else if(machine){
						// With a machine first, the pool item depends on that one machine's
						// updates, and the group edit and remove items are switched off.
						String mid = null;
						mid = (String)selectNode.getUserData();
						Enumeration iuNotApplied = null;
						try{
							iuNotApplied = GroupsDB.getMachine(mid).getUpdates();
						}
						catch(Exception ex){
						}
						if(iuNotApplied == null || iuNotApplied.hasMoreElements() != true){
							newPool.setEnabled(false);
						}

						editGroup.setEnabled(false);
						removeGroup.setEnabled(false);
						scheDiscovery.setEnabled(true);
						scheApply.setEnabled(true);
						scheRemove.setEnabled(true);
					}
					else{
						// Root case: only creating a group and, when groups exist, removing one
						// stay available.
						editGroup.setEnabled(false);
						if(root.getNumChildren() > 0){
							removeGroup.setEnabled(true);
						}
						else{
							removeGroup.setEnabled(false);
						}
						deleteMachine.setEnabled(false);
						clientTab.applet.enableMainMenuItem(9, false);
						newPool.setEnabled(false);
						newMachine.setEnabled(false);//Add Machine
						discover.setEnabled(false);
						apply.setEnabled(false);
						removeUp.setEnabled(false);
						scheDiscovery.setEnabled(false);
						scheApply.setEnabled(false);
						scheRemove.setEnabled(false);
					}
				}
				else{
					// With nothing selected the menu ends up the same as for the root.
					editGroup.setEnabled(false);
					if(root.getNumChildren() > 0){
						removeGroup.setEnabled(true);
					}
					else{
						removeGroup.setEnabled(false);
					}
					deleteMachine.setEnabled(false);
					clientTab.applet.enableMainMenuItem(9, false);
					newPool.setEnabled(false);
					newMachine.setEnabled(false);//Add Machine
					discover.setEnabled(false);
					apply.setEnabled(false);
					removeUp.setEnabled(false);
					scheDiscovery.setEnabled(false);
					scheApply.setEnabled(false);
					scheRemove.setEnabled(false);
				}

				// Places the menu at the click point, in the tree view's coordinates.
				clientTab.mGroupPopup.show(clientTab.treeView, e.getPoint().x, e.getPoint().y);
    		}/* end if*/
    	}
	}

	/**
	 * Collapses bursts of refresh requests into one tree repaint, working off the counter that
	 * tree edits increment.
	 */
	static class RefreshTimer extends Thread {
		private ClientTab clientTab;
		int REFRESH_FREQUENCY;
		boolean isRefreshing;
		public RefreshTimer(ClientTab ct)
		{
			clientTab = ct;
			// Poll interval in milliseconds.
			REFRESH_FREQUENCY = 1500;
			isRefreshing = false;
		}
		public void run()
		{
			// Waits ten seconds before the first poll; requests made during that time are counted
			// and handled at the first poll.
			try{ Thread.sleep(10000); }catch(Exception ex){}

			while(true)
			{
				try{
					Thread.sleep(REFRESH_FREQUENCY);
					// A single request since the last poll repaints at once. More than one starts
					// a burst, and the repaint waits for a poll that sees no new request. For
					// example, a rebuild plus three machine adds gives 4, which sets isRefreshing;
					// if the next poll sees 0 it repaints and clears the burst, and if it sees 2
					// it keeps waiting.
					if( (clientTab.refreshFlag > 0) || (isRefreshing == true) ){
						if(isRefreshing){
							if(clientTab.refreshFlag == 0){
								Util.log("DBG: CT: M: refresh="+clientTab.refreshFlag);
								clientTab.treeView.refresh();
								isRefreshing = false;
							}
						} else {
							if(clientTab.refreshFlag > 1)
								isRefreshing = true;
							else
								clientTab.treeView.refresh();
						}

						// Resets the counter after each poll that found a request or was in a
						// burst, so each count covers one interval.
						clientTab.refreshFlag = 0;
					}
				}
				catch(InterruptedException ex){}
			}
		}
	}

	/**
	 * Inner (non-static) class, so the GroupsDB callbacks edit this tab's tree, selection and
	 * refresh counter directly.
	 */
	class IGroupsAdapter extends GroupsAdapter {
		public void updateAddGroup( int option, String groupID,
									String group, String machineIDs) {
			Machine machine;
			String caption;
			// machineIDs is a semicolon-separated list; each token is trimmed before lookup.
			StringTokenizer mIDs = new StringTokenizer(machineIDs,";");
			JctNode node = new JctNode( group, applet.folder_image);
			node.setUserData(groupID);

			JctNode machineNode = null;
			int i, j;
			String sMachine;
			while(mIDs.hasMoreTokens()) {
				machine = GroupsDB.getMachine( mIDs.nextToken().trim() );
				if(currentViewIsPretty)
					caption = machine.getName();
				else
					caption = machine.getAddress();

				if( machine.isStatusUp() )
					machineNode = new JctNode( caption, applet.client_image);
				else
					machineNode = new JctNode( caption, applet.client_down_image);

				// Machine nodes carry the ID rather than the caption, so later lookups still work
				// after the view switches between names and addresses.
				machineNode.setUserData(machine.getID());
				// keep the machines sorted by name
		        for(i = 0; i < node.getNumChildren(); i++){
		            sMachine = node.getChildAt(i).getCaption();
		            if(caption.compareTo(sMachine) < 0)
		                break;
		        }
		        // Insertion sort by caption using case-sensitive compareTo. With children "a" and
		        // "c", inserting "b" stops at index 1, and an equal caption goes after the
		        // existing one.
		        node.insertChildAt(machineNode, i);

			}
			node.setExpanded(true);

			// keep the groups sorted by name
	        for(j = 0; j < treeRoot.getNumChildren(); j++){
	            sMachine = treeRoot.getChildAt(j).getCaption();
	            if(group.compareTo(sMachine) < 0)
	                break;
	        }
	        // Groups are placed with a case-sensitive comparison here, whereas initializeTree
	        // compares upper-cased names.
	        treeRoot.insertChildAt(node, j);

			refreshFlag++;
		}

		/**
		 * Finds the group by ID, renames it and marks it selected. The members list is only
		 * logged.
		 */
		public void updateEditGroup(int option, String groupID, String newName,
									String members) {
			int idx = 0;
			boolean found = false;
			int numGroups = treeRoot.getNumChildren();
			JctNode node = null;
			for (idx=0; idx<numGroups; idx++) {
				// The stored ID is trimmed but the incoming groupID is not, unlike in
				// updateDelGroup.
				if (((String)treeRoot.getChildAt(idx).getUserData()).trim().equals(
							groupID)) {
					found = true;
					node = treeRoot.getChildAt( idx);
					node.setSelected( true);
					node.setCaption( newName);
					break;
				}
			}

			Util.log("ClientTab.updateEditGroup:"+groupID+":"+newName+":"+members);
		}

		public void updateDelGroup( int option, String groupID) {
			groupID = groupID.trim();
			int idx;
			int numGroups = treeRoot.getNumChildren();
			JctNode node = null;
			boolean notify = false;
			// Before the group node is removed, it and its machine children are unselected and
			// dropped from selectedNodes; notify records whether any of them were selected.
			for (idx=0; idx<numGroups; idx++) {
				if (((String)treeRoot.getChildAt(idx).getUserData()).trim().equals(
							groupID)) {
					node = treeRoot.getChildAt( idx);
					node.setSelected( false);
					notify = selectedNodes.removeElement( node);
					for (int j = 0; j < node.getNumChildren(); j++) {
						node.getChildAt( j).setSelected( false);
						notify |= selectedNodes.removeElement( node.getChildAt( j));
					}
					treeRoot.removeChildAt( idx);
					break;
				}
			}
			// An ID that matches no group leaves the tree and selection alone while groups remain.
			// When the tree has no groups, either because the last one was just removed or because
			// it was already empty, the code goes on to the fallback selection below.
			if (treeRoot.getNumChildren() != 0 && idx == numGroups) {
				Util.log("DBG:ClientTab.updateDelGroup:"+groupID);
				return;
			}
			// If the removal emptied the selection, the root becomes the selection.
			if (selectedNodes.size() == 0) {
				treeRoot.setSelected(true);
				selectedNodes.addElement(treeRoot);
			}
			if (notify) {
				notifyTreeListeners(selectedNodes);
			}
			refreshFlag++;
		}

		public void updateAddMachine( int option, String machineID, String machName,
										String machAddress, String groupIDs) {
			Util.log("clienttab.updateAddMachine:"+option+":"+machineID+":"+machName+":"+machAddress+":"+groupIDs);
			// Options 0, -1 and -2 are ignored entirely.
			if (option == 0 || option == -1 || option == -2) {
				return;
			}

			if (!groupIDs.endsWith(";")) {
				groupIDs += ";";
			}

			Util.log("gid_list="+groupIDs);

			StringTokenizer gids = new StringTokenizer(groupIDs, ";");
			JctNode selectedNode = treeView.getSelectedNode();
			JctNode parentGroup;
			int i=0;
			boolean notify = false;
			if (selectedNode != null) {
				parentGroup = selectedNode.getParent();
			}

			while (gids.hasMoreTokens()) {
				String nextToken = gids.nextToken();
				// Each group ID is matched against the trimmed user data of the root's children.
				for (i=0; i<treeRoot.getNumChildren(); i++) {
					if (((String)treeRoot.getChildAt(i).getUserData()).trim().equals(
												nextToken.trim())) {
						break;
					}
				}
				// An unknown group ID ends the method at once: groups handled earlier in the list
				// keep the new machine, but listeners are not notified and no refresh is counted.
				if (i == treeRoot.getNumChildren()) {
					Util.log("DBG:ClientTab.updateAddMachine:"+nextToken);
					return;
				}
				JctNode mGroupNode = treeRoot.getChildAt(i);
				if (mGroupNode != null) {
					String machCaption = null;
					if( currentViewIsPretty) {
						// The caption and status come from GroupsDB by machineID, so machName and
						// machAddress are used only in the log line above.
						machCaption = GroupsDB.getMachine(machineID).getName();
					} else {
						machCaption = GroupsDB.getMachine(machineID).getAddress();
					}
		            JctNode machineNode;
					if( GroupsDB.getMachine(machineID).isStatusUp() )
						machineNode = new JctNode( machCaption, applet.client_image);
					else
						machineNode = new JctNode( machCaption, applet.client_down_image);
					machineNode.setUserData( machineID);
					int k;
					for(k=0; k<mGroupNode.getNumChildren(); k++)
					{
					    if(machCaption.compareTo(mGroupNode.getChildAt(k).getCaption())<0)
					          break;
					}

					mGroupNode.insertChildAt( machineNode, k);
					// Listeners are re-notified when a group that gained the machine is part of
					// the selection, so the subtabs see the new member.
					notify |= selectedNodes.contains( mGroupNode);
					if (!mGroupNode.isExpanded()) {
						mGroupNode.setExpanded(true);
					}
				}
			}
			if (notify) {
				notifyTreeListeners(selectedNodes);
			}
			refreshFlag++;
		}

		/**
		 * Same flow as the five-argument form, except that the machine is looked up once up front.
		 */
		public void updateAddMachine( int option, String machineID, String groupIDs) {
			Util.log("clienttab.updateAddMachine:"+option+":"+machineID+":"+groupIDs);
			if (option == 0 || option == -1 || option == -2) {
				return;
			}

			Machine machine = GroupsDB.getMachine(machineID);
			if (!groupIDs.endsWith(";")) {
				groupIDs += ";";
			}

			StringTokenizer gids = new StringTokenizer(groupIDs, ";");
			int i=0;
			boolean notify = false;
			while (gids.hasMoreTokens()) {
				String nextToken = gids.nextToken();
				for (i=0; i<treeRoot.getNumChildren(); i++) {
					if (((String)treeRoot.getChildAt(i).getUserData()).trim().equals(
												nextToken.trim())) {
						break;
					}
				}
				if (i == treeRoot.getNumChildren()) {
					return;
				}
				JctNode mGroupNode = treeRoot.getChildAt(i);
				if (mGroupNode != null) {
					String machCaption = null;
					if( currentViewIsPretty) {
						machCaption = machine.getName();
					} else {
						machCaption = machine.getAddress();
					}
		            JctNode machineNode;
					if( machine.isStatusUp() )
						machineNode = new JctNode( machCaption, applet.client_image);
					else
						machineNode = new JctNode( machCaption, applet.client_down_image);
					machineNode.setUserData( machineID);
					int k;
					for(k=0; k<mGroupNode.getNumChildren(); k++)
					{
					    if(machCaption.compareTo(mGroupNode.getChildAt(k).getCaption())<0)
					          break;
					}
					mGroupNode.insertChildAt( machineNode, k);
					notify |= selectedNodes.contains( mGroupNode);
					if (!mGroupNode.isExpanded()) {
						mGroupNode.setExpanded(true);
					}
				}
			}
			if (notify) {
				notifyTreeListeners(selectedNodes);
			}
			refreshFlag++;
		}

		public void updateEditMachine(int option, String machineID, String machName,
									  String machAddress, String groupIDs) {
		    Util.log("ClientTab.updateEditMachine:"+machName+":"+groupIDs);
			int i = 0, j;

			JctNode mGroupNode = null;

			i=0;
			j=0;
			JctNode selectedNode = treeView.getSelectedNode();
			JctNode parentGroup;
			if (selectedNode != null) {
				parentGroup = selectedNode.getParent();
			}

			// Without the break leaving only the inner loop, a machine listed in several groups
			// would be renamed in just one of them; all groups are visited.
			machineID = machineID.trim();

			for(i = 0; i < treeRoot.getNumChildren(); i++){
				mGroupNode = treeRoot.getChildAt(i);
				for(j = 0; j < mGroupNode.getNumChildren(); j++){
					// The caption is always set to machName, whichever view mode is active, and
					// the node keeps its current position among its siblings.
					if(((String)mGroupNode.getChildAt(j).getUserData()).equals(machineID)){
						mGroupNode.getChildAt(j).setCaption(machName);
						break;
					}
				}
			}
		}

		/**
		 * Removes the machine from every group that holds it and repairs the selection afterwards.
		 */
		public void updateDelMachine( int option, String machineID) {
			int i=0, j=0;
			boolean notify = false;

			JctNode mGroupNode = null;
			JctNode machineNode;

			JctNode selectedNode = treeView.getSelectedNode();
			JctNode parentGroup = null;
			// The fallback selection target starts as the parent of the tree's selected node; each
			// group the machine is removed from replaces it, and the root is used when there is
			// neither.
			if (selectedNode != null) {
				parentGroup = selectedNode.getParent();
			}

			machineID = machineID.trim();


			for(i = 0; i < treeRoot.getNumChildren(); i++){
				mGroupNode = treeRoot.getChildAt(i);
				for(j = 0; j < mGroupNode.getNumChildren(); j++){
					if(((String)mGroupNode.getChildAt(j).getUserData()).equals(machineID)){
						machineNode = mGroupNode.getChildAt(j);
						machineNode.setSelected( false);
						notify = notify | selectedNodes.removeElement( machineNode);
						notify = notify | selectedNodes.contains( mGroupNode);
						mGroupNode.removeChildAt( j);
						// notify is set if the removed node was selected or its group is in the
						// selection.
						parentGroup = mGroupNode;
						break;
					}
				}
			}

			if (parentGroup == null) {
				parentGroup = treeRoot;
			}

			// When nothing is left selected, the fallback group (or the root) is selected and
			// stored as the selection.
			if (selectedNodes.size() == 0) {
				parentGroup.setSelected(true);
				selectedNodes.addElement(parentGroup);
			}
			if (notify) {
				notifyTreeListeners(selectedNodes);
			}
			refreshFlag++;
		}

		public void updateDelMachine( int option, String machineID, String gIDs) {
			int i=0, j=0;
			boolean notify = false;

			JctNode mGroupNode = null;
			JctNode machineNode;

			JctNode selectedNode = treeView.getSelectedNode();
			JctNode parentGroup = null;
			if (selectedNode != null) {
				parentGroup = selectedNode.getParent();
			}

			machineID = machineID.trim();


			for(i = 0; i < treeRoot.getNumChildren(); i++){
				mGroupNode = treeRoot.getChildAt(i);
				// Only groups whose ID occurs in gIDs are searched. The test is indexOf, a
				// substring match, so an ID "1" is found inside "12;".
				if(gIDs.indexOf((String)mGroupNode.getUserData()) < 0) continue;
				for(j = 0; j < mGroupNode.getNumChildren(); j++){

					if(((String)mGroupNode.getChildAt(j).getUserData()).equals(machineID)){
						machineNode = mGroupNode.getChildAt(j);
						machineNode.setSelected( false);
						notify = notify | selectedNodes.removeElement( machineNode);
						notify = notify | selectedNodes.contains( mGroupNode);
						mGroupNode.removeChildAt( j);
						parentGroup = mGroupNode;
						break;
					}
				}
			}

			if (parentGroup == null) {
				parentGroup = treeRoot;
			}

			if (selectedNodes.size() == 0) {
				parentGroup.setSelected(true);
				selectedNodes.addElement(parentGroup);
			}
			if (notify) {
				notifyTreeListeners(selectedNodes);
			}
			refreshFlag++;
		}

		/**
		 * Rebuilds the whole tree, which also resets the selection to the root.
		 */
		public void updateGroups( int option, Groups groups) {
			initializeTree(treeRoot);
		}

		/**
		 * Status 1 gives the up icon; any other value gives the down icon.
		 */
		public void updateMachineStatus( int option, String machineID, int status) {
			machineID = machineID.trim();
			int i,j;
			JctNode mGroupNode;
			Machine machine = null;
			for(i = 0; i < treeRoot.getNumChildren(); i++){
				mGroupNode = treeRoot.getChildAt(i);
				for(j = 0; j < mGroupNode.getNumChildren(); j++){
					if(((String)mGroupNode.getChildAt(j).getUserData()).equals(machineID)){
						machine = GroupsDB.getMachine(machineID);
						if(status == 1)
							mGroupNode.getChildAt(j).setImage(applet.client_image);
						else
							mGroupNode.getChildAt(j).setImage(applet.client_down_image);
						break;
					}
				}
			}

			refreshFlag++;
		}

		public void updateAddMachineUpdate( int option, String machineID,
				String groupIDs, String updateID, boolean reboot,
                boolean autoreboot, boolean downloadOnly, boolean autoApply) {
			// A new update for a machine only re-sends the current selection, so the subtabs
			// reload their content.
			notifyTreeListeners(selectedNodes);
		}
	}

	BorderLayout bl = new BorderLayout();

	ClientTab.IMouseAdapter mouseAdapter;

	IGroupsAdapter groupsAdapter;

	/**
	 * TreeListeners called in registration order: apply, remove, log and scheduler subtabs, then
	 * the applet.
	 */
	private Vector listeners = new Vector();

	/**
	 * Item order matters: IMouseAdapter looks up entries by position.
	 */
	protected PopupMenu mGroupPopup;
	private String nmButtLab;
	private String rmButtLab;
	private String ngButtLab;
	private String egButtLab;
	private String rgButtLab;
	private String npButtLab;
	private String udButtLab;
	private String auButtLab;
	private String ruButtLab;
	private String sdButtLab;
	private String syButtLab;
	private String srButtLab;
	private String saButtLab;
	private String exButtLab;
	private String svButtLab;

	/**
	 * True shows machine names, false shows addresses; changeViews flips it.
	 */
	private boolean currentViewIsPretty = true;
	private String puButtLab;

	/**
	 * Tab seen on the previous actionPerformed, used to skip redraws when the tab has not changed.
	 */
	private JctTab lastCurTab;

	private ClientLogTab cltab;
	private ClientSchedTab cstab;
	private ApplyAloneTab aatab;
	private RemoveAloneTab ratab;

	// saved status bar caption
	private String lastCaption;

	/**
	 * Read from the localized strings with "SA" as default; only in SA mode does the popup get the
	 * create and remove system items.
	 */
	private String szMode;

	/**
	 * Incremented by each tree edit and cleared by RefreshTimer.
	 */
	int refreshFlag;     // counter to detect refresh requests
	/**
	 * Static: each new ClientTab replaces it, and startRefresh starts whichever timer was created
	 * last. A Thread can be started only once.
	 */
	static RefreshTimer rt;

	public ClientTab( WorkGroupMgrApp applet, String caption, Image icon,
											Dimension size) {

		super(" "+caption, icon, size);

		this.applet = applet;

		// Any exception during setup is handed to Util.fail, and the tab may then be only partly
		// built.
		try {

		nmButtLab  = NLSStrings.getString( "menu.addmachine.label", "Create System");
		rmButtLab  = NLSStrings.getString( "menu.delmachine.label", "Remove System");
		ngButtLab  = NLSStrings.getString( "menu.addgroup.label", "Create Group");
		rgButtLab  = NLSStrings.getString( "menu.delgroup.label", "Remove Group");
		npButtLab  = NLSStrings.getString( "menu.addpool.label", "Create Pool");
		udButtLab  = NLSStrings.getString( "menu.discovery.label", "Discover Updates");
		auButtLab  = NLSStrings.getString( "menu.apply.label", "Apply Updates");
		ruButtLab  = NLSStrings.getString( "menu.remove.label", "Remove Updates");
		sdButtLab  = NLSStrings.getString( "menu.schedule.discover.label", "Schedule Discovery");
		syButtLab  = NLSStrings.getString( "menu.schedule.apply.label", "Schedule Apply");
		srButtLab  = NLSStrings.getString( "menu.schedule.remove.label", "Schedule Remove");
		egButtLab  = NLSStrings.getString( "menu.editgroup.label", "Edit Group");
		puButtLab  = NLSStrings.getString( "menu.crepoolup.label", "Create Pool from Updates");
		svButtLab  = NLSStrings.getString( "menu.swview.label", "Switch View");
		setLayout( bl);

		splitterPanel = new JctSplitterPanel( 1);
		// Gives the tree pane 25 percent of the split.
		splitterPanel.setSplitterPercent( 25);
		add( splitterPanel, BorderLayout.CENTER);

		panel = new JctPanel();
		panel.setLayout(new GridLayout(1,1));

		tabPanel = new JctTabPanel();
		splitterPanel.add(panel);
		splitterPanel.add(tabPanel);
		tabPanel.setOrientation( 4);
		tabPanel.setBackground( Color.lightGray);
		// Subtab switches arrive at actionPerformed.
		tabPanel.addActionListener( this);
		// ApplyAloneTab
		Dimension tabIconSize = new Dimension(16, 16);
		Image appIcon = WorkGroupMgrApp.getImage("gifs/Apply.gif");
		aatab = new ApplyAloneTab( this.applet,
                                   NLSStrings.getString("toolbar.apply.label", "Apply"),
                                   this,
								   appIcon, tabIconSize);
		tabPanel.add( aatab);
		// Each subtab is registered as soon as it is created, so it receives selections from the
		// first notification on.
		addTreeListener( aatab);
		// RemoveAloneTab
		Image removeIcon = WorkGroupMgrApp.getImage("gifs/Remove.gif");
		ratab = new RemoveAloneTab( this.applet,
                                    NLSStrings.getString("toolbar.remove.label", "Remove"),
									this, removeIcon, tabIconSize);
		tabPanel.add( ratab);
		addTreeListener( ratab);
		// ClientLogTab
		Image logsIcon = WorkGroupMgrApp.getImage("gifs/Logs.gif");
		cltab = new ClientLogTab( this.applet, NLSStrings.getString( "clienttab.logtab.label", "Log"),
							this,logsIcon, tabIconSize);
		tabPanel.add( cltab);
		addTreeListener( cltab);
		// Scheduler tab
		Image schedIcon = WorkGroupMgrApp.getImage("gifs/Scheduler.gif");
		cstab = new ClientSchedTab( this.applet, NLSStrings.getString( "clienttab.schedtab.label", "Scheduler"),
									this, schedIcon, tabIconSize);
		tabPanel.add( cstab);
		addTreeListener( cstab);

		// initialize the client view
		treeView = new JctViewContainer( 5);
		treeView.setSelectedColor(Color.black);
		// Multi-select is enabled here, and itemStateChanged then trims selections to nodes under
		// one parent.
		treeView.setMultiSelect( true);
		panel.add(treeView);
		// add the root node
		szMode = NLSStrings.getString("cxgui.mode", "SA");
		Image depIcon = WorkGroupMgrApp.getImage( "gifs/ClientView.gif");

		treeRoot = new JctNode(NLSStrings.getString("panel.clients.label", "Client View"), depIcon);

		treeView.setRoot( treeRoot);
		treeRoot.setExpanded(true);
		// set up selection criteria
		initializeTree(treeRoot);
		treeView.addItemListener( this);
		boolean m = treeView.getMultiSelect();
		applet.setStatusTitle( NLSStrings.getString( "statusbar.tab.default.label", "Client View"));
		applet.setStatusInfo( NLSStrings.getString("statusbar.detail.default.label","Details of Clients"));

		{
			// The array and loop order below fixes the popup indexes that IMouseAdapter depends
			// on.
			String[] groupItems = { ngButtLab, egButtLab, rgButtLab };

			String[] systemItems1 = { nmButtLab, rmButtLab};
			String[] updateItems = { udButtLab, auButtLab, ruButtLab};
			String[] scheduleItems = { sdButtLab, syButtLab, srButtLab};

			mGroupPopup = new PopupMenu();
			for ( int i = 0; i < groupItems.length; i++)
				WorkGroupMgrApp.addPopupItem( mGroupPopup, groupItems[i],applet.menuListener);

			// Add New Pool update entry
			mGroupPopup.addSeparator();
			WorkGroupMgrApp.addPopupItem( mGroupPopup, puButtLab, applet.menuListener);
			if (szMode.equals("SA")) {
				mGroupPopup.addSeparator();
				for ( int i = 0; i < systemItems1.length; i++)
					WorkGroupMgrApp.addPopupItem( mGroupPopup, systemItems1[i], applet.menuListener);
		    }

			mGroupPopup.addSeparator();
			for ( int i = 0; i < updateItems.length; i++)
				WorkGroupMgrApp.addPopupItem( mGroupPopup, updateItems[i], applet.menuListener);
			mGroupPopup.addSeparator();
			for ( int i = 0; i < scheduleItems.length; i++)
				WorkGroupMgrApp.addPopupItem( mGroupPopup, scheduleItems[i], applet.menuListener);
			// Switch View
			mGroupPopup.addSeparator();
			WorkGroupMgrApp.addPopupItem( mGroupPopup, svButtLab, applet.menuListener);
			treeView.add( mGroupPopup);

		}

		mouseAdapter = new ClientTab.IMouseAdapter(this);
		treeView.addMouseListener(mouseAdapter);

		groupsAdapter = new IGroupsAdapter();
		// From here on, GroupsDB changes reach the tree through the adapter callbacks.
		GroupsDB.addGroupsListener( groupsAdapter);

		// Replaces the vector initializeTree filled with the root, so selectedNodes starts empty
		// even though the root is shown selected.
		selectedNodes = new Vector();
		addTreeListener( this.applet);

		// Created but not started; startRefresh starts it.
		rt = new RefreshTimer(this);

		// default selection
		treeView.setAllSelected( false);
		treeRoot.setSelected(true);

		}
		catch ( Exception e) {
			Util.fail(e, "ClientTab: ");
		}
	} /* end ClientTab() */

	public static void startRefresh(){
	    rt.start();
	}

	/**
	 * Listeners are never removed and duplicates are kept, so one registered twice is called
	 * twice.
	 */
	public void addTreeListener( TreeListener l) {
		listeners.addElement( l);
	}

	public void notifyTreeListeners() {
		notifyTreeListeners( getSelectedNodes());
	}

	/**
	 * Calls handleTree on each listener, then actionPerformed(null) to redraw the current subtab
	 * if it changed since the last check.
	 */
	public void notifyTreeListeners( Object selection) {
		Enumeration e = listeners.elements();
		while ( e.hasMoreElements()) {
			TreeListener l = (TreeListener)e.nextElement();
			l.handleTree( selection);
		}
		actionPerformed( null);
	}

	/**
	 * Updates components when a new tab is selected
	 */
	public void actionPerformed( ActionEvent evt) {

		JctTab source = tabPanel.getCurrentTabControl();
		// Returning here keeps repeated notifications from redrawing the same subtab.
		if ( source == lastCurTab) {
			return;
		}
		source.setTabVisible( true);
		redrawCurrentTab();
		lastCurTab = source;

	} // end actionPerformed()

	public Dimension getCurTabSize(){
		return tabPanel.getCurrentTabControl().getSize();
	}

	/**
	 * Only the four known subtab types are redrawn; any other current tab is left as is.
	 */
	public void redrawCurrentTab() {
		JctTab currTab = tabPanel.getCurrentTabControl();
		if ( currTab instanceof ClientLogTab) {
			cltab.layoutRender();
		}
		else if ( currTab instanceof ApplyAloneTab) {
			aatab.layoutRender();
		}
		else if ( currTab instanceof RemoveAloneTab) {
			ratab.layoutRender();
		}
		else if ( currTab instanceof ClientSchedTab) {
			cstab.layoutRender();
		}
	} // end redrawCurrentTab()

	/**
	 * Returns null if the tab panel throws.
	 */
	public JctTab getCurrentTab() {
		JctTab currTab = null;
		try {
			currTab = tabPanel.getCurrentTabControl();
		}
		catch ( Exception e) {
		}
		return currTab;
	} // end getCurrentTab()

    public void setCurrNode(JctNode node) {
		currNode = node;
	}

    public JctNode getCurrNode() {
		return currNode;
	}

	/**
	 * Stores the given Vector itself, so later changes to it by the caller show up in the
	 * selection.
	 */
	public void setSelectedNodes(Vector nodes) {
		selectedNodes = nodes;
	}

	public Vector getSelectedNodes() {
		return selectedNodes;
	}

	/* Tracks the nodes selected in the client tree and notifies the tree listeners. */
	public void itemStateChanged( ItemEvent evt) {
		JctNode selectedNode;
		try {
			// Events from other sources are ignored.
			if (evt.getSource() != treeView) {
				return;
			}
			boolean multi = false;
			JctNode node = null;
			Vector machines = new Vector();
			selectedNode = (JctNode)evt.getItem();

			// Clicking the root stores and broadcasts an empty selection rather than one holding
			// the root. The status shows the group count, for example "Client View contains 3
			// groups" with the default strings.
			if (selectedNode == treeRoot) {
				setSelectedNodes(machines);
				notifyTreeListeners(machines);
				lastCaption = treeRoot.getCaption();
				applet.setStatusInfo(
					NLSStrings.getString("statusbar.detail.cvcontents", "Client View contains")
					+" "+selectedNode.getNumChildren()+" "+
					NLSStrings.getString("clienttab.groups.label", "groups"));
					return;
			}

			//Selecting or deselecting machines
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				// The tree's full current selection is read, not just the node in the event.
				node = treeView.getLastSelected();
				machines = treeView.getSelected();
				// A lone selection is stored at once and the apply subtab is updated directly,
				// before the broader handling below.
				if (machines.size() == 1) { // new selection only
					String lastCaption = "";
					try{
						lastCaption = (String)node.getUserData();
					}
					catch (Exception e){
					}
					setSelectedNodes( machines);
					JctNode temp = (JctNode)machines.elementAt(0);
					temp.setSelected( true);
                    aatab.handleTree( machines);
				}
				// The trimming below runs only when the event's node is the tree's current
				// selected node.
				if (multi || selectedNode == treeView.getSelectedNode()) {
					Vector nodes = new Vector();
					JctNode treenode = treeView.getLastSelected();
					// If the first selected node is the anchor, the selection grew downward from
					// it; otherwise it grew upward.
					if (!multi) {
						try{
							treenode = (JctNode)machines.firstElement();
							if (treenode == currNode) {
								direction = DOWN;
							}
							else {
								direction = UP;
							}
						}
						catch (Exception e){
						}
					}
					JctNode parent;
					int numNodes = machines.size();
					// The selection is cut to one run of nodes under a single parent. DOWN with
					// [m1 in g1, m2 in g2, m3 in g2] starts at m3, collects m3 and m2, and stops
					// at m1; UP walks forward from the first node instead.
					if (direction == UP) {
						treenode = (JctNode)machines.firstElement();
						parent = treenode.getParent();
						for (int k = 0; k < numNodes; k++) {
							JctNode member = (JctNode)machines.elementAt(k);
							if (member.getParent() != parent) {
								break;
							}
							nodes.addElement(member);
						}
					}
					else {
						treenode = (JctNode)machines.lastElement();
						parent = treenode.getParent();
						for (int k = numNodes - 1; k >= 0; k--) {
							JctNode member = (JctNode)machines.elementAt(k);
							if (member.getParent() != parent) {
								break;
							}
							nodes.addElement(member);
						}
					}
					// A single node becomes the whole selection and the new anchor.
					if (machines.size() == 1) {
						// new selection only
						nodes = new Vector();
						nodes.addElement(treenode);
						setSelectedNodes( nodes);
						setCurrNode(treenode);
					}
					if (multi) {
						// new selection in same folder
						nodes= treeView.getSelected();
						nodes.addElement( node);
						JctNode folderNode = node.getParent();
						Enumeration selMachines = treeView.getSelected().elements();
						while (selMachines.hasMoreElements()) {
							JctNode selMachine = (JctNode)selMachines.nextElement();
							if (selMachine.getParent() != folderNode) {
								selMachine.setSelected( false);
								nodes.removeElement( selMachine);
							}
						}
						setSelectedNodes( nodes);
						setCurrNode( node);
					}
					else {
						// deselect all but lowest-level selections
						Enumeration e = nodes.elements();
						// Clears every tree highlight, then reselects only the kept run, so the
						// display matches what listeners receive.
						treeView.setAllSelected( false);
						while (e.hasMoreElements()) {
							JctNode node2 = (JctNode)e.nextElement();
							node2.setSelected( true);
						}
					}
					// Stores the trimmed selection and broadcasts it to every listener.
					setSelectedNodes(nodes);
					notifyTreeListeners(nodes);
				} /* end if */
			}
			else if (evt.getStateChange() == ItemEvent.DESELECTED) {
				// Deselection removes the node from the tree's selection without notifying
				// listeners, so subtabs keep the previous content until the next selection.
				machines = treeView.getSelected();
				machines.removeElement(selectedNode);
				setSelectedNodes(machines);
			} else {
				Util.log("ClientTab.itemStateChanged??:"+evt.getSource().toString()+"::"+evt.getItem().toString()+"::"+Integer.toString(evt.getStateChange()));
			}
		} /* end try */
		catch (Exception e) {
			// Any exception is logged and swallowed, and the selection may then be partly updated.
			Util.log("DBG: error in selection="+e.toString());
		}
	} /* end itemStateChanged() */

	/**
	 * Debug helper that logs the caption of each node the tree marks as selected.
	 */
	void printSelections() {
		Enumeration selections = treeView.getSelected().elements();
		Util.log("treeView.selected:");
		while ( selections.hasMoreElements()) {
			JctNode t = (JctNode) selections.nextElement();
			Util.log( t.getCaption()+" ");
		}
	}

	/**
	 * Synchronized, and it disables the tree view while rebuilding so the user cannot select nodes
	 * that are being replaced.
	 */
	public synchronized void initializeTree( JctNode rootNode) {

		MachineGroup mGrp = null;
		Machine mClient = null;
		JctNode mGroupNode, mClientNode;

		int i;

		treeView.setEnabled(false);
		// Clears treeRoot whatever node is passed in; the callers in this file pass treeRoot, so
		// the positions counted below and the inserts refer to the same node.
		treeRoot.removeAllChildren();
		// With an empty database the tree is left with the root only, and the selection, listeners
		// and refresh counter are not touched.
		if (GroupsDB.isEmpty() ) {
			treeView.setEnabled(true);
			return;
		}

		Enumeration mGroups = GroupsDB.getGroups();

		while (mGroups.hasMoreElements() ) {
		    mGrp = (MachineGroup)mGroups.nextElement();
			// The group whose ID is "All" in any letter case is left out of the tree.
			if(mGrp.getID().equalsIgnoreCase("All"))
			    continue;
			mGroupNode = new JctNode( mGrp.getName(), applet.folder_image);
		    mGroupNode.setUserData(mGrp.getID());
		    //add sort
			for(i = 0; i < treeRoot.getNumChildren(); i++){
	        	// Groups are ordered case-insensitively by name, so "alpha" comes before "Beta".
	        	if(mGrp.getName().toUpperCase().compareTo(treeRoot.getChildAt(i).getCaption().toUpperCase()) < 0)
		        	break;
		    }
			rootNode.insertChildAt( mGroupNode, i);
			Enumeration machines = mGrp.getMachines();
		    while ( machines.hasMoreElements()) {
				String caption;
		        mClient = (Machine)machines.nextElement();

				if( currentViewIsPretty)
		        	caption = mClient.getName();
				else
			       	caption = mClient.getAddress();
		        if( mClient.isStatusUp() )
		        	mClientNode = new JctNode( caption, applet.client_image);
		       	else
		        	mClientNode = new JctNode( caption, applet.client_down_image);

				//sort client based on caption
				mClientNode.setUserData(mClient.getID());
				mClientNode.setCaptionColor( Color.black);
		    	int j;
				// Machines inside a group are ordered by case-sensitive caption, the same rule the
				// adapter uses when it inserts machines later.
				for(j = 0; j < mGroupNode.getNumChildren(); j++){
	            	String sMClient = mGroupNode.getChildAt(j).getCaption();
		            if(caption.compareTo(sMClient) < 0 )
	                	break;
		        }
				mGroupNode.insertChildAt( mClientNode, j);
			} /* end while */

		} /* end while */
		// A rebuild always resets the selection to the root and broadcasts it.
		selectedNodes = new Vector();
		selectedNodes.addElement(treeRoot);
		treeRoot.setSelected(true);
		lastCaption = treeRoot.getCaption();
		notifyTreeListeners(selectedNodes);

		treeView.setEnabled(true);
		refreshFlag++;
	}

	/**
	 * Maps the name equal to the localized "default.group.text" string to the internal ID "All";
	 * every other name is returned unchanged.
	 */
	String getInternalCaption( String name) {
		if ( name.equals(NLSStrings.getString("default.group.text", ""))) {
			return "All";
		}
		else {
			return name;
		}
	} /* end getInternalCaption() */

	/**
	 * Switches every machine caption between name and address, then flips the mode flag.
	 */
	public void changeViews() {
		// Refill the content
		JctNode node = treeRoot;
		int gNum = node.getNumChildren();
		int cNum;
		for(int i = 0; i < gNum; i++){
			JctNode gnode = node.getChildAt(i);
			cNum = gnode.getNumChildren();
			for(int j = 0; j < cNum; j++){
				JctNode cnode = gnode.getChildAt(j);
				String id = (String)cnode.getUserData();
				// The flag is read before it is toggled, so while names are showing (true) the
				// captions become addresses. Siblings are not re-sorted under the new captions.
				if( currentViewIsPretty) {
					cnode.setCaption(GroupsDB.getMachine(id).getAddress());
				} else {
					cnode.setCaption(GroupsDB.getMachine(id).getName());
				}
			}
		}
		//Toggle the view
		if( currentViewIsPretty )
			currentViewIsPretty = false;
		else
			currentViewIsPretty = true;
		// One request is counted for the whole pass, so RefreshTimer repaints once rather than
		// once per node.
		refreshFlag++;
	}
}
