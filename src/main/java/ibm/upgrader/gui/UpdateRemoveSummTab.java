/*
 * Supplies the remove-side settings for a summary tab: select and unselect-all icons, localized
 * tooltips and command labels, each bunch's removal info, and the client collections it reads.
 * fillBunch rebuilds BunchOfClients from lastNodes of the update tree, pooling direct children of
 * the root and updating deeper nodes.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctNode;

import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;

public class UpdateRemoveSummTab extends CXSummaryBehavior implements CXSummaryData {

public UpdateRemoveSummTab(WorkGroupMgrApp theParent, String tabName, UpdateTab parentTab, Image tabIcon, Dimension maxSize) {
	super(theParent, tabName, parentTab, tabIcon, maxSize);
	setupTab();
}
public Image getSelectAllGif() {
	return WorkGroupMgrApp.getImage("gifs/sallrm.gif");
}
public Image getUnSelectAllGif() {
	return WorkGroupMgrApp.getImage("gifs/unsallrm.gif");
}
public String getSelectAllTip() {
	return NLSStrings.getString("clientupdatetab.selrm.tiptext", "Select all updates that can be removed");
}
public String getUnSelectAllTip() {
	return NLSStrings.getString("clientupdatetab.unselrm.tiptext", "Unselect all updates that can be removed");
}
public String getSelectAllCmd() {
	return NLSStrings.getString("clientupdatetab.removeson", "Removes on");
}
public String getUnSelectAllCmd() {
	return NLSStrings.getString("clientupdatetab.removesoff", "Removes off");
}
public String getMList(SummaryBunch sb) {
	return sb.getRemoveInfo();
}
public Enumeration allOfTheBunch() {
	return BunchOfClients.getAll();	
}
public SummaryBunch getOneBunch(String key) {
	return (SummaryBunch) SummaryBunch.allClients.get(key);
}

public boolean applyTab() {
	return false;
}
public int getBunchSize() {
	return SummaryBunch.getBunchSize();
}
public void fillBunch() {
	BunchOfClients.cleanup();
	JctNode jn;
	Enumeration eNum = lastNodes.elements();
	while (eNum.hasMoreElements()) {
		jn = (JctNode) eNum.nextElement();
		JctNode baseNode = updateTab.treeView.getRoot();
		// Breaks out of the whole loop, not just this item, at the first root or null node, so any
		// nodes after it are ignored.
		if ((jn == baseNode) || (jn == null)) {
			break;
		}
		// A direct child of the root is handled as a pool named by its caption; deeper nodes pass
		// their user data as a String.
		if (jn.getParent() == baseNode) {
			BunchOfClients.doPool(jn.getCaption());
		} else {
			BunchOfClients.doUpdate((String) jn.getUserData());
		}		
	}
}

}
