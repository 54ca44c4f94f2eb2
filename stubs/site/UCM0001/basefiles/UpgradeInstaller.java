import ibm.upgrader.installer.Installer;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.workgroup.MgrGlobal;

import java.io.File;

/**
 * Installer of update UCM0001 (Demo Notes 1.1): moves notes.txt to the
 * agent's apps folder; the inherited uninstall() moves it back from the log.
 */
public class UpgradeInstaller extends Installer {

	public void install() throws Exception {
		installFile(new File(Tools.fixPath(Tools.getCurrentDir()) + "notes.txt"),
			new File(MgrGlobal.getBaseDir() + "apps" + File.separator + "notes.txt"));
		setUserInfo("Demo Notes 1.1 installed");
	}
}
