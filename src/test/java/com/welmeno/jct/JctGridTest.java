package com.welmeno.jct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class JctGridTest {

	@Test
	void sortedRowsAreLaidOutWithoutTheHiddenOne() throws Exception {
		if (!GraphicsEnvironment.isHeadless()) {
			check();
			return;
		}
		// JctGrid makes AWT Buttons, which need a display: run main under a virtual one
		Process p = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), JctGridTest.class.getName()).inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "timed out");
		assertEquals(0, p.exitValue());
	}

	public static void main(String[] args) {
		check();
		System.exit(0);
	}

	static void check() {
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
		assertEquals(1, grid.hitCellTest(15, 40).row);
		assertEquals(2, grid.hitCellTest(15, 20).row);
	}
}
