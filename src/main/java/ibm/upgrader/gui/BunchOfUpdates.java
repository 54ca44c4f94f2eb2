package ibm.upgrader.gui;

import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;

import java.util.Enumeration;
import java.util.Hashtable;

public class BunchOfUpdates extends SummaryBunch {

   public static synchronized void cleanup() {
   
      allUpdates = new Hashtable();
   
   }
   
   public static synchronized Enumeration getAll() {
   
      return allUpdates.elements();
   
   }

   // doMachine
   // This will initialize or modify the "allUpdates" global Hashtable with the information
   // that is contained in the Machine object.  "allUpdates" will eventually contain the
   // total summary information that is needed to lay out the left-hand side grid

   public static synchronized void doMachine(Machine m) {
      
      BunchOfUpdates t;
      MachineUpdate mu;
      String mid;
      String mname;
      Enumeration ame;   // updates of the machine
      
      String u;
      
      if ( m == null ) {
         return;
      }
      
      mid = m.getID();
      mname = m.getName();
      
      // Go over all of the updates for this machine
      ame = m.getUpdates();
      while ( ame.hasMoreElements()) {
      
         mu = (MachineUpdate)ame.nextElement();   // get the current MachineUpdate object
         u = mu.getID();                  // and its ID
         t = (BunchOfUpdates)allUpdates.get(u);   // See if we recorded anything yet for this update
         
         // If we haven't recorded anything yet for this update, make a node for it
         if ( t == null ) {
            t = new BunchOfUpdates();
         }
         // Capture all of this method's input data into this record
         t.setID(u);
         t.setText(mu.getText());
         t.addInfo(mid);
         
         // Increment the applicable/removable/exist values, as necessary
         // Each possible state would have separate handling
         switch ( mu.getState() ) {
            case 1:   // applicable
               t.addApplyInfo(mid);
               t.addApplyText(mname);
               t.incrementCanBeApplied();
               if ( mu.getDoAction() ) {
                  t.incrementWillBeApplied();
               }
               break;
            case 2:   // removable
               t.addRemoveInfo(mid);
               t.addRemoveText(mname);
               t.incrementCanBeRemoved();
               if ( mu.getDoAction() ) {
                  t.incrementWillBeRemoved();
               }
               break;
            case 3:   // exists
               t.addRemoveInfo(mid);
               t.addRemoveText(mname);
               t.incrementCanBeRemoved();
               break;
            default:
               break;
         }
         if ( mu.getDoAction() ) {
            t.addSelectText(mname);
         }
         // Add this new summary record to the hashtable
         allUpdates.put(u, t);
      }
   
   }
   
}
