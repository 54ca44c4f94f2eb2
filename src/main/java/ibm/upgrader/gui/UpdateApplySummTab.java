/*
 * Supplies the apply-side data for an update summary tab. The getters give the superclass its
 * images, tooltips, command labels, per-bunch apply info and the client set. fillBunch rebuilds
 * BunchOfClients from the tree nodes held in lastNodes. A pool node adds a whole pool, an update
 * node adds one update, and each node also updates the app's status line.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctNode;

import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;

public class UpdateApplySummTab extends CXSummaryBehavior implements CXSummaryData {

      public UpdateApplySummTab(WorkGroupMgrApp app, String s,  UpdateTab ut, Image image, Dimension d) {
          super(app, s, ut, image, d);
         System.out.println("DBG: ctor uast.");
          setupTab();
      }
      public Image getSelectAllGif() { return WorkGroupMgrApp.getImage("gifs/sallad.gif");}
      public Image getUnSelectAllGif() { return WorkGroupMgrApp.getImage("gifs/unsallad.gif");}
      public String getSelectAllTip(){ return NLSStrings.getString("clientupdatetab.selad.tiptext","Select all updates that can be applied"); }
      public String getUnSelectAllTip(){ return NLSStrings.getString("clientupdatetab.unselad.tiptext","Unselect all updates that can be applied"); }
      public String getSelectAllCmd(){ return NLSStrings.getString("clientupdatetab.applieson","Applies on") ; }
      public String getUnSelectAllCmd(){ return NLSStrings.getString("clientupdatetab.appliesoff","Applies off"); }
      public String getMList(SummaryBunch sb){ return sb.getApplyInfo(); }
      public Enumeration allOfTheBunch(){ return BunchOfClients.getAll(); }
      public SummaryBunch getOneBunch(String key){ return (SummaryBunch) SummaryBunch.allClients.get(key); }
      public boolean applyTab(){ return true; }
      public int getBunchSize(){ return SummaryBunch.getBunchSize(); }

      public void fillBunch(){
            // Clears the previous contents first, so each call reflects only the nodes now in
            // lastNodes instead of adding to earlier results.
            BunchOfClients.cleanup();
            Enumeration enumx;
            enumx = lastNodes.elements();
            while ( enumx.hasMoreElements() ) {
                    JctNode  next = (JctNode) enumx.nextElement();
                    JctNode rooty =  updateTab.treeView.getRoot();
                    // Reaching the root or a null entry ends the whole loop, so any nodes after it
                    // in lastNodes are not added.
                    if(next == rooty) break;
                    if(next == null) break;
                    // A direct child of the root is a pool. Anything deeper is treated as an
                    // update whose user data holds its id as a String.
                    if(next.getParent() == rooty){
                         /* its a pool */
                          BunchOfClients.doPool(next.getCaption());
                        // Status shows the pool name and its child count; for example, a pool with
                        // 3 child nodes shows 3. With several nodes, the last one processed sets
                        // the final status.
                        applet.setStatusInfo(NLSStrings.getString("statusinfo.pool.label", "Pool:") + " " + next.getCaption() +
                        "  " + NLSStrings.getString("statusinfo.numupdatesinpool.label", "Number of Updates in Pool:") + " " + next.getNumChildren());
                    } else  {
                        /* its a update within a pool  */
                        String updId = (String )next.getUserData();
                        BunchOfClients.doUpdate(updId);

                        applet.setStatusInfo(NLSStrings.getString("statusinfo.update.label", "Update:") + "  \"" +
                        PoolsDB.getUpdateText(updId) + "\"  " +
                        NLSStrings.getString("statusinfo.pool.label", "Pool:") + " " + next.getParent().getCaption());
                    }

            }
      }
}
