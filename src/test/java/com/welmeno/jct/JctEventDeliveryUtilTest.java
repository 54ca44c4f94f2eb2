/*
 * Registers one drag-drop listener and one grid-message listener, each with a sample event of its
 * type, and checks that sendEvent reaches only the listeners of the event's type, in send order.
 * It then checks that removal also goes by the event type given.
 */
package com.welmeno.jct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class JctEventDeliveryUtilTest {

	@Test
	void deliversEachEventOnlyToTheListenersOfItsType() {
		final Vector got = new Vector();
		JctDragDropListener drag = new JctDragDropListener() {
			public void jctDragDrop(JctDragDropEvent evt) { got.addElement("drag " + evt.getDescription()); }
		};
		JctGridMessageListener grid = new JctGridMessageListener() {
			public void jctGridMessage(JctGridMessageEvent evt) { got.addElement("grid " + evt.getSubType()); }
		};
		JctEventDeliveryUtil postMan = new JctEventDeliveryUtil();
		// The event passed with a listener chooses which event type that listener receives.
		postMan.addListener(drag, new JctDragDropEvent(this));
		postMan.addListener(grid, new JctGridMessageEvent(this));

		JctDragDropEvent dragEvt = new JctDragDropEvent(this);
		dragEvt.initDragDrop(null, 1, 2);
		postMan.sendEvent(dragEvt);
		JctGridMessageEvent gridEvt = new JctGridMessageEvent(this);
		gridEvt.initCellEditLost(new JctCell(1, 1));
		postMan.sendEvent(gridEvt);
		// Each listener was called once, in the order the events were sent.
		assertEquals("[drag Drag Drop, grid " + gridEvt.getSubType() + "]", got.toString());

		got.removeAllElements();
		postMan.removeListener(grid, new JctDragDropEvent(this)); // registered for the other type: stays
		postMan.removeListener(drag, new JctDragDropEvent(this));
		postMan.sendEvent(dragEvt);
		postMan.sendEvent(gridEvt);
		// Only the grid listener remains, so the drag event now reaches no listener.
		assertEquals("[grid " + gridEvt.getSubType() + "]", got.toString());
	}
}
