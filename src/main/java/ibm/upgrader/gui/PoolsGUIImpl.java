/*
 * Keeps an in-memory copy of the manager's pool data in step over one stream connection, and sends
 * local edits to the manager over the same connection. init opens the connection, reads a full
 * Pools snapshot, tells listeners, then starts a thread running run. run loops reading an action
 * name and its arguments, applies each change to poolsData through the inherited impl methods, and
 * notifies listeners only when the change was accepted. The add, edit and delete methods only
 * write a request, so the local copy changes only when run reads a matching action. init must be
 * called first, because it creates the streams and the reader thread.
 */
package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.Pool;
import ibm.upgrader.workgroup.Pools;
import ibm.upgrader.workgroup.PoolsDB;
import ibm.upgrader.workgroup.PoolsImpl;
import ibm.upgrader.workgroup.PoolsListener;
import ibm.upgrader.workgroup.PoolsMgrImpl;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

/** implementation of Pools that mirrors the manager's pools over a stream connection **/

public class PoolsGUIImpl extends PoolsImpl implements Runnable {
	
	/**
	 * Current snapshot, replaced whole by init and by each PoolData message, and changed in place
	 * by the other actions in run.
	 */
	private Pools poolsData = new Pools();
	/**
	 * Created and started at the end of init, and stopped by close.
	 */
	private Thread readThread = null;
	
    private StreamConnection sConn;
    private ObjectInputStream oin;
	private ObjectOutputStream oout;
	private PrintStream ps;
	
	public Pools init() {	
        try {
			int current = 1;
			Enumeration e;
			
			// Every read and write in this class goes through this single connection to the
			// manager's command port.
			sConn = Comm.requestStreamConnection(WorkGroupMgrApp.getMgrAddress(), SettingsDB.getCmdPort(), "UpdatePools");
			
	        // The PrintStream is kept in a field so writers can call checkError, because
	        // PrintStream records I/O failures instead of throwing them.
	        ps = new PrintStream(sConn.os);
	        oout = new ObjectOutputStream(ps);
	        
			// The first object on the stream must be the Pools snapshot; anything else fails the
			// cast and ends in the catch below.
			oin = PoolsMgrImpl.filteredInput(sConn.is);
	        poolsData = (Pools) oin.readObject();
			
			// tell our listeners
        	e = listeners.elements();
        	// The initial broadcast always uses 1 as the current value.
        	while(e.hasMoreElements()) {
        		((PoolsListener)e.nextElement()).updatePools(current,poolsData);
        	}
		
			// The reader starts only after the snapshot has been read and announced, so init and
			// run never read the stream at the same time.
			readThread = new Thread(this);
			readThread.start();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.init:");
			e.printStackTrace();
			// After a failure the GUI is shut down, and poolsData is still returned: either the
			// empty Pools from the field initializer or whatever was read.
			WorkGroupMgrApp.killGUI(e);
		}
                
		return(poolsData);
	} // init

    public void close() {	
		try {
		    // The reader is stopped before the streams close, so closing the input does not reach
		    // run as an error and open its dialog.
		    readThread.stop();
		    oin.close();
		    oout.close();
		} catch(Exception e) {
			e.printStackTrace();
			Util.log(e);
		}
    }

	/**
	 * Returns the snapshot held in memory and does not touch the connection.
	 */
	public Pools loadPools() {
	    return poolsData;
	}
  
	// no local caching - no cache so do nothing
	public void save() {} // do nothing
	
    /**
     * Each message is an action name followed by a fixed sequence of objects that depends on the
     * action. Each branch must read exactly what was written, or later reads fall out of step. The
     * loop ends only through an exception.
     */
    public void run() {
    	try {
    		String action;
			
			while(true) {
				action = (String) oin.readObject();
				if (action.equals("AddPool")) {
					// The leading Integer is passed to listeners unchanged.
					int current = ((Integer)oin.readObject()).intValue();
					String name = (String)oin.readObject();
					String password = (String)oin.readObject();
					// Listeners are told only when implAddPool returns true; when it returns false
					// the message is read and dropped.
					if (implAddPool(poolsData,name,password)) {
				    	Enumeration e = listeners.elements();
				    	while(e.hasMoreElements()) {
				    		((PoolsListener)e.nextElement()).updateAddPool(current,name,password);
				    	}
					}
				} else if (action.equals("EditPool")) {
					int current = ((Integer)oin.readObject()).intValue();
					String name = (String)oin.readObject();
					String password = (String)oin.readObject();
					String newName = (String)oin.readObject();
					if (implEditPool(poolsData,name,password,newName)) {
				    	Enumeration e = listeners.elements();
				    	while(e.hasMoreElements()) {
				    		((PoolsListener)e.nextElement()).updateEditPool(current,name,password,newName);
				    	}
					}
				} else if (action.equals("DelPool")) {
					int current = ((Integer)oin.readObject()).intValue();
					String name = (String)oin.readObject();
					if (implDelPool(poolsData,name)) {
				    	Enumeration e = listeners.elements();
				    	while(e.hasMoreElements()) {
				    		((PoolsListener)e.nextElement()).updateDelPool(current,name);
				    	}
					}
				} else if (action.equals("AddUpdate")) {
					int current = ((Integer)oin.readObject()).intValue();
					String poolName = (String)oin.readObject();
					String update = (String)oin.readObject();
					if (implAddUpdate(poolsData,poolName,update)) {
				    	Enumeration e = listeners.elements();
				    	while(e.hasMoreElements()) {
				    		((PoolsListener)e.nextElement()).updateAddUpdate(current,poolName,update);
				    	}
					}
				} else if (action.equals("DelUpdate")) {
					int current = ((Integer)oin.readObject()).intValue();
					String update = (String)oin.readObject();
					String poolList = (String)oin.readObject();
					// For this action the update comes first on the stream, followed by a pool
					// list string.
					if (implDelUpdate(poolsData,update,poolList)) {
				    	Enumeration e = listeners.elements();
				    	while(e.hasMoreElements()) {
				    		((PoolsListener)e.nextElement()).updateDelUpdate(current,update,poolList);
				    	}
					}
				} else if (action.equals("DelMachine")) {
					int current = ((Integer)oin.readObject()).intValue();
					String poolName = (String)oin.readObject();
					String updates = "";
					
					// Copies the all-pool before the delete so the removed updates can be found by
					// comparing it with the state afterwards.
					Pool temp = (Pool)PoolsDB.getAllPool().clone();
					
					if (implDelMachine(poolsData,poolName)) {
						Enumeration e;
						String update;
						
						// updates that disappeared along with the machine
		            	e = temp.minus(PoolsDB.getAllPool()).keys();
		            	while (e.hasMoreElements()) {
		            		update = (String)e.nextElement();
		            		updates += update + " ";
		            	}
		            	updates = updates.trim();	
		            	e = listeners.elements();
		            	while(e.hasMoreElements()) {
		            		PoolsListener l = (PoolsListener)e.nextElement();
				    		l.updateDelMachine(current,poolName);
				    		// Each listener gets the machine removal first, then the
				    		// space-separated update list, which may be empty.
				    		l.updateDelUpdates(current,updates);
				    	}
					}
				} else if (action.equals("AddUpdateMachine")) {
					int current = ((Integer)oin.readObject()).intValue();
					String poolName = (String)oin.readObject();
					String update = (String)oin.readObject();
					String clusterId = (String)oin.readObject();
					if (implAddUpdateMachine(poolsData,poolName,update,clusterId)) {
				    	Enumeration e = listeners.elements();
				    	while(e.hasMoreElements()) {
				    		((PoolsListener)e.nextElement()).updateAddUpdateMachine(current,poolName,update,clusterId);
				    	}
					}
				} else if (action.equals("PoolData")) {
					// Passed to listeners just as current is in the other branches.
					int requestId = ((Integer)oin.readObject()).intValue();
					poolsData = (Pools) oin.readObject();
					// PoolsDB is reloaded after the new snapshot is installed and before any
					// listener hears of it.
					PoolsDB.loadDB();
	            	Enumeration e = listeners.elements();
	            	while(e.hasMoreElements()) {
	            		((PoolsListener)e.nextElement()).updatePools(requestId,poolsData);
	            	}
				} else if (!action.equals("Verify")) {
					Util.log("ERROR: PoolsGUIImpl.run: illegal field name");	
				}
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    		// Any read failure ends the thread here, and no more updates are applied after it.
    		new ServerErrorDialog(e.toString()).show();
    		System.out.println("DBG: PoolsDB unrecoverable error:"+e.toString());
    	} 
    } // run
    
 	/**
 	 * Unlike the incoming AddPool message, the request carries no leading Integer, only the name
 	 * and password.
 	 */
 	public void addPool(String name, String password) {
		try {
			oout.writeObject("AddPool");
		    // Checked once, after the action name: if a write has failed, the GUI is shut down,
		    // and the remaining writes in this method still run.
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(name);
		    oout.writeObject(password);
	        // Flushes the request so it leaves as one unit rather than sitting in the buffer.
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.addPool:");
			e.printStackTrace();
		}

	}
	
	/**
	 * Sends the old name, password and new name; the local rename happens only when run reads
	 * EditPool.
	 */
	public void editPool(String oldName, String password, String newName) {
		try {
			oout.writeObject("EditPool");
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(oldName);
		    oout.writeObject(password);
		    oout.writeObject(newName);
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.editPool:");
			e.printStackTrace();
		}
	}
		
	/**
	 * Sends only the name; the local pool is removed when run reads DelPool.
	 */
	public void delPool(String name) {
		try {
			oout.writeObject("DelPool");
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(name);
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.delPool:");
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Sends the pool name and update; run applies the change when AddUpdate comes back.
	 */
	public void addUpdate(String poolName, String update) {
		try {
			oout.writeObject("AddUpdate");
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(poolName);
		    oout.writeObject(update);
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.addUpdate:");
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the pool name before the update, the reverse of the order run reads for DelUpdate.
	 */
	public void delUpdate(String poolName, String update) {
		try {
			oout.writeObject("DelUpdate");
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(poolName);
		    oout.writeObject(update);
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.delUpdate:");
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends only the pool name; run works out the list of removed updates locally from the
	 * all-pool.
	 */
	public void delMachine(String poolName) {
		try {
			oout.writeObject("DelMachine");
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(poolName);
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.delMachine:");
			e.printStackTrace();
		}
	}
	
	/**
	 * The cluster id follows the pool name and update, the same order run reads for
	 * AddUpdateMachine.
	 */
	public void addUpdateMachine(String poolName, String update, String clusterId) {
		try {
			oout.writeObject("AddUpdateMachine");
		    if (ps.checkError())
		    	WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		    oout.writeObject(poolName);
		    oout.writeObject(update);
		    oout.writeObject(clusterId);
	        oout.flush();
		} catch(Exception e) {
			Util.log("PoolsGUIImpl.addUpdateMachine:");
			e.printStackTrace();
		}
	}
	
}
