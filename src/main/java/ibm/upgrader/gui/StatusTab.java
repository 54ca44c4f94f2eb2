/*
 * Shows the tasks tracked by StatusDB in a five-column details view and lets the user stop,
 * suspend, resume or clear them. The constructor loads localized text and images, builds the view
 * and the button bar, and then registers an IStatusAdapter with StatusDB. StatusDB drives that
 * adapter's update methods, which create or change one JctNode per task id, keep the nodes table
 * in step with the view, and write progress lines to the applet's status log. Button clicks arrive
 * at actionPerformed, which either switches the view mode, clears finished tasks, or forwards a
 * command for the selected task to StatusDB. The visible result of a command comes back later
 * through the adapter.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctGridDesc;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.StatusAdapter;
import ibm.upgrader.workgroup.StatusDB;
import ibm.upgrader.workgroup.StatusRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the Client side Status Object that
 * gets status events from StatusDB, and updates the
 * GUI accordingly.
 *
 */
 public class StatusTab extends JctTab implements ItemListener , ActionListener 
  {
	/**
	 * Sorts the view by the clicked header column, but only in details mode (mode 4) and only when
	 * the click landed on a header rather than a node. Each column flips its own direction: the
	 * first click on column 2 sorts with true and stores false, so the next click sorts with
	 * false. Any exception, such as a column index outside the five flags, is caught by the empty
	 * handler.
	 */
	static class IMouseAdapter extends MouseAdapter
	  {
		/**
		 * Gives access to the owning tab's view and its per-column sortOrder flags.
		 */
		private StatusTab statusTab;																

		public void mouseReleased(MouseEvent evt) 
		  {
			try
			  {
				if (statusTab.statusView.getMode()!=4)		//details mode only
					return;	
					
				int col=statusTab.statusView.getDetailsColumnClicked();

				if (statusTab.statusView.getDetailsNodeClicked()!=null)
					return;

				boolean b;
				b=statusTab.sortOrder[col];
				statusTab.statusView.sortByDetailsColumn(col,b);
				statusTab.sortOrder[col]=!b;	
			   }
			catch (Exception e) { }
		  }
				
		IMouseAdapter(StatusTab a)
		  {
			super();
			statusTab=a;                   											
		  }
	  };
		
	/**
	 * Receives every status log line through addStatusLog.
	 */
	WorkGroupMgrApp applet;
	
	JctViewContainer statusView;
	
	JctPanel actionPanel;
	
	/**
	 * Every add, update and delete callback looks its node up here, so entries must be added and
	 * removed together with the view's nodes.
	 */
	private Hashtable nodes;						//key is caption i.e. id.
																	
	/**
	 * Filled once in the constructor from NLSStrings, with the English text as the fallback.
	 */
	private String stopButtStr, suspendButtStr, 
								 resumeButtStr, clearButtStr,
								 idHdrStr, stateHdrStr, 
								 commandHdrStr,percentHdrStr, 
								 targetHdrStr;
								 
	//This is internal state stuff, not exported.
	private String stateSuspendedStr, stateStoppedStr,
								 stateCompletedStr, 
								 stateCompletedDiscUpStr,
								 stateCompletedApplyUpStr,
								 stateCompletedRemoveUpStr,
								 stateStoppedDiscUpStr,
								 stateStoppedApplyUpStr,
								 stateStoppedRemoveUpStr,
								 stateStartingDiscUpStr,
								 stateStartingApplyUpStr,
								 stateStartingRemoveUpStr,
								 stateCatchStr,
								 stateRunningStr;
	
	private Label idHdrLabel, stateHdrLabel, commandHdrLabel;
	private Label percentHdrLabel, targetHdrLabel;

	/**
	 * Loaded once in the constructor; several images serve as both task icons and button images,
	 * for example stoppedImage on stopB.
	 */
	private Image runningImage, suspendedImage, stoppedImage,
								catchImage;
	private Image clearImage, completedImage, incompletedImage;

	private JctButton stopB, suspendB, resumeB, clearB; 

	/**
	 * selectedModeBt tracks the currently pressed view-mode button, so setDetailViewMode can
	 * release it.
	 */
	private JctButton listBt,
						smicBt,
						lgicBt,
						detlBt,
						selectedModeBt;

	/**
	 * Holds the direction to pass on the next sort of each column; the constructor sets all five
	 * to true.
	 */
	private boolean [] sortOrder=new boolean [5];					//global, for 5 cols only

	private IMouseAdapter mouseAdapter;

	/**
	 * Receives task events from StatusDB. Every handler except updateStatus first logs an error
	 * and stops when the result is not 1, then returns quietly when the id has no node.
	 */
	class IStatusAdapter extends StatusAdapter
	  {
		/**
		 * Creates a running node for a new task. The state argument actually carries the operation
		 * name: "Discover Updates" and "Update Apply" are matched, and any other value is shown
		 * and logged as a remove operation.
		 */
		public void updateAddTask(int result, String id, String name,
							String state, String target, int total) 
		  {
			if (result==1)
			  {
				JctNode se=new JctNode(id, runningImage);
				// Detail slot i appears under header column i+1, because column 0 shows the node
				// caption (the task id).
				se.setDetailAt(0,new Label(stateRunningStr));				//state
				String s;
				if (state.equals("Discover Updates"))
					s=NLSStrings.getString("statustab.discoverupdates.string","Discover Updates");
				else if (state.equals("Update Apply"))
					s=NLSStrings.getString("statustab.applyupdates.string","Apply Updates");
				else 
					s=NLSStrings.getString("statustab.removeupdates.string","Remove Updates");
				
				se.setDetailAt(1,new Label(s));	//cmd
				se.setDetailAt(2,new Label(Integer.toString(StatusDB.getPercent(id))+"%"));														//perc.
				se.setDetailAt(3,new Label(target));				//target

				if (state.equals("Discover Updates"))
					applet.addStatusLog(stateStartingDiscUpStr + " " + target);	
				else if (state.equals("Update Apply"))
					applet.addStatusLog(stateStartingApplyUpStr + " " + target);	
				else 
					applet.addStatusLog(stateStartingRemoveUpStr + " " + target);	
					
				Util.log("the se is"+se.toString());
				// Put replaces any earlier entry for the same id.
				nodes.put(id,se);
				statusView.addNode(se);
				// At least one row now exists, so clearing is possible again after a clear
				// disabled the button.
				clearB.setEnabled(true);
				statusView.detailsRefresh();
			  }
			else
				applet.addStatusLog(NLSStrings.getString("statustab.error.taskadd","Error on add for Task:") + " " + id);
		  }

		/**
		 * Rebuilds the view from a whole table of records: each record is first added as a running
		 * task and then moved to its recorded state. A null table returns, and an empty one only
		 * re-sorts.
		 */
		public void updateStatus(Hashtable tak) 
		  {
			Util.log("Tak = "+tak);
			if (tak==null)
				return;
				
			
			Enumeration en=tak.elements();			//each is a Record

			while (en.hasMoreElements())			//with 0 elements, nothing happens
			  {
				StatusRecord rec=(StatusRecord)en.nextElement();
				String target=StatusDB.getTarget(rec.getId());
				target=StatusGUIImpl.returnPretty(target);
				// Records whose prettified target is empty get no row.
				if (target.length()==0)
					continue;
				
				// Always 1, so updateAddTask always takes its success path here.
				int splicer=1; 							//until we decide what splicer is.

				updateAddTask(splicer,rec.getId(),rec.getThreadGroupName(),rec.getName(),
											target,rec.getTotal());
				// State codes are 2 for suspended, 3 for stopped, 4 for deleted and 5 for
				// increment (completion at 100%). Code 1, running, and any other code keep the
				// running look set by updateAddTask.
				switch (rec.getState())
				  {
					case 2:
						updateSuspendTask(1,rec.getId());
					break;
					
					case 3:
						updateStopTask(1,rec.getId());
					break;

					case 4:
						updateDelTask(1,rec.getId());
					break;
					
					case 5:
						 updateIncrementTask(1,rec.getId());
					break;
				  }
			  }
			// Sorts by the id column in ascending order (true) once all rows are in.
			statusView.setSortMode(true);
			statusView.sortByDetailsColumn(0,true);
		  }

		/**
		 * Refreshes the percent column. A task marked complete only at exactly 100: for example,
		 * 40 just shows "40%" and keeps its state, while 100 also switches to Completed and logs a
		 * completion line for the operation.
		 */
		public void updateIncrementTask(int res, String id) 
		  {
			if (res!=1) 
			  {
				applet.addStatusLog(NLSStrings.getString("statustab.error.taskincrement","Error on increment for Task:") + " " + id);
				return;
			  }
			 
			JctNode se;	

			se=(JctNode)nodes.get(id);

			if (se==null)
				return;

			se.setDetailAt(2,new Label(Integer.toString(StatusDB.getPercent(id))+"%"));
				
			if (StatusDB.getPercent(id)==100)
			  {
				se.setDetailAt(0,new Label(stateCompletedStr));			//state
				se.setImage(completedImage);
				if (StatusDB.getName(id).equals("Discover Updates"))
					applet.addStatusLog(stateCompletedDiscUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
				else if (StatusDB.getName(id).equals("Update Apply"))
					applet.addStatusLog(stateCompletedApplyUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
				else
					applet.addStatusLog(stateCompletedRemoveUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
			  }
			updateCleanup(id,se);
		  }

		/**
		 * Removes the row from both the view and the table, then asks for repaints within 500 ms.
		 * It skips updateCleanup, so the buttons are not re-synced here.
		 */
		public void updateDelTask(int res, String id) 
		  {
			if (res!=1) 
			  {
				applet.addStatusLog(NLSStrings.getString("statustab.error.taskdelete","Error on delete for Task:") + " " + id);
				return;
			  }
			
			JctNode se;	

			se=(JctNode)nodes.get(id);
			
			if (se==null)
				return;

			statusView.removeNode(se);
			nodes.remove(id);
			statusView.repaint(500);
			StatusTab.this.repaint(500);
		  }

		/**
		 * Marks the row suspended; updateResumeTask below reverses this with the running image and
		 * text.
		 */
		public void updateSuspendTask(int res, String id) 
		  {
			if (res!=1) 
			  {
				applet.addStatusLog(NLSStrings.getString("statustab.error.tasksuspend","Error on suspend for Task:") + " " + id);
				return;
			  }

			JctNode se;

			se=(JctNode)nodes.get(id);
			if (se==null)
				return;
				
			se.setImage(suspendedImage);
			se.setDetailAt(0,new Label(stateSuspendedStr));			//state
			updateCleanup(id,se);
		  }

		public void updateResumeTask(int res, String id) 
		  {
			if (res!=1) 
			  {
				applet.addStatusLog("Error on resume for Task# " + id);
				return;
			  }

			JctNode se;

			se=(JctNode)nodes.get(id);

			if (se==null)
				return;

			se.setImage(runningImage);
			se.setDetailAt(0,new Label(stateRunningStr));			//state
			updateCleanup(id,se);
		  }

		/**
		 * The final state depends on progress. Below 100% the task is shown as stopped with the
		 * incomplete icon; at 100 or more it is shown as completed. Either way a matching line is
		 * logged for the operation.
		 */
		public void updateStopTask(int res, String id) 
		  {
			if (res!=1) 
			  {
				applet.addStatusLog(NLSStrings.getString("statustab.error.taskstop","Error on stop for Task:") + " " + id);
				return;
			  }

			JctNode se;

			se=(JctNode)nodes.get(id);
			if (se==null)
				return;

			se.setImage(stoppedImage);
			if (StatusDB.getPercent(id)<100)
			  {
				se.setDetailAt(0,new Label(stateStoppedStr));			//state
				se.setImage(incompletedImage);
				if (StatusDB.getName(id).equals("Discover Updates"))
					applet.addStatusLog(stateStoppedDiscUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
				else if (StatusDB.getName(id).equals("Update Apply"))
					applet.addStatusLog(stateStoppedApplyUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
				else 	
					applet.addStatusLog(stateStoppedRemoveUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
			  }
			else 
			  {
				se.setDetailAt(0,new Label(stateCompletedStr));			//state
				se.setImage(completedImage);
				if (StatusDB.getName(id).equals("Discover Updates"))
					applet.addStatusLog(stateCompletedDiscUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
				else if (StatusDB.getName(id).equals("Update Apply"))
					applet.addStatusLog(stateCompletedApplyUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
				else 	
					applet.addStatusLog(stateCompletedRemoveUpStr + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));	
			  }
			updateCleanup(id,se);
		  }

		/**
		 * Marks the task as failed and logs an operation-specific error that includes the
		 * prettified target.
		 */
		public void updateCatchTask(int res, String id) 
		  {
			if (res!=1)
			  {
				applet.addStatusLog(NLSStrings.getString("statustab.error.taskcatch","Error on catch for Task:") + " " + id);
				return;
			  }

			JctNode se;

			se=(JctNode)nodes.get(id);
			if (se==null)
				return;

			se.setImage(catchImage);
			se.setDetailAt(0,new Label(stateCatchStr));			//state
			if (StatusDB.getName(id).equals("Discover Updates"))
				applet.addStatusLog(NLSStrings.getString("statustab.error.updatediscover","Update Discovery error on:") + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));
			else if (StatusDB.getName(id).equals("Update Apply"))
				applet.addStatusLog(NLSStrings.getString("statustab.error.updateapply","Update Apply error on:") + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));
			else
				applet.addStatusLog(NLSStrings.getString("statustab.error.updateremove","Update Remove error on:") + " " + StatusGUIImpl.returnPretty(StatusDB.getTarget(id)));
			
			updateCleanup(id,se);
		  }
		  
		/**
		 * Shared tail of the state handlers. It re-stores the node, and while the tab is visible
		 * it repaints. When the changed task is the selected row, it also re-syncs the command
		 * buttons with StatusDB's state so they stay valid.
		 */
		private void updateCleanup(String id, JctNode se) 
		  {
			nodes.put(id,se);
			
			/*Why:
			The reason that we are updating this at all is to update the amount
			complete, and the status of the system.
			So, if this is not visible, no reason to repaint.
			*/
			
			if (StatusTab.this.isVisible())
			  {
				StatusTab.this.repaint(500);
				JctNode nod=statusView.getSelectedNode();
				if (nod==null)		
					return;
				
				// Compares the stored node with the selected one by identity.
				if (nodes.get(id)==nod)
					adjustButtons(StatusDB.getState(id));
			  }
		  }
	  }
	  
	/**
	 * Kept as a field because it is the listener registered with StatusDB.
	 */
	private IStatusAdapter statusAdapter;
  
/**
 * Any exception during setup goes to Util.fail with a "StatusTab:" prefix. StatusDB registration
 * comes after nodes, clearB and the view exist, because adapter callbacks use all three.
 */
public StatusTab(WorkGroupMgrApp applet, 
									String labelName, 
									Image tabImage, Dimension TheSize)
 {
	super(" " +labelName, 
							tabImage, TheSize);

	this.applet=applet;
	try
	  {
		stopButtStr=NLSStrings.getString("statustab.stop.label","Stop");
		suspendButtStr=NLSStrings.getString("statustab.suspend.label","Suspend");
		resumeButtStr=NLSStrings.getString("statustab.resume.label","Resume");
		clearButtStr=NLSStrings.getString("statustab.clear.label","Clean View");

		idHdrStr=NLSStrings.getString("statustab.id.label","Task");
		stateHdrStr=NLSStrings.getString("statustab.state.label","State");
		commandHdrStr=NLSStrings.getString("statustab.op.label","Description");
		targetHdrStr=NLSStrings.getString("statustab.target.label","Target");
		percentHdrStr=NLSStrings.getString("statustab.perc.label","Percent done");
		
		stateRunningStr=NLSStrings.getString("statustab.running.string","Running");
		stateSuspendedStr=NLSStrings.getString("statustab.suspended.string","Suspend");
		stateStoppedStr=NLSStrings.getString("statustab.stopped.string","Stopped");
		stateCatchStr=NLSStrings.getString("statustab.catch.string","Error");
		stateCompletedStr=NLSStrings.getString("statustab.completed.string","Completed");
		stateCompletedDiscUpStr=NLSStrings.getString("statustab.completeddiscup.string","Completed Discover Updates for");
		stateCompletedApplyUpStr=NLSStrings.getString("statustab.completedapply.string","Completed Apply Updates for");
		stateCompletedRemoveUpStr=NLSStrings.getString("statustab.completedremove.string","Completed Remove Updates for");
		stateStoppedDiscUpStr=NLSStrings.getString("statustab.stoppeddiscup.string","Stopped Discover Updates for");
		stateStoppedApplyUpStr=NLSStrings.getString("statustab.stoppedapply.string","Stopped Apply Updates for");
		stateStoppedRemoveUpStr=NLSStrings.getString("statustab.stoppedremove.string","Stopped Remove Updates for");
		stateStartingDiscUpStr=NLSStrings.getString("statustab.startingdiscup.string","Starting Discover Updates for");
		stateStartingApplyUpStr=NLSStrings.getString("statustab.startingapply.string","Starting Apply Updates for");
		stateStartingRemoveUpStr=NLSStrings.getString("statustab.startingremove.string","Starting Remove Updates for");

		runningImage=WorkGroupMgrApp.getImage("gifs/resumed.gif");
		suspendedImage=WorkGroupMgrApp.getImage("gifs/suspended.gif");
		stoppedImage=WorkGroupMgrApp.getImage("gifs/stop.gif");
		completedImage=WorkGroupMgrApp.getImage("gifs/runned.gif");
		incompletedImage=WorkGroupMgrApp.getImage("gifs/runnederr.gif");
		clearImage=WorkGroupMgrApp.getImage("gifs/delall.gif");
		catchImage=WorkGroupMgrApp.getImage("gifs/cxerror.gif");

		idHdrLabel=new Label(idHdrStr);
		stateHdrLabel=new Label(stateHdrStr);
		commandHdrLabel=new Label(commandHdrStr);
		targetHdrLabel=new Label(targetHdrStr);
		percentHdrLabel=new Label(percentHdrStr);

		statusView=new JctViewContainer(4,5);				//details mode, 5 cols
		statusView.setSelectedColor(Color.black);
		// Only the id column gets a fixed width of 60.
		statusView.setDetailsColumnSize(0,60);
		for(int i=0;i<5;i++)	
			statusView.setDetailsColumnAlign(i,JctGridDesc.ALIGN_CENTER);
		statusView.setDetailsColumnHeader(0,idHdrLabel);
		statusView.setDetailsColumnHeader(1,stateHdrLabel);	
		statusView.setDetailsColumnHeader(2,commandHdrLabel);	
		statusView.setDetailsColumnHeader(3,percentHdrLabel);
		statusView.setDetailsColumnHeader(4,targetHdrLabel);	

		statusView.setDetailsBorderStyle(5);
		// Overrides the centering from the loop above so the target column is left-aligned.
		statusView.setDetailsColumnAlign(4,JctGridDesc.ALIGN_LEFT);

		statusView.setBackground(Color.white);

		setLayout(new BorderLayout());

		add(statusView,"Center");

		actionPanel=new JctPanel();
		actionPanel.setBackground(Color.lightGray);

		// The four view-mode buttons all report to actionPerformed, which hands them to
		// setDetailViewMode.
		listBt=new JctButton(null,WorkGroupMgrApp.getImage("gifs/ListIcons.gif"),null,
															null,2,
															NLSStrings.getString("toolbar.modelist.tooltip","Show in List mode"),
															null,null);
		listBt.addActionListener(this);

		smicBt=new JctButton(null,WorkGroupMgrApp.getImage("gifs/SmallIcons.gif"),null,
															null,2,
															NLSStrings.getString("toolbar.modesmall.tooltip","Show in small icons mode"),
															null,null);
		smicBt.addActionListener(this);

		lgicBt=new JctButton(null,WorkGroupMgrApp.getImage("gifs/LargeIcons.gif"),null,
															null,2,
															NLSStrings.getString("toolbar.modelarge.tooltip","Show in Large icons mode"),
															null,null);
		lgicBt.addActionListener(this);															

		detlBt=new JctButton(null,WorkGroupMgrApp.getImage("gifs/DetailsIcons.gif"),null,
															null,2,
															NLSStrings.getString("toolbar.modedetails.tooltip","Show in details mode"),
															null,null);
		detlBt.addActionListener(this);

		// A disabled 16x16 button used only as a gap between the mode buttons and the task
		// buttons.
		JctButton spacerBt=new JctButton(null,null,null,
															new Dimension(16,16),1,
															null,null,null);
		spacerBt.setViewStyle(2);
		spacerBt.disable();

		actionPanel.add(listBt);
		actionPanel.add(lgicBt);
		actionPanel.add(smicBt);
		actionPanel.add(detlBt);
		actionPanel.add(spacerBt);

		// Starts with the details button pressed to match the view's initial mode 4.
		detlBt.setState(3);				//pressed
		selectedModeBt=detlBt;

		// makeButton creates these disabled. Only clear is enabled at once; stop, suspend and
		// resume wait for adjustButtons to react to a selected task.
		stopB=makeButton(stopButtStr,stoppedImage,NLSStrings.getString("statustab.stop.tip","Stop"));
		suspendB=makeButton(suspendButtStr,suspendedImage,NLSStrings.getString("statustab.suspend.tip","Suspend"));
		resumeB=makeButton(resumeButtStr,runningImage,NLSStrings.getString("statustab.run.tip","Run"));
		clearB=makeButton(clearButtStr,clearImage,NLSStrings.getString("statustab.clear.tip","Clear"));
		clearB.setEnabled(true);

		actionPanel.add(suspendB);
		actionPanel.add(resumeB);
		actionPanel.add(stopB);
		actionPanel.add(clearB);
		add(actionPanel,"South");

		nodes=new Hashtable();
				
		// Header clicks go to IMouseAdapter for sorting, while selections go to itemStateChanged.
		mouseAdapter=new IMouseAdapter(this);
		statusView.addMouseListener(mouseAdapter);
																							
		for(int i=0;i<5;i++)
		  sortOrder[i]=true;

		statusAdapter=new IStatusAdapter();
		
		StatusDB.addStatusListener(statusAdapter);

		statusView.addItemListener(this);
	  }
	catch(Exception I)
	  {
		Util.fail(I,"StatusTab: ");
	  }
																										
  }

  /**
   * Maps a mode button to a view mode: list 3, small icons 1, large icons 2, details 4. Any other
   * object throws before any button state changes. Then the previous button is released (state 1),
   * the new one pressed (state 3), and the new one remembered.
   */
  private void setDetailViewMode(Object s)
	  {
		JctButton sel=(JctButton)s;
		if (sel==listBt)
			statusView.setMode(3);			//list
		else if (sel==smicBt)
			statusView.setMode(1);			//small icons
		else if (sel==lgicBt)
			statusView.setMode(2);			//large icons
		else if (sel==detlBt)
			statusView.setMode(4);			//details
		else
			throw new IllegalArgumentException("StatusTab.setDetailViewMode");
		
		selectedModeBt.setState(1);	
		sel.setState(3);		
		selectedModeBt=sel;
	  }
	
/**
 * Builds a task button with an image, a tooltip and an action string. This tab listens to it, and
 * it starts disabled until adjustButtons or the caller enables it.
 */
public JctButton makeButton( String actionStr, Image img , String tip)
		  {
			Dimension sz=new Dimension(16,16);
			JctButton button;
																										
			button=new JctButton(null,img,null,
																null,1,
																tip,						
																null,null);
			button.setActionString(actionStr);
			button.addActionListener(this);
			button.setEnabled(false);
																										
			return button;
		  }

/**
 * On selection, the node caption is used as the task id to set the buttons from StatusDB's state.
 * Unselection is only logged, so the buttons keep their last settings. Events from other sources
 * are only logged.
 */
public void itemStateChanged(ItemEvent e)
  {
	if (e.getSource()==statusView)
	  {
		if (e.getStateChange()==ItemEvent.SELECTED)
		  {
			Util.log("StatusTab.itemStateChanged." + "SELECTED");
			JctNode se=statusView.getSelectedNode();
			String id=se.getCaption();
			adjustButtons(StatusDB.getState(id));
			return;
		  }
		Util.log("StatusTab.itemStateChanged." + "UNSELECTED");
		return;
	   }
	
	Util.log("StatusTab.itemStateChanged??:"+
										e.getSource().toString() + "::" +
										e.getItem().toString() + "::" +
										Integer.toString(e.getStateChange()));
  }

/**
 * Every source is cast to JctButton, and any exception here is printed, not rethrown. Mode buttons
 * and clear return early. The remaining buttons act on the selected task only by asking StatusDB,
 * and the row changes once StatusDB calls the adapter back.
 */
public void actionPerformed(ActionEvent e)
 {
	Util.log("StatusTab.actionPerformed: " + e);
		
	try
	  {
		JctButton b=(JctButton)(e.getSource());	
	
		if (b == listBt)				
		  {
			setDetailViewMode(b);
			return;
		  } 
		else if (b == smicBt) 
		  {
			setDetailViewMode(b);
			return;
		  }
		else if (b == lgicBt)						
		  {
			setDetailViewMode(b);
			return;
		  }
		else if (b == detlBt) 
		  {
			setDetailViewMode(b);
			return;
		  }
		else if (b == clearB) 
		  {					//extra clean
			// Deletes from StatusDB every task whose state is neither 1 (running) nor 2
			// (suspended), and removes its row and table entry.
			Enumeration en=StatusDB.getTasks();
			while(en.hasMoreElements())
			  {
				StatusRecord rec=(StatusRecord)en.nextElement();
				if (rec.getState()!=1 && rec.getState()!=2)		//keep running and suspended tasks
				  {
					StatusDB.delTask(rec.getId());
					JctNode se=(JctNode)nodes.get(rec.getId());
					statusView.removeNode(se);
					nodes.remove(rec.getId());
				  }
			 }
			// No rows left means nothing to clear; the next updateAddTask enables the button
			// again.
			if (nodes.size()==0)
				clearB.setEnabled(false);	
			statusView.detailsRefresh();
			 
			return;						
		  }							
	
		JctNode se=statusView.getSelectedNode();										//only works on one at a time							

		// Nothing is selected, so the command has no target.
		if (se==null)
			return;																										//no error

		String id=se.getCaption();

		if (b==stopB) 
			StatusDB.stopTask(id);					//attempt to execute command																																	
		else if (b==suspendB)
			StatusDB.suspendTask(id);
		else if (b==resumeB)
	  	StatusDB.resumeTask(id);
	}
  catch (Exception Ie) { Ie.printStackTrace();  }
 }

/**
 * State 1 allows stop and suspend, and state 2 allows stop and resume. States 3 and 5 disable all
 * three buttons. Any other value, such as 4, leaves the buttons unchanged.
 */
public void adjustButtons(int state)
  {	
	switch(state)
	  {
		case 1:			//running
		  stopB.setEnabled(true);
		  resumeB.setEnabled(false);
		  suspendB.setEnabled(true);
		break;

		case 3:
		case 5:
		  stopB.setEnabled(false);
		  resumeB.setEnabled(false);
		  suspendB.setEnabled(false);
		break;

		case 2:			//suspended
		  stopB.setEnabled(true);
		  resumeB.setEnabled(true);
		  suspendB.setEnabled(false);
		break;
	  }
  }
  
/**
 * Refreshes the details grid before the superclass paints, so values set through setDetailAt
 * appear. It is synchronized on this tab.
 */
public synchronized void paintG(Graphics ga)	
  {
	statusView.detailsRefresh();
	
	super.paintG(ga);
  }
}
