/*
 * Sorts a three-row, one-column JctGrid ascending, then hides one row and checks that layout and
 * hit testing skip it.
 */
package com.welmeno.jct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Label;
import org.junit.jupiter.api.Test;

class JctGridTest {

	@Test
	void sortedRowsAreLaidOutWithoutTheHiddenOne() {
		JctGrid grid = new JctGrid(3, 1);
		grid.setAt(1, 1, new Label("c"));
		grid.setAt(2, 1, new Label("a"));
		grid.setAt(3, 1, new Label("b"));
		grid.sort(1, true);
		assertEquals("2 3 1", grid.getRowDescriptor(1).getDataMap() + " " + grid.getRowDescriptor(2).getDataMap() + " " + grid.getRowDescriptor(3).getDataMap());

		grid.getRowDescriptor(2).setVisible(false);
		grid.forceRefresh();
		// header row 10 px, then 25 px rows: "a" at 10..35, hidden "b" takes none, "c" from 35
		assertEquals(35, grid.getRowDescriptor(3).getBeginPixel());
		assertEquals(0, grid.getRowDescriptor(2).getSize());
		// Hits report data rows: y 40 falls in "c", which is data row 1, and y 20 falls in "a",
		// which is data row 2.
		assertEquals(1, grid.hitCellTest(15, 40).row);
		assertEquals(2, grid.hitCellTest(15, 20).row);
	}
}
