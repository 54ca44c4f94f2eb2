package ibm.upgrader.gui;

import ibm.upgrader.workgroup.GroupsDB;

import java.awt.Component;

/*   BunchLine
 * -------------
 * One row of a BunchScrolledGrid: check, image, name and the
 * Applicable / Exists / Selected counts of one update (client view)
 * or one machine (update view).
 */
class BunchLine {

	private CXSummaryBehavior processor;
	private boolean inApplyTab;
	private SummaryJB checkJB, imageJB, nameJB, applyJB, existsJB, selectJB;

	BunchLine( CXSummaryBehavior p, boolean inApplyTab ) {
		processor = p;
		this.inApplyTab = inApplyTab;
		checkJB = newJB( SummaryJB.CHECK_TYPE );
		imageJB = newJB( 0 );
		nameJB = newJB( SummaryJB.INFO_TYPE );
		applyJB = newJB( SummaryJB.DETAIL_TYPE1 );
		existsJB = newJB( SummaryJB.DETAIL_TYPE2 );
		selectJB = newJB( SummaryJB.DETAIL_TYPE3 );
	}

	private SummaryJB newJB( int type ) {
		SummaryJB jb = new SummaryJB( "", null, null, null, 1, null, null, null );
		jb.setButtonType( type );
		if( type != 0 )   // the image cell only shows
			jb.addActionListener( processor );
		return jb;
	}

	Component getCheckJB()  { return checkJB;  }
	Component getImageJB()  { return imageJB;  }
	Component getNameJB()   { return nameJB;   }
	Component getApplyJB()  { return applyJB;  }
	Component getExistsJB() { return existsJB; }
	Component getSelectJB() { return selectJB; }

	// show one bunch (an update or a machine) on this line
	void adjust( SummaryBunch b ) {
		boolean isUpdate = b instanceof BunchOfUpdates;

		checkJB.setEnabled( true );
		checkJB.adjust( b, inApplyTab );

		imageJB.setImage( isUpdate ? processor.applet.update_image : processor.applet.client_image );

		String name = b.getText();
		if( !isUpdate )
			name = GroupsDB.getMachine( name ).getName();
		nameJB.setCaption( name );
		nameJB.setiText( name );
		nameJB.setiID( b.getID() );
		nameJB.setEnabled( isUpdate );   // a readme only exists for an update

		count( applyJB, b, b.getCanBeApplied(), b.getApplyText() );
		count( existsJB, b, b.getCanBeRemoved(), b.getRemoveText() );
		count( selectJB, b, inApplyTab ? b.getWillBeApplied() : b.getWillBeRemoved(), b.getSelectText() );
	}

	private void count( SummaryJB jb, SummaryBunch b, int n, String info ) {
		jb.setCaption( Integer.toString( n ) );
		jb.setiInfo( info );
		jb.setiID( b.getID() );
		jb.setInClientTab( b instanceof BunchOfUpdates );
		jb.setEnabled( n > 0 );
	}

	// blank line: no caption or image, disabled, info cleared
	void flatOut() {
		SummaryJB[] all = { checkJB, imageJB, nameJB, applyJB, existsJB, selectJB };
		for( int i = 0; i < all.length; i++ ) {
			all[i].setCaption( null );
			all[i].setImage( null );
			all[i].setEnabled( false );
			all[i].setiInfo( "" );
			all[i].setiState( SummaryJB.STATE_DISABLED );
		}
	}
}
