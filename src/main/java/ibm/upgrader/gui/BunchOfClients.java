package ibm.upgrader.gui;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;
import ibm.upgrader.workgroup.PoolsDB;

import java.util.Enumeration;
import java.util.Hashtable;

public class BunchOfClients extends SummaryBunch {

   /**
    * The table is replaced rather than cleared, so the next doPool or doUpdate starts from empty.
    * An enumeration already returned by getAll keeps walking the old table.
    */
   public static synchronized void cleanup() {
   
      allClients = new Hashtable();
   
   }
   
   public static synchronized Enumeration getAll() {
   
      return allClients.elements();
   
   }

   // doUpdate
   // Given an update ID, initializes or modifies the global "allClients" hashtable.
   // Calling this method for each getUpdateIDs() result will properly construct the
   // "allClients" variable.
   // This variable will contain a description of all applicable/removable/existing
   // operations for each client machine that might be affected by the published pool.
   
   public static synchronized void doUpdate(String u) {
      
      BunchOfClients t;
      Machine m;
      MachineUpdate mu;
      String mid;
      Enumeration ame;   // ame = allMachinesEnumeration
      
      String ut;       // "update text"
      
      ame = PoolsDB.getMachines(u);
      
      if ( !ame.hasMoreElements() ) {
         System.out.println("DBG: no machines for update="+u);
      }
      
      // Go over all of the machines in the current update

      while ( ame.hasMoreElements()) {
      
         mid = (String)ame.nextElement();
                  
         // Trimmed so that IDs differing only in surrounding spaces share one node, and the same
         // trimmed ID is used for the GroupsDB lookup.
         mid = mid.trim();
         
         t = (BunchOfClients)allClients.get(mid);
         
         // If this machine was mentioned but we haven't created a node for it yet,
         // create it now
         if ( t == null ) {
            t = new BunchOfClients();
         }
         t.setID(mid);
         t.setText(mid);
         t.addInfo(mid);	
         
         System.out.println("DBG: doUpdate mid="+mid);
         
         m = GroupsDB.getMachine(mid);
         if ( m == null ) {
            System.out.println("DBG: machine not found!@#$%^&*");
            // Skipping here also skips the put below, so a node just created for an unknown
            // machine is dropped. A node that already exists stays in the table.
            continue;
         }
         
         mu = m.getUpdate(u);
         ut = mu.getText();
         
         // Increment the applicable/removable/exist values as necessary
         // Each possible state would have separate handling
         switch ( mu.getState() ) {
            case 1:   // applicable
               t.addApplyInfo(u);
               t.addApplyText(ut);
               t.incrementCanBeApplied();
               if ( mu.getDoAction() ) {
                  t.incrementWillBeApplied();
               }
               break;
            case 2:   // removable
               t.addRemoveInfo(u);
               t.incrementCanBeRemoved();
               t.addRemoveText(ut);
               if ( mu.getDoAction() ) {
                  t.incrementWillBeRemoved();
               }
               break;
            // Counted as removable like state 2, but never as will-be-removed, even when the
            // action flag is set.
            case 3:   // exists
               t.addRemoveInfo(u);
               t.incrementCanBeRemoved();
               t.addRemoveText(ut);
               break;
            default:
               break;
         }
         // Select text depends only on the action flag, so it is added for every state, including
         // unrecognised ones.
         if ( mu.getDoAction() ) {
            t.addSelectText(ut);
         }
         
         // Add this new client summary to the hashtable.
         allClients.put(mid, t);
         	
      }
      
   }
   
   /**
    * Results add up in allClients and are never reset here, so call cleanup first for a fresh
    * summary. An update ID listed twice in the pool is counted twice.
    */
   public static synchronized void doPool(String p) {
   
      Enumeration ptoe;    // ptoe = pool2updatesEnumeration
      
      // Get the list of updates that are contained in the published pool
      
      ptoe = PoolsDB.getUpdateIDs(p);
      
      // For each update in the published pool, call doUpdate
      
      while ( ptoe.hasMoreElements() ) {
         doUpdate( (String)ptoe.nextElement() );
      }
   
   }
   
}
