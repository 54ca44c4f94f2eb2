package ibm.upgrader.gui;

import com.welmeno.jct.JctNode;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;

public class RemoveAloneTab
								extends CXSummaryBehavior
								implements CXSummaryData
{
	public RemoveAloneTab( WorkGroupMgrApp applet, String name,
							   ClientTab tab, Image bmp, Dimension sz
							  )
	{
		super( applet, name, tab, bmp, sz );
		setupTab();
	}

	public Image getSelectAllGif()   { return WorkGroupMgrApp.getImage( "gifs/sallrm.gif" );   }
	public Image getUnSelectAllGif() { return WorkGroupMgrApp.getImage( "gifs/unsallrm.gif" ); }

	public String getSelectAllTip()
	{
		return NLSStrings.getString( "clientupdatetab.selrm.tiptext",
									"Select all updates that can be removed"
									   );
	}

	public String getUnSelectAllTip()
	{
		return NLSStrings.getString( "clientupdatetab.unselrm.tiptext",
									"Unselect all updates that can be removed"
									   );
	}

	public String getSelectAllCmd()
	{
		return NLSStrings.getString( "clientupdatetab.removeson", "Removes on" );
	}

	public String getUnSelectAllCmd()
	{
		return NLSStrings.getString( "clientupdatetab.removesoff", "Removes off" );
	}

	public String getMList( SummaryBunch up )
	{
		return up.getRemoveInfo();
	}

	public Enumeration allOfTheBunch() { return BunchOfUpdates.getAll(); }
	public int getBunchSize()          { return SummaryBunch.getBunchSize(); }

	public SummaryBunch getOneBunch( String fullname )
	{
		return (SummaryBunch)SummaryBunch.allUpdates.get( fullname );
	}

	public boolean applyTab() { return false; }

	public void fillBunch()
	{
		BunchOfUpdates.cleanup();

		for( Enumeration en = lastNodes.elements(); en.hasMoreElements(); )
		{
			JctNode theNode = (JctNode)en.nextElement();
			JctNode rootNode = clientTab.treeView.getRoot();

			if( theNode == rootNode )
			{
				StringBuffer sb = new StringBuffer( NLSStrings.
										getString( "statusinfo.numviewgroups.label",
													  "Number of Groups in View:"
													 )
														  );
				sb.append(" ");
				sb.append( theNode.getNumChildren() );
				applet.setStatusInfo( sb.toString() );
			}

			if( theNode == rootNode || theNode == null ) break;

			else if( theNode.getParent() == rootNode )
			{
				for( int i = 0; i < theNode.getNumChildren(); i++ )
				{
					JctNode child = theNode.getChildAt( i );
					BunchOfUpdates.doMachine( GroupsDB.getMachine((String)child.getUserData()) );
				}
				StringBuffer sb = new StringBuffer( NLSStrings.
										getString( "statusinfo.group.label", "Group:" )
														  );
				sb.append( " " );
				sb.append( theNode.getCaption() );
				sb.append( "  " );
				sb.append( NLSStrings.getString( "statusinfo.numsysingrp.label",
													"Number of Systems in Group:"
												   )
						 );
				sb.append( theNode.getNumChildren() );
				applet.setStatusInfo( sb.toString() );
			}
			else
			{
				BunchOfUpdates.doMachine( GroupsDB.getMachine( (String)theNode.getUserData() ) );

				if( theNode != clientTab.treeView.getRoot() )
				{
					Object parent = null;
					String id = (String)theNode.getUserData();

					StringBuffer sb = new StringBuffer( NLSStrings.
										getString( "statusinfo.system.label", "System:" )
														  );
					sb.append( " \"" );
					sb.append( GroupsDB.getMachine(id).getName() );
					sb.append( "\"  " );
					sb.append( NLSStrings.getString( "statusinfo.group.label",
														"Group:"
													   )
							 );
					sb.append( " \"" );
					sb.append( theNode.getParent().getCaption() );
					sb.append( "\"" );
					applet.setStatusInfo( sb.toString() );
				}
			}
		}
	}
}
