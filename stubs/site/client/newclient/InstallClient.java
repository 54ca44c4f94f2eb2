import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The installer of the site's new client package (newclient/ in client/Update.zip),
 * which the manager and the agent copy to their base folder and start on a
 * self-update:  InstallClient <new client folder> <base folder> [client].
 * It copies the new client's files over the base folder, then starts the
 * program again (the agent with "client").
 */
public class InstallClient {

	public static void main(String args[]) throws Exception {
		// let the old program exit first
		Thread.sleep(2000);
		copy(new File(args[0]), new File(args[1]));
		Runtime.getRuntime().exec(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"
			+ " -classpath " + System.getProperty("java.class.path")
			+ " -Djava.library.path=" + System.getProperty("java.library.path")
			+ " CyberExpress " + (args.length > 2 ? args[2] : ""), null, new File(args[1]));
	}

	static void copy(File from, File to) throws Exception {
		String names[] = from.list();
		for (int i = 0; i < names.length; i++) {
			File f = new File(from, names[i]);
			File t = new File(to, names[i]);
			if (f.isDirectory()) {
				t.mkdirs();
				copy(f, t);
				continue;
			}
			FileInputStream in = new FileInputStream(f);
			FileOutputStream out = new FileOutputStream(t);
			byte buf[] = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			out.close();
		}
	}
}
