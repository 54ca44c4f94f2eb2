/*
 * Builds the main tabbed panel with Clients, Updates and Status tabs, plus a Guided Tour tab. The
 * tour tab goes first when the manager has no groups or machines, and last otherwise. The
 * constructor moves the startup progress bar from 5 to 6 while the tabs are created. The panel
 * reports 750 by 500 as both its preferred and minimum size.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctProgressBar;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctTabPanel;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Color;
import java.awt.Dimension;

public class WorkGroupPanel extends JctTabPanel
	{
	
	WorkGroupMgrApp applet;
    JctTab tourTab;
    
    // **********************************************************************
    public WorkGroupPanel(WorkGroupMgrApp a, JctProgressBar pBar, String n)
    {
    	applet = a;
    	try
    	{
    		setOrientation(2);
			setBackground(Color.lightGray);
    		// Every tab is given this same 16 by 16 size along with its icon.
    		Dimension dim = new Dimension(16, 16);
    		ClientTab cTab;
			UpdateTab uTab;
			StatusTab sTab;
			TourTab tTab;
			
    		// Create and Add Client Tab
    		// Add tourtab at beginning if no groups in mgr or at end if there are any
            boolean addTourAtEnd = ((!GroupsDB.isEmpty() && GroupsDB.getMachines().hasMoreElements()));
            if (addTourAtEnd == false)
            {
				tTab = new TourTab(applet,
									NLSStrings.getString("panel.tour.label", "Guided Tour"),
									WorkGroupMgrApp.getImage("gifs/GuidedTour.gif"),
									dim);
            	add(tTab);
            	// tourTab holds the TourTab in either position, so code using the field need not
            	// know where it was added.
            	tourTab = tTab;
            }
            // Advanced to 5 before the Clients tab is built and to 6 once all tabs are added; an
            // exception in between skips the final update.
            pBar.setValue( 5);
            cTab = new ClientTab( applet, 
								  NLSStrings.getString("panel.clients.label", "Clients"),
								  WorkGroupMgrApp.getImage("gifs/ClientView.gif"),
								  dim);
            add(cTab);
			// Create and Add Update Tab
    		uTab = new UpdateTab(applet,
								 NLSStrings.getString("panel.updates.label", "Updates"),                                  
								 WorkGroupMgrApp.getImage("gifs/UpdateView.gif"), dim);
    		add(uTab);
			// Create and Add Status Tab
    		sTab = new StatusTab(applet,
									NLSStrings.getString("panel.status.label", "Status"),                                  
									WorkGroupMgrApp.getImage("gifs/statustab.gif"), dim);
            add(sTab);
            
            if (addTourAtEnd == true)
            {
				tTab = new TourTab(applet,
									NLSStrings.getString("panel.tour.label", "Guided Tour"),
									WorkGroupMgrApp.getImage("gifs/GuidedTour.gif"),
									dim);
            	add(tTab);
            	tourTab = tTab;
            }

            pBar.setValue( 6);
		}
		catch (Exception e)
		{
			// A failure while building the tabs is logged and printed, leaving the panel with
			// whatever tabs were added before it.
			Util.log("WorkGroupPanel: "+e);
            e.printStackTrace();
		}
    }
    public Dimension getPreferredSize()
	{
		return new Dimension(750,500);
	}
	
	public Dimension getMinimumSize()
	{
		// Minimum equals preferred, so a layout manager asking for either gets 750 by 500.
		return this.getPreferredSize();
	}
};
