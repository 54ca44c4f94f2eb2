/*
 * Base for workgroup tests that run each program in its own JVM. The per-class lifecycle lets
 * @AfterAll be an instance method that sees procs and tmp. java() launches a child with this JVM's
 * executable and classpath plus target/native as the library path, and records it in procs. stop
 * kills every recorded process and its descendants, then deletes tmp, which a subclass must have
 * set.
 */
package ibm.upgrader.workgroup;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.TestInstance;

/** The programs a workgroup test starts, each a JVM of its own in its folder under tmp, stopped and wiped after the test class. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class Programs
{
	final List<Process> procs = new ArrayList<>();
	Path tmp;

	@AfterAll
	void stop() throws Exception
	{
		for (Process p : procs)
		{
			// Destroying a process does not end the processes it spawned, so descendants are
			// killed first.
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly().waitFor();
		}
		try (var w = Files.walk(tmp))
		{
			w.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	Process java(Path cwd, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().get(),
			"-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + new File("target/native").getAbsolutePath()));
		cmd.addAll(List.of(args));
		// The log is named from the count of processes started so far, so each child gets its own
		// out-N.log in its cwd.
		Process p = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true)
			.redirectOutput(cwd.resolve("out-" + procs.size() + ".log").toFile()).start();
		procs.add(p);
		return p;
	}

	static void waitPort(String host, int port) throws Exception
	{
		for (int i = 0; ; i++)
		{
			try (Socket s = new Socket(host, port))
			{
				return;
			}
			catch (Exception e)
			{
				// Retries every 200 ms until i exceeds 100, about 20 s, then rethrows the last
				// connect failure.
				if (i > 100)
					throw e;
				Thread.sleep(200);
			}
		}
	}
}
