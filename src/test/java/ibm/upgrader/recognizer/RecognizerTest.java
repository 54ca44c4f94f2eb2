/*
 * Exercises Recognizer's INI and registry helpers through an anonymous subclass whose run only
 * returns its recognize Properties. The INI test shows that section and key names match regardless
 * of case, that a later write wins, and that a missing key or file yields the default. The
 * registry test clears its key first, so every run starts empty. It then checks overwrite,
 * case-insensitive lookup, the two failure exceptions and filePath.
 */
package ibm.upgrader.recognizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ibm.upgrader.tools.RegOpenKeyException;
import ibm.upgrader.tools.RegQueryValueExException;
import ibm.upgrader.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the INI and registry helpers an update's recognizer calls (natives of the Tools library)
class RecognizerTest {

	/**
	 * An instance is needed because getIniData, getRegData and filePath are called on an object,
	 * while setRegData is called statically.
	 */
	Recognizer reco = new Recognizer() {
		public Properties run() {
			return recognize;
		}
	};

	@Test
	void iniDataRoundTrip(@TempDir File dir) throws Exception {
		String ini = dir + File.separator + "APP.INI";
		reco.setIniData(ini, "Update", "Level", "1.2");
		reco.setIniData(ini, "Update", "Date", "19990203");
		reco.setIniData(ini, "Other", "Level", "9");
		// Differs in case only from the first write; the read of UPDATE/level then returns 1.3,
		// not 1.2.
		reco.setIniData(ini, "update", "LEVEL", "1.3");
		assertEquals("1.3", reco.getIniData(ini, "UPDATE", "level", "none"));
		assertEquals("19990203", reco.getIniData(ini, "Update", "Date", "none"));
		// The same key in another section keeps its own value.
		assertEquals("9", reco.getIniData(ini, "Other", "Level", "none"));
		assertEquals("none", reco.getIniData(ini, "Update", "Missing", "none"));
		// NONE.INI is never written, so the default comes back.
		assertEquals("none", reco.getIniData(dir + File.separator + "NONE.INI", "Update", "Level", "none"));
	}

	@Test
	void registryDataRoundTripAndDirectoryLookup(@TempDir File dir) throws Exception {
		// zapRegKey takes the hive inside the path, while setRegData and getRegData take it as a
		// separate argument.
		Tools.zapRegKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\Upgrader\\Misc\\RecognizerTest");
		String key = "SOFTWARE\\IBM\\Upgrader\\Misc\\RecognizerTest";
		Recognizer.setRegData("HKEY_LOCAL_MACHINE", key, "Version", "1.0");
		Recognizer.setRegData("HKEY_LOCAL_MACHINE", key, "Version", "2.0");
		assertEquals("2.0", reco.getRegData("HKEY_LOCAL_MACHINE", key.toUpperCase(), "version"));
		// A missing value and a missing key raise different exceptions.
		assertThrows(RegQueryValueExException.class, () -> reco.getRegData("HKEY_LOCAL_MACHINE", key, "Missing"));
		assertThrows(RegOpenKeyException.class, () -> reco.getRegData("HKEY_LOCAL_MACHINE", key + "\\Missing", "Version"));

		// filePath finds the file in the directory the registry names for the key
		new FileOutputStream(new File(dir, "app.dll")).close();
		Recognizer.setRegData("HKEY_LOCAL_MACHINE", key, "Directory", dir.getPath() + File.separator);
		// app.dll exists in the directory stored under Directory, so filePath returns that
		// directory string, not its third argument.
		assertEquals(dir.getPath() + File.separator, reco.filePath("app.dll", "RecognizerTest", "/nowhere"));
	}
}
