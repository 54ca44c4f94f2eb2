import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.workgroup.MgrGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Recognizer of update UCM0002 (Demo Tool 2.0): applicable while the agent's
 * apps/tool.properties does not say version=2.0.
 */
public class UpgradeRecognizer extends Recognizer {

	public Properties run() {
		String target = MgrGlobal.getBaseDir() + "apps" + File.separator + "tool.properties";
		Properties tool = new Properties();
		try {
			FileInputStream in = new FileInputStream(target);
			tool.load(in);
			in.close();
		} catch (Exception e) {
			// not there: no version
		}
		String version = tool.getProperty("version", "none");
		setUpdateInstallable(!version.equals("2.0"));
		setUserInfo("Demo Tool version " + version);
		return recognize;
	}
}
