package nfstub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts the NetFinity service stand-in and the programs as separate processes for the tests, and stops them. */
public class Programs implements AutoCloseable {
	public final int port;
	public final File dir;
	private final List<Process> procs = new ArrayList<Process>();

	public Programs() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes at once so the service
		// started later can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		dir = Files.createTempDirectory("nf").toFile();
	}

	/** starts main in dir/sub on the given system; output goes to dir/sub/main.out */
	public Process start(String main, String sub, String system, String... props) throws IOException {
		File wd = new File(dir, sub);
		wd.mkdirs();
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));	// the classes and the libraries (the site's FTP server)
		// Made absolute because the child runs in dir/sub, where a relative path would resolve
		// elsewhere.
		cmd.add("-Djava.library.path=" + new File(System.getProperty("java.library.path")).getAbsolutePath());
		cmd.add("-Dnetfinity.port=" + port);
		cmd.add("-Dnetfinity.system=" + system);
		cmd.add("-Dnetfinity.home=" + dir.getAbsolutePath());
		for (String p : props)
			cmd.add(p);
		cmd.add(main);
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(wd).redirectErrorStream(true)
				.redirectOutput(new File(wd, main + ".out"));
		Process p = pb.start();
		procs.add(p);
		return p;
	}

	/** starts the service stand-in knowing the systems, and once it listens types an RSM domain on its console ("name system...") */
	public void service(String systems, String domain) throws Exception {
		OutputStream console = start("nfstub.NetFinityService", "", "localhost", "-Dnetfinity.systems=" + systems).getOutputStream();
		// With sub "" the service's output lands in dir itself; the test fails if it does not
		// listen within 20 seconds.
		org.junit.jupiter.api.Assertions.assertTrue(await("nfstub.NetFinityService.out", "listening", 20));
		console.write(("domain " + domain + "\n").getBytes());
		console.flush();
	}

	/** waits until the file holds text; false after the timeout */
	public boolean await(String file, String text, int seconds) throws Exception {
		File f = new File(dir, file);
		// Polls every 200 ms; file is relative to dir, so a program's output is "sub/main.out".
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200))
			try { if (new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains(text)) return true; }
			catch (IOException e) { }   // not there yet, or not readable right now: try again
		return false;
	}

	public void close() {
		// Descendants go first: once a parent is killed they are reparented and no longer found
		// through it.
		for (Process p : procs)
			p.descendants().forEach(ProcessHandle::destroyForcibly);
		for (Process p : procs)
			try {
				p.destroyForcibly().waitFor();
			} catch (InterruptedException e) {
			}
		try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(dir.toPath())) {
			// Reverse order deletes files before their directories, which only delete when empty.
			w.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
		}
	}
}
