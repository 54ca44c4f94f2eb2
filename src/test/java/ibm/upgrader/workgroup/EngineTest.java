package ibm.upgrader.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.tools.Tools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {

	// an update's recognizer: reads a file of its directory by a relative name, as recognizers do
	public static class Reco extends Recognizer {
		public Properties run() throws Exception {
			// A relative name, so this works only if the engine made the update's directory
			// current.
			DataInputStream in = new DataInputStream(new FileInputStream("level.txt"));
			recognize.put("level", in.readLine());
			// Records the loader's class, so the test can check that the class came through
			// SSClassLoader.
			recognize.put("loader", getClass().getClassLoader().getClass().getName());
			in.close();
			setUpdateInstallable(true);
			return recognize;
		}
	}

	@Test
	void runRecognizerRunsTheClassInItsDirectoryAndComesBack(@TempDir File dir) throws Exception {
		// Saved so the finally block can restore the directory and the base dir for later tests in
		// this JVM.
		String base = MgrGlobal.getBaseDir(), cwd = Tools.fixPath(Tools.getCurrentDir());
		File reco = new File(dir, "reco"), broken = new File(dir, "broken");
		reco.mkdir();
		broken.mkdir();
		// the recognizer's class file and data sit in the update's directory, as the download leaves them
		String name = Reco.class.getName();
		// Both folders get the same class file, but only reco gets level.txt, so the run in broken
		// throws.
		for (File d : new File[] { reco, broken }) {
			InputStream in = Reco.class.getResourceAsStream("EngineTest$Reco.class");
			FileOutputStream out = new FileOutputStream(new File(d, name + ".class"));
			in.transferTo(out);
			out.close();
			in.close();
		}
		FileOutputStream out = new FileOutputStream(new File(reco, "level.txt"));
		out.write("1.3\n".getBytes());
		out.close();
		try {
			MgrGlobal.setBaseDir(dir.getPath());
			Properties rc = Engine.runRecognizer(name, reco.getPath());
			assertEquals("1", rc.getProperty("result"));
			assertEquals("1.3", rc.getProperty("level"));
			assertEquals("ibm.upgrader.tools.SSClassLoader", rc.getProperty("loader"));
			// After the run, the current directory is the base dir with a trailing separator.
			assertEquals(dir.getPath() + File.separator, Tools.fixPath(Tools.getCurrentDir()));

			// a recognizer that fails reports result 0 and still brings the agent back to its directory
			rc = Engine.runRecognizer(name, broken.getPath());
			assertEquals("0", rc.getProperty("result"));
			assertEquals(dir.getPath() + File.separator, Tools.fixPath(Tools.getCurrentDir()));
		} finally {
			Tools.changeDir(cwd);
			// The base dir may be unset (null), so it falls back to the starting directory.
			MgrGlobal.setBaseDir(base == null ? cwd : base);
		}
	}
}
