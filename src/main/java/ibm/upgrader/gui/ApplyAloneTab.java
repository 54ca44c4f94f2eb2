/*
 * Gives the apply-side icons, tooltips and command captions for the select-all and unselect-all
 * controls, each text looked up by key in NLSStrings together with an English default, and takes
 * its per-bunch list from the apply info; all other behavior is inherited from RemoveAloneTab.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Dimension;
import java.awt.Image;

/*   ApplyAloneTab
 * -----------------
 * Apply side tab of the client view: a row per update applicable to
 * the selected groups/machines. Filled as RemoveAloneTab; the rest as
 * UpdateApplySummTab.
 */
public class ApplyAloneTab
								extends RemoveAloneTab
								implements CXSummaryData
{
	public ApplyAloneTab( WorkGroupMgrApp applet, String name,
							   ClientTab tab, Image bmp, Dimension sz
							  )
	{
		super( applet, name, tab, bmp, sz );
	}

	/**
	 * Both icons are fetched through WorkGroupMgrApp.getImage on each call; nothing is kept in
	 * this class.
	 */
	public Image getSelectAllGif()   { return WorkGroupMgrApp.getImage( "gifs/sallad.gif" );   }
	public Image getUnSelectAllGif() { return WorkGroupMgrApp.getImage( "gifs/unsallad.gif" ); }

	public String getSelectAllTip()
	{
		return NLSStrings.getString( "clientupdatetab.selad.tiptext",
									"Select all updates that can be applied"
									   );
	}

	public String getUnSelectAllTip()
	{
		return NLSStrings.getString( "clientupdatetab.unselad.tiptext",
									"Unselect all updates that can be applied"
									   );
	}

	public String getSelectAllCmd()
	{
		return NLSStrings.getString( "clientupdatetab.applieson", "Applies on" );
	}

	public String getUnSelectAllCmd()
	{
		return NLSStrings.getString( "clientupdatetab.appliesoff", "Applies off" );
	}

	public String getMList( SummaryBunch up )
	{
		return up.getApplyInfo();
	}

	/**
	 * Fixed true for every instance, marking this tab as the apply side.
	 */
	public boolean applyTab() { return true; }
}
