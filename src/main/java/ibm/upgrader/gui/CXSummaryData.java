/*
 * Supplies a summary tab with its button images, tips and commands, and with the bunches it draws;
 * fillBunch refreshes them before allOfTheBunch or getOneBunch are read.
 */
package ibm.upgrader.gui;

import java.awt.Image;
import java.util.Enumeration;

public interface CXSummaryData {
	public Image getSelectAllGif();
	public Image getUnSelectAllGif();
	public String getSelectAllTip();
	public String getUnSelectAllTip();
	public String getSelectAllCmd();
	public String getUnSelectAllCmd();
	public String getMList(SummaryBunch u);
	public void fillBunch() ;
	public Enumeration allOfTheBunch();
	public SummaryBunch getOneBunch(String bu);
	public int getBunchSize();
	public boolean applyTab();
}
