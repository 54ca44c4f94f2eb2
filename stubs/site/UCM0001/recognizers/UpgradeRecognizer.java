import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.workgroup.MgrGlobal;

import java.io.File;
import java.util.Properties;

/**
 * Recognizer of update UCM0001 (Demo Notes 1.1): applicable while the agent's
 * apps/notes.txt is missing or does not start with the new version line.
 */
public class UpgradeRecognizer extends Recognizer {

	static final String VERSION = "Demo Notes 1.1";

	public Properties run() {
		String target = MgrGlobal.getBaseDir() + "apps" + File.separator + "notes.txt";
		boolean installed = false;
		try {
			if (new File(target).exists() && fileSize(target) >= VERSION.length())
				installed = contentString(target, 1, VERSION.length()).equals(VERSION);
		} catch (Exception e) {
			installed = false;
		}
		setUpdateInstallable(!installed);
		setUserInfo(installed ? VERSION + " is installed" : VERSION + " can be installed");
		return recognize;
	}
}
