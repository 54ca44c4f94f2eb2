/*
 * Shows pools and their updates as a two-level tree: a root node, one child per pool sorted by
 * caption, and under each pool one child per update, captioned with the update text and holding
 * the update ID as user data. The constructor builds a split view with the tree beside a tab panel
 * of three summary and log tabs, registers those tabs and the application as tree listeners, and
 * subscribes to PoolsDB changes. Tree selection events go through itemStateChanged, which narrows
 * the selection to nodes sharing one parent, stores it in selectedNodes and pushes it to every
 * listener through notifyTreeListeners. PoolsListener callbacks either patch the tree in place or
 * rebuild it from PoolsDB through initializeTree, and renotify listeners when the selection was
 * touched. A right-click popup enables its items by whether the first selected node is the root, a
 * pool or an update.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctButtonGroup;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctSplitterPanel;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctTabPanel;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.Pools;
import ibm.upgrader.workgroup.PoolsDB;
import ibm.upgrader.workgroup.PoolsListener;

import java.awt.BorderLayout;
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
 * Acts as its own ItemListener for the tree, PoolsListener for database changes and ActionListener
 * for tab switches; all three are registered in the constructor.
 */
public class UpdateTab extends JctTab
    implements ItemListener, PoolsListener, ActionListener
{
    BorderLayout     bl           =  new BorderLayout();
    // Application where this is to be added to
        WorkGroupMgrApp applet;

    JctSplitterPanel splitterPanel;
    JctViewContainer treeView;
    JctPanel         panel;
    JctTabPanel      tabPanel;
    JctButtonGroup   bg;
    JctButton        addMach, delMach, addPool, editPool, delPool;
    /**
     * currNode holds the last node chosen alone in itemStateChanged; the next event compares the
     * first selected node against it to pick the direction.
     */
    JctNode          currNode,
                     treeRoot;
    
    /**
     * Selection handed to listeners: itemStateChanged stores an empty vector when the root is
     * clicked, while initializeTree and the delete handlers put treeRoot itself into it.
     */
    Vector           selectedNodes;
    /**
     * Set in itemStateChanged; decides from which end of the selection the run of same-parent
     * nodes is collected.
     */
    int              direction;
    static final int DOWN = 0,
                     UP   = 1;
    

    // Tree listeners
    private Vector listeners = new Vector();

    ////////////////////////////////////////////////////////
    //  Build the tree
    public UpdateTab(WorkGroupMgrApp app, String label, Image image, Dimension dim)
    {
        super(" "+label,image,dim);

        //////////////////////////////////////////////////
        //  Set some defaults
        applet = app;

        // All setup runs inside one try, and any exception goes to Util.fail, so a failure part
        // way leaves the later widgets, tabs and listeners unset.
        try {
            // Each label is looked up by key with an English fallback; the popup items built below
            // use these same strings as their captions.
            npButtLab 	= NLSStrings.getString("menu.addpool.label",	"Create Pool");
            epButtLab 	= NLSStrings.getString("menu.editpool.label",	"Edit Pool");
            rpButtLab 	= NLSStrings.getString("menu.delpool.label",    "Remove Pool");
            ngButtLab 	= NLSStrings.getString("menu.addgroup.label",   "Create Group");
            udButtLab 	= NLSStrings.getString("menu.discovery.label",  "Discover Updates");
            auButtLab 	= NLSStrings.getString("menu.apply.label",      "Apply Updates");
            ruButtLab 	= NLSStrings.getString("menu.remove.label",     "Remove Updates");
            gmButtLab 	= NLSStrings.getString("menu.cregrpmch.label",     "Create Group from Machines");

            //////////////////////////////////////////////////
            //  Create tree container and set up treeview
            setLayout(bl);
            splitterPanel = new JctSplitterPanel(1);
            splitterPanel.setSplitterPercent(25);
            add(splitterPanel,"Center");
    
            // Instantiate the panel class
            panel   = new JctPanel();
            // A 1x1 GridLayout makes the single child, treeView, fill the whole panel.
            panel.setLayout(new GridLayout(1,1));
    
            tabPanel = new JctTabPanel();
            splitterPanel.add(panel);
            splitterPanel.add(tabPanel);
            tabPanel.setOrientation(4);
            tabPanel.setBackground(java.awt.Color.lightGray);
            
            // Add tab for Updates Apply Summary
            Image tabImg  = applet.getImage("gifs/Apply.gif");
            // Each of the three tabs receives this UpdateTab and is registered as a tree listener,
            // so it gets every selection change; listeners are called in the order they are added
            // here.
            uast = new UpdateApplySummTab(applet, 
            								NLSStrings.getString("logtab.apply.label","Apply"),
                    						this, tabImg,
                    						new Dimension(16,16));
            
            tabPanel.add(uast);
            addTreeListener(uast);
            
            // Add tab for Updates Removal Summary
            tabImg  = applet.getImage("gifs/Remove.gif");
            urst = new UpdateRemoveSummTab(applet, 
            								NLSStrings.getString("logtab.remove.label","Remove"),
                    						this, tabImg,
                    						new Dimension(16,16));
            
            tabPanel.add(urst);
            addTreeListener(urst);
            
            // Add tab for Logs
            tabImg  = applet.getImage("gifs/Logs.gif");
            ulTab = new UpdateLogTab(applet, 
            						NLSStrings.getString("updatetab.logtab.label","Logs"),
            						this, tabImg,
            						new Dimension(16, 16));
            tabPanel.add(ulTab);
            addTreeListener(ulTab);
            
            // Add a treeView to panel
            treeView = new JctViewContainer(5);
            treeView.setSelectedColor(java.awt.Color.black);
            treeView.setSelectedColor(java.awt.Color.black);
            // Multi-select is what lets the selection vectors read in itemStateChanged and in the
            // popup handler hold more than one node.
            treeView.setMultiSelect(true);
            panel.add(treeView);
        
            // Add root to treeView
            Image treeImg  = applet.getImage("gifs/UpdateView.gif");
            treeRoot = new JctNode(NLSStrings.getString("panel.updates.label","Update View"),treeImg);
            treeView.setRoot(treeRoot);
            treeRoot.setExpanded(true);
        
            // The tree is built before the item listener and the PoolsDB listener are attached;
            // its notification reaches the three tabs already registered but not the applet, which
            // is added further down.
            initializeTree(treeRoot);

            // Add a listener for the treeView
            treeView.addItemListener(this);

            // Add itself as a PoolsListener to listen for changes in the PoolsDB
            PoolsDB.addPoolsListener(this);

            // Item positions matter: IMouseAdapter reads items 0 to 2 as create, edit and remove
            // pool, 4 as group from machines and 6 to 8 as the update actions, with separators at
            // 3 and 5, so reordering here must be matched there.
            String[] runPopup = {
            	npButtLab,
            	epButtLab,
            	rpButtLab
            };
            
            // Add an extra popup menu for selecting tree nodes
            mPoolPopup = new PopupMenu();
            for (int i = 0; i < runPopup.length; i++) {
                WorkGroupMgrApp.addPopupItem(mPoolPopup, runPopup[i], applet.menuListener);
            }
            
            mPoolPopup.addSeparator();
            WorkGroupMgrApp.addPopupItem(mPoolPopup, gmButtLab, applet.menuListener);
            mPoolPopup.addSeparator();
            
            String[] UpdPopup = {
                udButtLab,
                auButtLab,
                ruButtLab            	
            };
            
            for (int i = 0; i < UpdPopup.length; i++) {
                WorkGroupMgrApp.addPopupItem(mPoolPopup, UpdPopup[i], applet.menuListener);
            }
            
            // Add it to the tree view
            treeView.add(mPoolPopup);

    		// add tabPane listener
    		tabPanel.addActionListener(this);

    		// add listener to handle right mouse button pressed action on nodes
    		UpdateTab.IMouseAdapter mylist = new UpdateTab.IMouseAdapter(this);
    		treeView.addMouseListener(mylist);

            // Initialize Vector of selected nodes
            selectedNodes = new Vector();
            
            // Add the applet as TreeListener 
            addTreeListener(applet);

            // Done last, once every listener is in place; selectedNodes is now the fresh empty
            // vector set just above, which replaces the one initializeTree filled.
            treeView.setAllSelected(false);
            treeRoot.setSelected(true);

        } catch (Exception e) { Util.fail(e,"UpdateTab: "); }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Popup listener on the tree component
    static class IMouseAdapter extends MouseAdapter {
    	/**
    	 * Back-reference given to the constructor; used to reach treeView and mPoolPopup.
    	 */
    	private UpdateTab  tab;

    	/**
    	 * On platforms that flag the popup trigger on press rather than release, the press is
    	 * handed to mouseReleased, which does all the work.
    	 */
    	public void mousePressed(MouseEvent e) {	// the popup trigger on X11
    		if (e.isPopupTrigger()) mouseReleased(e);
    	}
    	public void mouseReleased(MouseEvent e) {
        	if (e.isPopupTrigger()) {
  
        		// Classification uses only the first selected node: the root, a direct child of
        		// the root (a pool), or anything deeper (an update); other nodes in a mixed
        		// selection do not change which items are enabled.
        		boolean bSmthg = false, bPool = false, bUpdate = false, bRoot = false;
				Vector selecteds = tab.treeView.getSelected();
				// Only zero versus non-zero matters; every non-empty selection sets bSmthg.
				switch(selecteds.size()) {		
					case 0: bSmthg = false; break;
					case 1: bSmthg = true; break;
					default: {
							bSmthg = true;
        				}
        		}

        		if (bSmthg) {
    				JctNode firstSel = (JctNode) selecteds.firstElement();
        	    	JctNode root = tab.treeView.getRoot();
        			
        	    	if (firstSel == root) 
        	    		bRoot = true;
        			else
        				if (firstSel.getParent() == root)
        					bPool = true;
        				else
        					bUpdate = true;
        		}

        		if (bSmthg)
        			System.out.println("DBG: smthg.");
        		else
        			System.out.println("DBG: nothing??");
        		if (bPool)
        			System.out.println("DBG: pool.");
        		if (bUpdate)
        			System.out.println("DBG: update.");
        		
        		// Indexes 3 and 5 are the separators added in the constructor, so they are
        		// skipped.
        		MenuItem menuCP  = tab.mPoolPopup.getItem(0);
        		MenuItem menuEP  = tab.mPoolPopup.getItem(1);
        		MenuItem menuRP  = tab.mPoolPopup.getItem(2);

        		MenuItem menuGRP = tab.mPoolPopup.getItem(4);

        		MenuItem menuUD  = tab.mPoolPopup.getItem(6);
        		MenuItem menuAU  = tab.mPoolPopup.getItem(7);
        		MenuItem menuRU  = tab.mPoolPopup.getItem(8);

        		// First reset possibly disabled items
        		menuCP.setEnabled(true);
        		menuEP.setEnabled(true);
        		menuRP.setEnabled(true);
                
        		menuGRP.setEnabled(true);
                
        		menuUD.setEnabled(true);
        		menuAU.setEnabled(true);
        		menuRU.setEnabled(true);

				// For example, an update first in the selection disables only edit and remove
				// pool; a pool disables the three update actions; the root disables group, edit
				// and remove pool; an empty selection disables only the group item.
				if (bSmthg) {
					if (bUpdate) {
						menuEP.setEnabled(false);
						menuRP.setEnabled(false);						
					}
					else {
						if (bPool) {
							menuUD.setEnabled(false);
							menuAU.setEnabled(false);
							menuRU.setEnabled(false);
						} else
							if (bRoot) {
								System.out.println("DBG: root found.");
								menuGRP.setEnabled(false);
								menuEP.setEnabled(false);
								menuRP.setEnabled(false);
							}
						}				
				}
				else
					menuGRP.setEnabled(false);
         		        		
        		// Shown at the click position relative to treeView, the component the popup was
        		// added to.
        		tab.mPoolPopup.show(tab.treeView, e.getPoint().x, e.getPoint().y);
        	}
    	}
    	
   		IMouseAdapter (UpdateTab tab){
        	super();
        	this.tab = tab;
    	}
	}

    //////////////////////////////////////////////////////////
    // Add a consumer to the list of Update Tree Listeners
    public void addTreeListener(TreeListener treeListener) {
       // No duplicate check: a listener added twice is called twice per notification.
       listeners.addElement(treeListener);
    }

    //////////////////////////////////////////////////////////////////
    // Pass currently selected node on to all our listeners
    public void notifyTreeListeners() {
        // Passes the stored vector itself, so every listener receives the same object this tab
        // holds.
        notifyTreeListeners(getSelectedNodes());
    }

    //////////////////////////////////////////////////////////////////
    // Pass selectedNodes on to all listeners
    public void notifyTreeListeners(Object selectedNodes) {
        // Listeners run in registration order, and each element must be a TreeListener or the cast
        // throws; the tree is refreshed only after all have run.
        Enumeration nodeListeners = listeners.elements();
        while (nodeListeners.hasMoreElements()) {
            ((TreeListener)nodeListeners.nextElement()).handleTree(selectedNodes);
        }
        // Make sure we are refreshed at the end
        treeView.refresh();
    }


    /////////////////////////////////////////////////////////////////
    // Don't load any tabs until people actually view them
    private JctTab lastCurTab;

    /**
     * Clicking the tab that is already current does nothing because lastCurTab still holds it;
     * lastCurTab starts null, so the first event always goes through, making the tab visible and
     * laying it out.
     */
    public void actionPerformed(ActionEvent ev) {
        JctTab tab = tabPanel.getCurrentTabControl();
        if (tab == lastCurTab)
            return;

        tab.setTabVisible(true);

        redrawCurrentTab();

        lastCurTab = tab;

    }

    // Redraw the current tab
    public void redrawCurrentTab() {
        // Dispatches on the runtime type of the current tab; each of the three types maps to the
        // one field of that type.
        JctTab tab = tabPanel.getCurrentTabControl();
        if (tab instanceof UpdateLogTab)
            ulTab.layoutRender();
        else if (tab instanceof UpdateApplySummTab)
        	uast.layoutRender();
        else if (tab instanceof UpdateRemoveSummTab)
        	urst.layoutRender();
    }

    // Get size of current Tab
    public Dimension getCurTabSize() {
        // Unlike getCurrentTab, any exception from the tab panel reaches the caller here.
        return tabPanel.getCurrentTabControl().getSize();
    }

    // Get or set information about the tabs
    public JctTab getCurrentTab() {
        JctTab tab = null;
        // Returns null when the tab panel throws.
        try {
   	         tab = tabPanel.getCurrentTabControl();
        } catch (Exception e) { }
        return tab;
    }

    //////////////////////////////////////////////////////////////
    // Set or get the current node
    public void setCurrNode(JctNode the_node) { currNode = the_node; }
    public JctNode getCurrNode() { return currNode; }

    //////////////////////////////////////////////////////////////
    // Get the current selections
    public void setSelectedNodes(Vector s_nodes) 
    {
        // Only stores the vector; callers call notifyTreeListeners themselves when listeners must
        // learn of it.
        selectedNodes = s_nodes;
    }

    public Vector getSelectedNodes()
    {
        return selectedNodes;
    }

    private String npButtLab;
    private String epButtLab;
    private String rpButtLab;

    private String ngButtLab;
    private String udButtLab;
    private String auButtLab;
    private String ruButtLab;

    private String gmButtLab;
    
    // Popup Menu on tree nodes
    protected PopupMenu mPoolPopup;

    /**
     * Set to the root caption when the root is selected or the tree is rebuilt.
     */
    private String lastCaption;
    private UpdateLogTab ulTab;
    private UpdateApplySummTab uast;
    private UpdateRemoveSummTab urst;

    ///////////////////////////////////////////////////////////
    //  itemStateChanged
    //  This treats the case of up to 3 levels deep.
    //  If the selected item has changed while going down the
    //  tree, we respond with a listing of that item.  If the
    //  item has changed while going up the tree, then the
    //  sibling is returned, not the ancestors.
    //  If the item has switched levels up and down, then the
    //  new item is returned (as if going down, but with the
    //  exception of shift-selection).
    public void itemStateChanged(ItemEvent the_event) {
        try {
            // shiftsel stays false throughout this method, so the non-shift paths below are the
            // ones taken.
            boolean shiftsel = false;
            // Get newly selected item
            JctNode the_item = (JctNode)the_event.getItem();

            System.out.println("UpdateTab.itemStateChanged: "+the_item);
            //////////////////////////////////////////
            //  A direction has switched at this node
            //  so notify a sibling node has been clicked
            Vector selectedNodes = new Vector();
            // Clicking the root stores and sends an empty vector, then switches the applet
            // toolbar, and returns before any of the parent-matching logic.
            if (the_item == treeRoot) {
            	lastCaption  = treeRoot.getCaption();
                setSelectedNodes(selectedNodes);
                notifyTreeListeners(selectedNodes);                
                applet.toolbarEnable(false); applet.toolbarInsertOn();
                return;
            }

            // Only SELECTED events from treeView go through the main path below.
            if (the_event.getSource() == treeView && the_event.getStateChange() == ItemEvent.SELECTED) {

            	JctNode lastSel = treeView.getLastSelected();
            	Vector selections = treeView.getSelected();
            	// For a single selection the tree's vector is stored and handed straight to the
            	// apply summary tab; that tab is also a registered listener, so it is called again
            	// by the notification at the end.
            	if (selections.size() == 1) {
            		String newCaption = "";
            		try {
            			newCaption = lastSel.getCaption();
            		} catch (Exception e) {}
            		
            		selectedNodes.addElement(lastSel);
                    setSelectedNodes(selections);
                    ((JctNode)selections.elementAt(0)).setSelected(true);
                    uast.handleTree(selections);
            	}
            			// Process otherwise
            	if (!shiftsel) {
            		// Only the event for the tree's current selected node goes on; events for
            		// other nodes end here.
            		if (the_item != treeView.getSelectedNode()) {
            			return;
            		}
            	}
            	
            			// Create temporary vector and check which item was last
            			// selected
            	Vector selected = new Vector();
            	JctNode first_item = treeView.getLastSelected();
            	JctNode last_item = null;
            	// If the first selected node is the one chosen alone last time, the walk goes
            	// DOWN, otherwise UP; an empty selection throws inside the try and leaves
            	// direction unchanged.
            	try {
            				// Find out where we were before
            		if ((JctNode)selections.firstElement() == currNode)
            			direction = DOWN;
            		else
            			direction = UP;
            	} catch (Exception e) {}
            	// UP walks forward from the first selected node and DOWN backward from the last,
            	// collecting nodes until one has a different parent. Example: selection [P1/u1,
            	// P1/u2, P2/u3]: UP collects u1, u2 and stops at u3; DOWN starts at u3, then stops
            	// at u2 because its parent is P1, giving [u3].
            	int checkNum = selections.size();
            			// Retrace our steps and find out what this parent had
            			// last selected!
            	if (direction == UP) {
            		first_item = (JctNode)selections.firstElement();
            		JctNode parentNode = first_item.getParent();
        			for (int i = 0; i < checkNum; i++) {
        				JctNode child_item = (JctNode)selections.elementAt(i);
        				if (child_item.getParent() != parentNode) break; 
        				selected.addElement(child_item);
        				last_item = child_item;
        			}
            	} else {
            		first_item = (JctNode)selections.lastElement();
            		JctNode parentNode = first_item.getParent();
            		for (int i = checkNum-1; i >= 0; i--) {
            			JctNode child_item = (JctNode)selections.elementAt(i);
            			if (child_item.getParent() != parentNode) break; 
            			selected.addElement(child_item);
           				last_item = child_item;
        			}      			
            	}

				// With one node selected the collected run is replaced by that node, and currNode
				// is updated, so the next event's direction test compares against it.
				if (selections.size() == 1) {
					selected = new Vector();
					selected.addElement(first_item);
            		setSelectedNodes(selected);
            		currNode = first_item;
        		}

            	if (shiftsel) {
            			// Add other cousin and sibling items as well
            		JctNode parentNode = null;
            		selected = treeView.getSelected();
            		selected.addElement(lastSel);
            		parentNode = lastSel.getParent();
            		for (Enumeration e = treeView.getSelected().elements(); e.hasMoreElements(); ) {
            			JctNode child_item = (JctNode)e.nextElement();
            			if (child_item.getParent()!= parentNode) {
            					// It is at a different level (out-of-bounds)
            				child_item.setSelected(false);            						
            				selected.removeElement(child_item);
            			}
            		}
            		setSelectedNodes(selected);
            		currNode = lastSel;
            	} else {
            			// Clear the tree selection, then select the collected nodes
            		Enumeration e = selected.elements();
            		// Clearing then reselecting makes the visible selection match the vector
            		// listeners receive; selected nodes under other parents become unselected.
            		treeView.setAllSelected(false);
            		for (; e.hasMoreElements(); ) {
            		((JctNode)e.nextElement()).setSelected(true);
            		}
            	}

            	treeView.refresh();            	
            	// The trimmed selection is stored and sent to every listener, including the
            	// applet.
            	setSelectedNodes(selected);
            	notifyTreeListeners(selected);

        	} else if (the_event.getSource() == treeView && the_event.getStateChange() == ItemEvent.DESELECTED) {
        		// A deselection only updates the stored selection from the tree; listeners are not
        		// notified.
        		Vector dSels = treeView.getSelected();
        		dSels.removeElement(the_item);
        		setSelectedNodes(dSels);

        	} else {
        		// Any other source or state change is only logged
        		Util.log("UpdateTab.itemStateChanged??:"+the_event.getSource().toString()+"::"+the_event.getItem().toString()+"::"+Integer.toString(the_event.getStateChange()));
        	}

        } catch (Exception e) {
        	// Exceptions are printed and not rethrown, so a failure part way can leave the tree
        	// selection and selectedNodes out of step.
        	System.out.println("DBG:UpdateTab:itemStateChanged: error in selection="+e.toString());
         }

    }

    ////////////////////////////////////////////////////////////////////////////
    // Rebuild our treeview from the PoolsDB
    public synchronized void initializeTree(JctNode the_node) {
        // The tree is disabled while rebuilding and re-enabled on both the early and the normal
        // exit.
        treeView.setEnabled(false);
        // Callers in this class always pass treeRoot, and the sort loop below reads treeRoot's
        // children, so it expects the_node to be treeRoot.
        the_node.removeAllChildren();
    
        // An empty database leaves an empty tree and returns before the selection reset, so
        // selectedNodes keeps its previous contents.
        if (PoolsDB.isEmpty()) {
            treeView.setEnabled(true);
            return;
        }

        Enumeration kids;
        for (Enumeration pool = PoolsDB.getPoolNames(); pool.hasMoreElements();) {
            String poolID = (String)pool.nextElement();
            // The pool literally named "All" gets no node during a rebuild.
            if (poolID.equals("All"))
            	continue;
            JctNode poolNode = new JctNode(poolID,applet.folder_image);                    	
            int i = 0;
            // Finds the first child whose caption sorts after poolID by String.compareTo
            // (case-sensitive) and inserts before it; equal captions go after existing ones.
            // Example: children [Alpha, Gamma] and poolID "Beta" give i = 1, so [Alpha, Beta,
            // Gamma].
            for (i = 0; i < treeRoot.getNumChildren(); i++) {
                if (poolID.compareTo(treeRoot.getChildAt(i).getCaption()) < 0)
                	break;
            }
            the_node.insertChildAt(poolNode,i);

            // For each update in pool add a node to poolNode
            for (kids = PoolsDB.getUpdateIDs(poolID); kids.hasMoreElements(); ) {
            	String upd = (String)kids.nextElement();
            	String updTxt = PoolsDB.getUpdateText(upd);
            	// An update ID with no text in PoolsDB is logged and gets no node.
            	if (updTxt == null) {
            		Util.log("--!!!-- UpdateTab.iniTree.upd: " + upd);
            	} else {
            		int k = 0;
                	for (k = 0; k < poolNode.getNumChildren(); k++)
                	{
                		if (updTxt.compareTo(poolNode.getChildAt(k).getCaption()) < 0)
                    		break;
                	}
                	JctNode updNode = new JctNode(updTxt,applet.update_image);
                	// The caption shows the text while the user data keeps the ID, which the
                	// delete handlers compare against.
                	updNode.setUserData(upd);
                	poolNode.insertChildAt(updNode,k);
            	}
            }
        }

        treeView.setEnabled(true);

        // Reset selections to self
        selectedNodes = new Vector();
        selectedNodes.addElement(treeRoot);
        treeRoot.setSelected(true);
        lastCaption = treeRoot.getCaption();
        notifyTreeListeners(selectedNodes);
        treeView.validate();
        treeView.refresh();
    }

    ////////////////////////////////////////////////////////////////////////////
    //  From PoolsListener
    //  Add a pool to my jtree
    // Add a pool to our treeview once its been received
    public void updateAddPool(int ev, String pool_id, String upd_list) {
        // upd_list is a ';' separated list of update IDs; each token is trimmed, and
        // StringTokenizer skips empty tokens, so "u1; u2;" gives "u1" and "u2".
        StringTokenizer updlst = new StringTokenizer(upd_list,";");
        // The pool node is filled and expanded before it is attached to the root.
        JctNode poolNode = new JctNode(pool_id,applet.folder_image);                    	
        while(updlst.hasMoreTokens())
        {
        	String upd = (updlst.nextToken()).trim();
        	String updtxt = PoolsDB.getUpdateText(upd);	
        	if (updtxt == null) {
        		Util.log("--!!!-- UpdateTab.addPool.upd: " + upd);
        		continue;
        	}
        	JctNode updNode = new JctNode(updtxt,applet.update_image);
        	updNode.setUserData(upd);
        	int k = 0;
        	for (k = 0; k < poolNode.getNumChildren(); k++)
        	{
        		if (updtxt.compareTo(poolNode.getChildAt(k).getCaption()) < 0)
            		break;
        	}
        	poolNode.insertChildAt(updNode,k);
        }
        poolNode.setExpanded(true);

        // Same sorted insertion as initializeTree; a node is added even if a pool with this
        // caption is already in the tree.
        int i = 0;
        for (i = 0; i < treeRoot.getNumChildren(); i++) {
        	if (pool_id.compareTo(treeRoot.getChildAt(i).getCaption()) < 0)
        		break;
        }
        treeRoot.insertChildAt(poolNode,i);

        // The selection is not touched here, so listeners are not notified.
        treeView.validate();
        treeView.refresh();
    }

    ////////////////////////////////////////////////////////////////////////////
    //  From PoolsListener
    //  Edit an existing pool
    public void updateEditPool(int ev, String pool_id, String new_id, String upd_list) {
	    System.out.println("UpdateTab.updateEditPool.pool_id: " + pool_id);
	    System.out.println("UpdateTab.updateEditPool.new_id: " + new_id);
	    System.out.println("UpdateTab.updateEditPool.upd_list: " + upd_list);
	    System.out.println("UpdateTab.updateEditPool.printPoolsDB: " + PoolsDB.printDB());   
	    // The rebuild reads everything from PoolsDB, so the arguments above are only printed, and
	    // the selection resets to the root.
	    initializeTree(treeRoot);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  From PoolsListener
    //  Delete a pool 
    //  

    public void updateDelPool(int ev, String pool_id) {
        JctNode delNode = null;
        boolean selChange = false;

        // Captions and the id are both trimmed before comparing; only the first matching pool is
        // removed.
        String poolID = pool_id.trim();
        int i = 0;
        while (i < treeRoot.getNumChildren()) {
        	if (treeRoot.getChildAt(i).getCaption().trim().equals(poolID)) {
        		delNode = (JctNode)treeRoot.getChildAt(i);
       			// The pool and its direct children are unselected and dropped from selectedNodes;
       			// selChange records whether any of them had been there.
       			delNode.setSelected(false);        			
       			selChange |= selectedNodes.removeElement(delNode);
       			for (int j = 0; j < delNode.getNumChildren(); j++) {
       				JctNode childNode = delNode.getChildAt(j);
       				childNode.setSelected(false);
       				selChange |= selectedNodes.removeElement(childNode);
       			}
       			treeRoot.removeChildAt(i);
        		break;
        	}
        	i++;
        }

        // If no more children are selected, then select parent node
        if (selectedNodes.size() == 0) {
        	treeRoot.setSelected(true);
            selectedNodes.addElement(treeRoot);
        }

        if (selChange)
        	notifyTreeListeners(selectedNodes);

        treeView.validate();
        treeView.refresh();
    }

    /////////////////////////////////////////////////////////////////////////////
    // From PoolsListener
    // Add an update to a pool(s)
    public void updateAddUpdate(int ev, String upd_text, String upd_list) {
	    // List may contain all list
	    String theList = upd_list + NLSStrings.getString("default.pool.label","All") + ";";
	    // The default pool's label ("All" by fallback) is appended so the update also goes under
	    // that pool's node when the tree has one. upd_list must end with ';', since "P1;P2" would
	    // yield the token "P2All".
	    StringTokenizer poolLst = new StringTokenizer(theList,";");
	    int i = 0;
	    boolean selChange = false;
	    while(poolLst.hasMoreTokens()) {
	    	String pool = poolLst.nextToken(); 
		    i = 0;
	        // Linear search by trimmed caption; when no pool matches, i ends equal to the child
	        // count.
	        while (i < treeRoot.getNumChildren())
	            if (treeRoot.getChildAt(i).getCaption().trim().equals(pool.trim())) break; else i++;

	        JctNode poolNode = (JctNode) treeRoot.getChildAt(i);
	
	        if (poolNode != null) {
	            // Add update as a child to the pool node at the proper placement 
	            JctNode updNode = new JctNode(upd_text,applet.update_image);
	            updNode.setUserData(upd_text); // the pools keep the update's ID, as addPool's nodes do
        	    // Same sorted insertion as in initializeTree, here keyed on the update text.
        	    int k = 0;
        	    for (k = 0; k < poolNode.getNumChildren(); k++)
        	    {
        		    if (upd_text.compareTo(poolNode.getChildAt(k).getCaption()) < 0)
            		    break;
        	    }
                poolNode.insertChildAt(updNode,k);
                // Listeners are renotified when a pool that gained an update is currently
                // selected, so views of that pool's contents can pick it up.
                selChange |=selectedNodes.contains(poolNode); 
                if(!poolNode.isExpanded()) poolNode.setExpanded(true);
	        }
	    }

		if (selChange)
        	notifyTreeListeners(selectedNodes);
        treeView.validate();
        treeView.refresh();
     }

    /////////////////////////////////////////////////////////
    // Update text changed: rebuild the whole tree
    public void updateEditUpdate(int ev, String upd_id, String upd_text) {
    	// Caption changes are applied by rebuilding from PoolsDB, which also resets the selection
    	// to the root.
    	initializeTree(treeRoot);
    }

    ///////////////////////////////////////////////////////////////
    // From PoolsListener
    // Remove these update ids from system
    
    public void updateDelUpdates(int ev, String upd_ids) {
    	System.out.println("UpdateTab.updateDelUpdates: " + upd_ids);
	    System.out.println("UpdateTab.updateDelUpdates.printPoolsDB: " + PoolsDB.printDB());   
    	JctNode selParent = null;
    	JctNode aList[] = null;
    	String upd_id = null;
    	boolean selChange = false;

    	// This local shadows the currNode field; its parent is where the selection falls back if
    	// the deletion empties it, with treeRoot used when there is none.
    	JctNode currNode = treeView.getSelectedNode();
		if (currNode != null)
			selParent = currNode.getParent(); 
		System.out.println("UpdateTab.updateDelUpdates: " + upd_ids);
		// upd_ids is split on whitespace (StringTokenizer's default delimiters), unlike the ';'
		// lists the other handlers take; "u1 u2" gives two IDs.
		for (StringTokenizer ids = new StringTokenizer(upd_ids);ids.hasMoreElements();) {
			upd_id = (String)ids.nextElement(); 
		    // Every pool is searched; within a pool, only the first child whose trimmed user data
		    // equals the ID is removed.
		    for (int i = 0; i < treeRoot.getNumChildren(); i++) {
	    		JctNode poolNode = (JctNode)treeRoot.getChildAt(i); 
		        for (int j = 0; j < poolNode.getNumChildren(); j++) {
		        	if (((String)poolNode.getChildAt(j).getUserData()).trim().equals(upd_id)) {
		        		JctNode updNode = (JctNode)poolNode.getChildAt(j);
		        		selChange |= selectedNodes.removeElement(updNode);
		        		// selChange is also set when the pool that held the update is itself
		        		// selected.
		        		selChange |= selectedNodes.contains(poolNode);
		        		updNode.setSelected(false);
		        		poolNode.removeChildAt(j);
			       		break;
		        	}
		        }
		    }
		}
		        
		// No selected node, or one without a parent, falls back to the root.
		if (selParent == null)
			selParent = treeRoot;
		
		// If no more children are selected, then select parent node
    	if (selectedNodes.size() == 0) {
    		// The fallback node is selected and stored only when the removals left nothing
    		// selected.
    		selParent.setSelected(true);             	
        	selectedNodes.addElement(selParent);
    	}

        if (selChange)
        	notifyTreeListeners(selectedNodes);

        treeView.validate();
        treeView.refresh();
    }

    ///////////////////////////////////////////////////////////////
    // From PoolsListener
    // Remove this update id from these groups
    
    public void updateDelUpdate(int ev, String upd_id, String pool_list) {
    	JctNode selParent = null;
    	boolean selChange = false;

        System.out.println("UpdateTab.updateDelUpdate: " + upd_id);
	    System.out.println("UpdateTab.updateDelUpdate.printPoolsDB: " + PoolsDB.printDB());   
    	JctNode currNode = treeView.getSelectedNode();
		if (currNode != null)
			selParent = currNode.getParent(); 
			
	    // pool_list is ';' separated; for each named pool, the node is found by trimmed caption
	    // and the first child whose trimmed user data equals the trimmed upd_id is removed.
	    StringTokenizer ids = new StringTokenizer(pool_list,";");
	    String updID = upd_id.trim();
	    String aPool;
	    while(ids.hasMoreTokens()) {
	        boolean found = false;
	    	aPool = ids.nextToken(); 
	        for (int i = 0; i < treeRoot.getNumChildren(); i++) {
	            if (treeRoot.getChildAt(i).getCaption().trim().equals(aPool.trim())) {
	                JctNode poolNode = (JctNode)treeRoot.getChildAt(i); 
	                for (int j = 0; j < poolNode.getNumChildren(); j++) {
	                    if (((String)poolNode.getChildAt(j).getUserData()).trim().equals(updID)) {
	                        JctNode updNode = (JctNode)poolNode.getChildAt(j);
	                        updNode.setSelected(false);
	                        selChange |= selectedNodes.removeElement(updNode);
	                        selChange |= selectedNodes.contains(poolNode);
	                        poolNode.removeChildAt(j);
	                        found = true;
	                        break;
	                    }
	                }
	            }
	            // The pool scan for this name stops only once a removal happened; if the matching
	            // pool lacks the update, later pools with the same caption are tried.
	            if (found)
	                break;  // done with this pool name
	        }
	    }
		        
		// Same fallback as updateDelUpdates: the selected node's parent, or the root when there is
		// none.
		if (selParent == null) 
			selParent = treeRoot; 

		// If no more children are selected, then select parent node
    	if (selectedNodes.size() == 0) {
        	selParent.setSelected(true);
        	selectedNodes.addElement(selParent); 
    	}
        
    	if (selChange) 
        	notifyTreeListeners(selectedNodes);

        treeView.validate();
        treeView.refresh();
    }

    ///////////////////////////////////////////////////////////////
    // From PoolsListener
    // Remove this machine from all groups
    public void updateDelMachine(int ev, String mach_id) {
	    System.out.println("UpdateTab.updateDelMachine: " + mach_id);
        System.out.println("UpdateTab.printPoolsDB: " + PoolsDB.printDB());
        // The tree shows only pools and updates, so a machine change is handled by rebuilding from
        // PoolsDB, which resets the selection to the root.
        initializeTree(treeRoot);
    }
    ///////////////////////////////////////////////////////////////
    // From PoolsListener
    // Update id added to the machines of a pool: rebuild the tree
    public void updateAddUpdateMachine(int ev, String mach_id, String pool_id, String upd_id) {
	    // Rebuilt from PoolsDB; the arguments are not read.
	    initializeTree(treeRoot);
    }

    // From PoolsListener
    // Pools changed: rebuild the tree
    public void updatePools(int ev, Pools pugsies ) {
	    // The pugsies argument is not read; the tree is rebuilt from PoolsDB.
	    initializeTree(treeRoot);
    }
}
