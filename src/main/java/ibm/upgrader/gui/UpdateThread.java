/*
 * A worker thread that takes UpdateThreadDescriptor items off a shared queue and runs each one's
 * action command. Some commands open a MachineGroupDialog so the user can pick targets. The "Do"
 * commands send a POST request through Comm.httpRequestMgr with the chosen targets. The thread
 * waits on the queue's monitor while the queue is empty, then dispatches outside the lock. Events
 * from a dialog come back through actionPerformed, which builds the matching "Do" command and
 * passes it to UpdateThreadMgr.startUpdateThread. Before applying updates, dispatch counts
 * machines that need a diskette and asks for confirmation when there is more than one.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.Queue;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UpdateThread extends Thread implements ActionListener
{
   // List refs
   private Queue dispatchQ;
     
   /**
    * True only while run is inside the synchronized block waiting for or taking work; isReady
    * exposes it, and it becomes false again before the descriptor is dispatched.
    */
   private boolean available = false;
   
   /**
    * actionPerformed compares the open dialog's title against updDtitle, appUtitle and appRtitle
    * to choose the follow-up command, so those three localized strings must stay distinct.
    */
   static   String newMtitle = NLSStrings.getString("menu.addmachine.label", "Create Machine");
   static   String delMtitle = NLSStrings.getString("menu.delmachine.label", "Remove Machine");
   static   String newGtitle = NLSStrings.getString("menu.addgroup.label", "Create Group");
   static   String delGtitle = NLSStrings.getString("menu.delgroup.label", "Remove Group");
   static   String updDtitle = NLSStrings.getString("menu.discovery.label", "Discover Updates");
   static   String appUtitle = NLSStrings.getString("menu.apply.label", "Apply Updates");
   static	String appRtitle = NLSStrings.getString("menu.remove.label", "Remove Updates");
   /**
    * These four fields are overwritten on every dispatch; dialog holds the most recently opened
    * dialog, and actionPerformed accepts events only from that one.
    */
   WorkGroupMgrApp     applet;
   String actionCommand;
   String actionTarget;
   MachineGroupDialog dialog;
   
   // ********************************************************
   public UpdateThread( Queue dQ)
   {
      this.dispatchQ = dQ;
   }
   
   // ********************************************************
   public boolean isReady()
   {
      return available;
   }
   
   // ********************************************************
   public void run()
   {
	  // Runs for the life of the thread; each pass handles exactly one descriptor.
	  while (true)
	  {
	      Tools.printHeapInfo();
	      

	      UpdateThreadDescriptor d;
	      // wait() requires owning the queue's monitor, and the while loop re-tests emptiness
	      // after every wake-up, so a wake-up with nothing queued simply waits again.
	      synchronized (dispatchQ)
		  {
	    	  available = true;
	    	  while ( dispatchQ.empty())
	    	  {
	    		  try 
	    		  {
	    			  System.out.println("DBG: doing the wait.");
	    			  dispatchQ.wait();
	    		  }
	    		  catch( Exception e) {};
	    		}
	    	  available = false;
	    	  System.out.println("DBG: pulling it off.");
		      // The item is removed while the lock is held, but dispatch runs after the lock is
		      // released, so other threads can queue work during long dialogs or requests.
		      d = (UpdateThreadDescriptor)dispatchQ.removeFirst();
		  }
	      System.out.println("DBG: dispatching.");
	      dispatch( d);
	   }
  }
   
     // ********************************************************
          public void setActionCommand(String ac)
          {
                 // Splits "command:target"; for example "AddMachine" gives target "",
                 // "ApplyUpdates:G1" gives "G1:", "UpdateInfo:X" gives "X", and "DelMachine:#abc"
                 // gives ":abc". StringTokenizer skips empty tokens, and anything after a second
                 // colon is dropped.
                 if (ac.indexOf(':') == -1)
                 {
                        actionCommand = ac;
                        actionTarget = "";
                        return;
                 }
                 StringTokenizer st = new StringTokenizer(ac, ":");
                 actionCommand = st.nextToken();
                String t;
                if (st.hasMoreTokens())
                {
                       t = st.nextToken();
                       if ( t.indexOf('#') == -1 )
                     {
                            actionTarget = t;
                            if (!actionCommand. equalsIgnoreCase( "UpdateInfo" ))
                               actionTarget += ":";
                        }
                        else
                           actionTarget = ":" + t.substring( 1 );
                 }
          }

   // ********************************************************
   public void dispatch( UpdateThreadDescriptor ud)
   {
	    // The applet comes from each descriptor, so status text and dialogs go to whichever applet
	    // queued the work.
	    applet = ud.getApplet();
	
	    this.setActionCommand(ud.getActionCommand());
	      // Every dialog branch sets a status line, opens a MachineGroupDialog with its own mode
	      // number and the parsed target, registers this thread as listener, and then restores the
	      // default "Details" status.
	      if ( actionCommand.equalsIgnoreCase( "RunUpdateDiscovery" ))
	      {
	            applet.setStatusInfo(NLSStrings.getString( "statusbar.detail.discovery.label", "Running Update Discovery" ));
				dialog = new MachineGroupDialog( applet, updDtitle, 5, actionTarget);
				dialog.addActionListener( this);
				dialog.show();
				applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
		  } 
		  else if ( actionCommand.equalsIgnoreCase( "DoUpdateDiscovery" ))
		  {
	        	try 
				{ 
					applet.setStatusInfo(NLSStrings.getString( "statusbar.detail.discovery.label", "Running Update Discovery" ));
					// A response body of "TRUE" (any case) counts as success; any other body is
					// only logged, and exceptions are logged and printed without being rethrown.
					CommandConnection cc = Comm.httpRequestMgr( "RunUpdateDiscovery", "POST", "", actionTarget);
					if (!cc.content.toString().equalsIgnoreCase( "TRUE" ))
						Util.log( "UpdateThread.actionPerformed.updDiscover:" + cc.content.toString());
				}
				catch (Exception e) 
				{ 
					Util.log( "UpdateThread.actionPerformed(updDiscover): " + e);
					e.printStackTrace();
				}
				applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
	      } 
		  else if ( actionCommand.equalsIgnoreCase( "ApplyUpdates" ))
		  {
			applet.setStatusInfo(NLSStrings.getString( "statusbar.detail.apply.label", "Applying Updates" ));
			dialog = new MachineGroupDialog( applet, appUtitle, 6, actionTarget);
			dialog.addActionListener( this);
			dialog.show();
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
		  }
		  else if ( actionCommand.equalsIgnoreCase( "DoApplyUpdates" ))
		  {
    		try 
			{
				applet.setStatusInfo(NLSStrings.getString( "statusbar.detail.apply.label", "Applying Updates . . ." ));

				// Count # of machines and diskettes, and warn user
				StringTokenizer  czt = new StringTokenizer( actionTarget, ";" );
				Hashtable diskette = new Hashtable();
			
				while ( czt.hasMoreTokens())
				{
					String target = czt.nextToken();
					System.out.println("Target & token: " + actionTarget + ", " + target);
	  
					Machine m = GroupsDB.getMachine( target );
					if (m != null)
					{
						// only the first diskette update of each machine is counted
						for (Enumeration i = m.getUpdates(); i.hasMoreElements();)
						{
							MachineUpdate nextUpdate = (MachineUpdate) i.nextElement();
							if (nextUpdate.getState() == 1 &&
																   nextUpdate.getDoAction())
								if (nextUpdate.getPropertyDiskette())
								{
																   diskette.put(m.toString()+nextUpdate.toString(),target);
																   break;
								}
						}
					}
				}
	
				System.out.println("UpdateThread.#of diskette updates X machines: " + diskette.size());
				// Do warning dialog yes/ok 
				String title = NLSStrings.getString( "update.diskette.title",
																	 "Multiple diskettes warning");
				// The box is always built so that isOK() can be read even when it is never shown;
				// its result starts as true, so one diskette machine or none goes straight to the
				// request.
				MultipleDiskettesWarningBox dialog = new MultipleDiskettesWarningBox(this, WorkGroupMgrApp.getFrame(null), title);
				if (diskette.size() > 1)
				{
					dialog.show();
					System.out.println("MDWB: " + dialog.isOK());
				}
				// Reached with false only when the shown box was cancelled or closed.
				if (dialog.isOK() == true)
				{
	
					CommandConnection cc = Comm.httpRequestMgr( "ApplyUpdates", "POST", "", actionTarget);
					if (cc != null)
					{
						if (!cc.content.toString().equalsIgnoreCase( "TRUE" ))
							Util.log( "UpdateThread.actionPerformed.applyButton:" + cc.content.toString());
					}
					else
					{
						Util.log( "updateThread.aP.applyButton: null return value");
						System.out.println( "updateThread.aP.applyButton: null return value");
					}
				}
			}
			catch (Exception e) 
			{ 
				Util.log( "UpdateThread.actionPerformed(applyButton): " + e);
				e.printStackTrace();
			}
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
		  } 
		  else if ( actionCommand.equalsIgnoreCase( "RemoveUpdates" ))
		  {
			applet.setStatusInfo(NLSStrings.getString( "statusbar.detail.remove.label", "Removing Updates" ));
			dialog = new MachineGroupDialog( applet, appRtitle, 7, actionTarget);
			dialog.addActionListener( this);
			dialog.show();
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
		  }
		  else if ( actionCommand.equalsIgnoreCase( "DoRemoveUpdates" ))
		  {
			try 
			{
				applet.setStatusInfo(NLSStrings.getString( "statusbar.detail.remove.label", "Removing Updates . . ." ));
				// Same success test and logging as discovery: any body other than "TRUE" is
				// logged.
				CommandConnection cc = Comm.httpRequestMgr( "RemoveUpdates", "POST", "", actionTarget);
				if (!cc.content.toString().equalsIgnoreCase( "TRUE" ))
					Util.log( "UpdateThread.actionPerformed.removeButton:" + cc.content.toString());
			}
			catch (Exception e) 
			{ 
				Util.log( "UpdateThread.actionPerformed(removeButton): " + e);
				e.printStackTrace();
			}
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
	      } 
		  else if ( actionCommand.equalsIgnoreCase( "AddMachine" ))
		  {
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.addmachine.label", "Adding machine" ));
			dialog = new MachineGroupDialog( applet, newMtitle, 1, actionTarget);
			dialog.addActionListener( this);
			dialog.show();
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
          }       
		  else if ( actionCommand.equalsIgnoreCase( "DelMachine" ))
		  {
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.delmachine.label", "Deleting machine" ));
			dialog = new MachineGroupDialog( applet, delMtitle, 2, actionTarget);
			dialog.addActionListener( this);
			dialog.show();
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
	      } 
		  else if ( actionCommand.equalsIgnoreCase( "AddGroup" ))
		  {
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.addgroup.label", "Adding Group" ));
			dialog = new MachineGroupDialog( applet, newGtitle, 3, actionTarget);
			dialog.addActionListener( this);
			dialog.show();
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));

			// After the dialog, finds the first ClientTab in wgPanel and rebuilds its menu; if
			// none exists, i ends equal to j.
			int i, j = applet.wgPanel.getComponents().length;
			for ( i=0; i<j; i++)
				if (applet.wgPanel.getComponent(i) instanceof ClientTab)
				{
					applet.clientTabMenuSetup( (ClientTab)applet.wgPanel.getComponent(i));
					break;
				}
			// SWITCH TAB
			int newtab = applet.wgPanel.getCurrentTab();
			// Switches to the client tab only when one was found and it is not already current;
			// the dialog is told which tab to return to, which happens after show has been called.
			if ( i!=j && newtab!=i)
			{
				  applet.wgPanel.setCurrentTab( i);
				  dialog.setRetTab( newtab);
			}
		  }
		  else if ( actionCommand.equalsIgnoreCase( "DelGroup" ))
		  {
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.delgroup.label", "Deleting Group" ));
			dialog = new MachineGroupDialog( applet, delGtitle, 4, actionTarget);
			dialog.addActionListener( this);
			dialog.show();
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
	      } 
		  else if (actionCommand.equalsIgnoreCase( "UpdateInfo" ))
		  {
			try
			{
				// The server reply is treated as a path and appended directly to the executable
				// directory from CommandLine.EXEPath before Help opens it.
				System.out.println( "GetUpdateInfo :"+actionTarget);
				CommandConnection cc = Comm.httpRequestMgr( "GetUpdateInfo", "POST", "", actionTarget);
				System.out.println( "UpdateInfo is:"+(String)cc.content);
				Help help = new Help();
				help.gotoPage( CommandLine.EXEPath()+(String)cc.content, false);
			}
			catch (Exception e)
			{
			   Util.log( "UpdateThread.dispatch: UpdateInfo");
			   e.printStackTrace();
			}
			applet.setStatusInfo( NLSStrings.getString( "statusbar.detail.default.label", "Details" ));
	      }
	      else
	         Util.log("UpdateThread.dispatch: Unknown actionCommand:" + actionCommand);
    };
    
    // ********************************************************
   public void actionPerformed( ActionEvent e)
   {
      // Only the three update dialogs lead to a follow-up command; the dialog's action command
      // becomes the target, e.g. "m1;m2" from the apply dialog becomes "DoApplyUpdates:m1;m2".
      // Events from machine or group dialogs are only logged.
      if (e.getSource() == dialog) 
	  {
         if (dialog.getTitle().equals( updDtitle))
            UpdateThreadMgr.startUpdateThread(applet, "DoUpdateDiscovery:" + e.getActionCommand());
        else if (dialog.getTitle().equals( appUtitle))
			UpdateThreadMgr.startUpdateThread(applet, "DoApplyUpdates:" + e.getActionCommand());
         else if (dialog.getTitle().equals( appRtitle))
			UpdateThreadMgr.startUpdateThread(applet, "DoRemoveUpdates:" + e.getActionCommand());
        else
            Util.log("UNKNOWN UpdateThread.actionPerformed:" + dialog.getTitle());
      }
      else
         Util.log("UNKNOWN UpdateThread.actionPerformed:" + e.getSource().toString());
   }

    /**
     * A modal Proceed/Cancel prompt whose answer is read through isOK after show returns.
     */
    static class MultipleDiskettesWarningBox extends Dialog implements ActionListener
    {

	private UpdateThread updateThread;
	boolean res;
	Button yesBtn,noBtn;
		   
	MultipleDiskettesWarningBox(UpdateThread ut, Frame frame, String title )
	{
		super( frame, title, true);
		this.updateThread = ut;
		// Starts as true so that Proceed, or never showing the box, means go ahead; only Cancel or
		// closing the window sets false.
		res = true;

		String messageI = NLSStrings.getString( "update.diskette.warning0", 
							"You are going to apply updates");
		String messageII = NLSStrings.getString( "update.diskette.warning1", 
							"which will require multiple diskettes");
		String messageIII = NLSStrings.getString( "update.diskette.warning2",
							"Do you want to proceed ?");
		String yes = NLSStrings.getString( "update.diskette.ok", "Proceed");
		String no = NLSStrings.getString( "update.diskette.cancel", "Cancel");
		yesBtn = new Button( yes);
		yesBtn.addActionListener( this);
		noBtn = new Button( no);
		noBtn.addActionListener( this);
		  
		Container grid = new Panel();
		// Four rows: three message lines, then the button row.
		grid.setLayout( new GridLayout( 4, 1));
		add(grid);
		Label messageILabel = new Label( messageI);
		Container messagePanelI = new Panel();
		messagePanelI.add( messageILabel);
		Label messageIILabel = new Label( messageII);
		Container messagePanelII = new Panel();
		messagePanelII.add( messageIILabel);
		Label messageIIILabel = new Label( messageIII);
		Container messagePanelIII = new Panel();
		messagePanelIII.add( messageIIILabel);
		Container buttonPanel = new Panel();
		buttonPanel.add( yesBtn);
		buttonPanel.add( noBtn);
		grid.add( messagePanelI);
		grid.add( messagePanelII);
		grid.add( messagePanelIII);
		grid.add( buttonPanel);
		this.setSize( 325,145);
		this.setResizable ( false );
        
		Point pt = (WorkGroupMgrApp.getFrame(this)).getLocation();
		Dimension dim = (WorkGroupMgrApp.getFrame(this)).getSize();
		// Places the box's top-left corner at the centre of the frame, so the box sits below and
		// to the right of the centre.
		this.setLocation( pt.x + dim.width/2, pt.y + dim.height/2);
		   
		this.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window counts as Cancel.
				res = false;
				dispose();
			}
		});
	}
		  
	/**
	 * Because the dialog is modal, the value is final once show() returns.
	 */
	public boolean isOK() 
	{
		return res;
	}

	/**
	 * Either button closes the box; only the Cancel button changes the result.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if ( e.getSource() == noBtn )
			res = false;
		dispose();
	}
   }
}
