/*
 * Shared helpers that drive the GUI window for the window tests. startGui launches
 * CyberExpressApp's main on a daemon thread and stores the frame, the applet and a Robot in static
 * fields that every other helper uses, so it must run first. Actions go either through the AWT
 * event queue, as for menu items, or as real Robot clicks at screen coordinates. Each expected
 * effect is polled with waitFor, which on timeout saves a screenshot and fails with the titles of
 * the windows showing.
 */
package ibm.upgrader.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** The user's hands on the CyberExpressApp window for the GUI tests: the window started in this JVM, its menus, dialogs, components and mouse. */
abstract class Hands {

	static Frame frame;
	static WorkGroupMgrApp app;
	static Robot robot;

	// CyberExpressApp on the manager at host, until its main window shows
	static void startGui(String host) throws Exception {
		Thread gui = new Thread(() -> {
			// Reflection reaches CyberExpressApp, which is in the default package and so cannot be
			// named from this package; an exception is only printed, and the wait below then times
			// out.
			try { Class.forName("CyberExpressApp").getMethod("main", String[].class).invoke(null, (Object)new String[] { host }); }
			catch (Exception e) { e.printStackTrace(); }
		});
		gui.setDaemon(true);
		gui.start();
		waitFor("main window", () -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof AppletFrame && f.getMenuBar() != null && f.isShowing()) { frame = f; return true; }
			return false;
		});
		// The frame's first child is the applet.
		app = (WorkGroupMgrApp)frame.getComponent(0);
		robot = new Robot();
		// A 20 ms pause after each Robot event gives AWT time to handle it.
		robot.setAutoDelay(20);
	}

	static void waitFor(String what, BooleanSupplier cond) {
		// Polls every 200 ms for up to 60 s; any exception other than NullPointerException ends
		// the wait at once.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
			try { if (cond.getAsBoolean()) return; }
			catch (NullPointerException e) { }   // a manager file that cannot be read right now (its reader gave null): not yet
			try { Thread.sleep(200); } catch (InterruptedException e) { }
		}
		String shown = "";
		for (Window w : Window.getWindows())
			if (w.isShowing()) shown += " [" + (w instanceof Dialog ? ((Dialog)w).getTitle() : w.getClass().getSimpleName()) + "]";
		shot();
		fail("timed out waiting for " + what + "; showing:" + shown);
	}

	static int shots;
	/**
	 * shots numbers the screenshots so that several failures in one run do not overwrite each
	 * other; errors while saving are ignored.
	 */
	static void shot() {
		try { javax.imageio.ImageIO.write(robot.createScreenCapture(new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize())), "png", new File("target/gui-fail-" + shots++ + ".png")); }
		catch (Exception e) { }
	}

	static void menu(String label) {
		MenuBar mb = frame.getMenuBar();
		for (int m = 0; m < mb.getMenuCount(); m++)
			for (int i = 0; i < mb.getMenu(m).getItemCount(); i++) {
				MenuItem mi = mb.getMenu(m).getItem(i);
				if (mi.getLabel().equals(label)) {
					// A disabled item is captured on screen before the assertion fails.
					if (!mi.isEnabled()) shot();
					assertTrue(mi.isEnabled(), label + " enabled");
					// Dispatched on the event thread as the item's own ActionEvent, so no menu has
					// to be opened on screen.
					EventQueue.invokeLater(() -> mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, label)));
					return;
				}
			}
		fail("no menu item " + label);
	}

	static Dialog dialog(String title) {
		Dialog[] found = new Dialog[1];
		waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle())) { found[0] = (Dialog)w; return true; }
			return false;
		});
		// Lets the dialog finish its layout before its components are located.
		robot.waitForIdle();
		return found[0];
	}

	/**
	 * Depth-first in component order; returns the first match or null.
	 */
	static Component find(Container c, Predicate<Component> p) {
		for (Component comp : c.getComponents()) {
			if (p.test(comp)) return comp;
			if (comp instanceof Container) {
				Component r = find((Container)comp, p);
				if (r != null) return r;
			}
		}
		return null;
	}

	// choose a row of a list, with a click unless it is chosen already
	static void choose(java.awt.List l, String item) {
		int i = java.util.Arrays.asList(l.getItems()).indexOf(item);
		if (!l.isIndexSelected(i)) {
			// Rows are taken as font height plus 2 px, starting 3 px down; a 15 px font puts row
			// 2's centre at 3 + 2*17 + 8 = 45 px.
			int h = l.getFontMetrics(l.getFont()).getHeight() + 2;
			Point p = l.getLocationOnScreen();
			click(p.x + 20, p.y + 3 + i * h + h / 2);
		}
		waitFor(item + " chosen", () -> l.isIndexSelected(i));
	}

	static void type(java.awt.TextField tf, String text) {
		click(tf);
		// The click gives the field focus; setText then replaces its text without key events.
		tf.setText(text);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> cls, int index) {
		int[] n = { index };
		// n counts down over the matches in depth-first order, so index 1 returns the second
		// component of the class.
		Component r = find(c, comp -> cls.isInstance(comp) && n[0]-- == 0);
		if (r == null) fail("no " + cls.getSimpleName() + " #" + index + " in " + c);
		return (T)r;
	}

	static void click(Component c) {
		Point p = c.getLocationOnScreen();
		click(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
	}

	static void click(int x, int y) {
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// waitForIdle lets the click's events be handled before the caller checks anything.
		robot.waitForIdle();
	}
}
