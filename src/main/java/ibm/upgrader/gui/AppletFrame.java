package ibm.upgrader.gui;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/*   AppletFrame
 * ---------------
 * Runs the GUI applet as an application: the frame holds the applet
 * and is its stub, the manager's command port being its code base.
 * WorkGroupMgrApp knows standalone mode by this class's name.
 */
public class AppletFrame extends Frame implements AppletStub {

	private Applet applet;
	private URL codeBase;

	public AppletFrame(Applet a, int width, int height, String host) {
		super(a.getAppletInfo());
		applet = a;
		try {
			codeBase = new URL("http", host,
				Integer.parseInt(NLSStrings.getString("admin.commandport.value", "2080")), "/");
		} catch (Exception e) {
			Util.log(e);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// as the Exit menu item does
				applet.stop();
				applet.destroy();
				dispose();
				System.exit(0);
			}
		});
		a.setStub(this);
		add(a, BorderLayout.CENTER);
		setSize(width, height);
		a.init();
		a.start();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { setSize(width, height); }
}
