import ibm.upgrader.installer.Installer;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.workgroup.MgrGlobal;

import java.io.File;

/**
 * Installer of update UCM0002 (Demo Tool 2.0): moves tool.properties to the
 * agent's apps folder, backing up an older one; the inherited uninstall()
 * moves it back and restores the backup.
 */
public class UpgradeInstaller extends Installer {

	public void install() throws Exception {
		installFile(new File(Tools.fixPath(Tools.getCurrentDir()) + "tool.properties"),
			new File(MgrGlobal.getBaseDir() + "apps" + File.separator + "tool.properties"));
		setUserInfo("Demo Tool 2.0 installed");
	}
}
