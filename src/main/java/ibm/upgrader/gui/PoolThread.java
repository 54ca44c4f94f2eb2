package ibm.upgrader.gui;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.util.StringTokenizer;

//////////////////////////////////////////////////////////////////////////////
//----------------------------------------------------------------------------
//Module Name  : PoolThread.java
//----------------------------------------------------------------------------
//////////////////////////////////////////////////////////////////////////////
public class PoolThread
	extends Thread
{
	WorkGroupMgrApp applet;
	String actionCommand, actionTarget;
	PoolDialog pdialog;
	String newGtitle = NLSStrings.getString("dialog.newpool.label","Create Pool");
	String delGtitle = NLSStrings.getString("dialog.delpool.label","Remove Pool");
	String editGtitle = NLSStrings.getString("dialog.editpool.label","Edit Pool");

public PoolThread(WorkGroupMgrApp p, String actionCommand)
{
	applet = p;
	setActionCommand(actionCommand);
	start();
}

public void setActionCommand(String actionCommand) 
{
	int idx = actionCommand.indexOf(':');
	if(idx == -1) {
		this.actionCommand = actionCommand;
		this.actionTarget = "";
	} else {
		StringTokenizer st = new StringTokenizer(actionCommand, ":");
		this.actionCommand = st.nextToken();
		if(st.hasMoreTokens())
			this.actionTarget = st.nextToken()+":";
	}
}

public void run()
{
	dispatch();
}

public void dispatch() 
{
	if(actionCommand.equalsIgnoreCase("EditPool")){
		applet.setStatusInfo(NLSStrings.getString("dialog.editpool.info","Editing an existing Pool"));
		pdialog = new PoolDialog(applet, editGtitle, PoolDialog.MODE_POOL_EDIT, actionTarget);
		pdialog.show();
	} else if(actionCommand.equalsIgnoreCase("AddPool")){
		applet.setStatusInfo(NLSStrings.getString("dialog.newpool.info","Adding a new Pool"));
		pdialog = new PoolDialog(applet, newGtitle, PoolDialog.MODE_POOL_ADD, actionTarget);
		pdialog.show();
		// Since we're bringing up a new window we will setup to return
		// to the table currently in use.
		int last=applet.wgPanel.getComponents().length;
		int i;
		for (i=0;i<last;i++) {
			if (applet.wgPanel.getComponent(i) instanceof UpdateTab) {
				applet.updateTabMenuSetup((UpdateTab)applet.wgPanel.getComponent(i));
				break;
			}
		}
		int x=applet.wgPanel.getCurrentTab();
		if ((i != last) && (x != i)) {
			applet.wgPanel.setCurrentTab(i);
			pdialog.setRetTab(x);
		}
	} else if (actionCommand.equalsIgnoreCase("DelPool")){
		applet.setStatusInfo(NLSStrings.getString("dialog.delpool.info","Deleting an existing Pool"));
		pdialog = new PoolDialog(applet, delGtitle, PoolDialog.MODE_POOL_DEL, actionTarget);
		pdialog.show();
	} else {
			Util.log("PoolThread.dispatch: Unkown actionCommand:"+actionCommand);
	}
}

}
