/*
 * Drives one BunchLine through adjust and flatOut and reads back the SummaryJB cells it fills. The
 * update's counts become captions, its apply, remove and select texts become info strings, and
 * enablement follows the Apply or Remove tab. The application subclass answers with empty strings
 * for the manager's address and port so that the tab can be built here.
 */
package ibm.upgrader.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// needs a display (the applet): CI runs the tests under xvfb-run
class BunchLineTest {

	/**
	 * Every cell the line hands out is read through SummaryJB's getters.
	 */
	static SummaryJB jb(java.awt.Component c) { return (SummaryJB)c; }

	@Test
	void adjustShowsTheCountsOfAnUpdate() {
		WorkGroupMgrApp app = new WorkGroupMgrApp() {
			public String retrieveMgrAddress() { return ""; }
			public String retrieveMgrPort() { return ""; }
		};
		CXSummaryBehavior tab = new CXSummaryBehavior(app, "Apply", null, null, null);

		// applicable on m1 and m2 (selected on m1), exists on m3
		BunchOfUpdates u = new BunchOfUpdates();
		u.setID("u1");
		u.setText("Fix 1");
		u.addApplyInfo("m1"); u.addApplyText("sysA"); u.incrementCanBeApplied();
		u.addApplyInfo("m2"); u.addApplyText("sysB"); u.incrementCanBeApplied();
		u.incrementWillBeApplied(); u.addSelectText("sysA");
		u.addRemoveInfo("m3"); u.addRemoveText("sysC"); u.incrementCanBeRemoved();

		BunchLine apply = new BunchLine(tab, true);
		apply.adjust(u);
		assertEquals("Fix 1", jb(apply.getNameJB()).getCaption());
		assertEquals("u1", jb(apply.getNameJB()).getiID());
		assertEquals("2", jb(apply.getApplyJB()).getCaption());
		assertEquals(";sysA;sysB", jb(apply.getApplyJB()).getiInfo());
		assertEquals("1", jb(apply.getExistsJB()).getCaption());
		assertEquals(";sysC", jb(apply.getExistsJB()).getiInfo());
		assertEquals("1", jb(apply.getSelectJB()).getCaption());
		assertTrue(jb(apply.getSelectJB()).isInClientView());
		SummaryJB check = jb(apply.getCheckJB());
		assertTrue(check.getEnabled());
		// Mixed because only one of the two applicable machines, m1, is selected; the info lists
		// both, each preceded by a space.
		assertEquals(SummaryJB.STATE_MIXED, check.getiState());
		assertEquals(" m1 m2", check.getiInfo());

		// the Remove tab counts what is selected for removal
		BunchLine remove = new BunchLine(tab, false);
		remove.adjust(u);
		// The Remove line counts removal selections, and u has none, so the count is 0 and the
		// cell is disabled.
		assertEquals("0", jb(remove.getSelectJB()).getCaption());
		assertFalse(jb(remove.getSelectJB()).getEnabled());
		assertTrue(jb(remove.getExistsJB()).getEnabled());

		// nothing to apply: the line goes blank where nothing can be done
		BunchOfUpdates none = new BunchOfUpdates();
		none.setID("u2");
		none.setText("Fix 2");
		// The same line is reused, so adjust must overwrite every cell, including the check cell
		// still held in check.
		apply.adjust(none);
		assertEquals("0", jb(apply.getApplyJB()).getCaption());
		assertFalse(jb(apply.getApplyJB()).getEnabled());
		assertFalse(check.getEnabled());

		// flatOut blanks the line: the name loses its caption and enablement, and the check cell's
		// info is emptied.
		apply.flatOut();
		assertNull(jb(apply.getNameJB()).getCaption());
		assertFalse(jb(apply.getNameJB()).getEnabled());
		assertEquals("", check.getiInfo());
	}
}
