package ibm.upgrader.net.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class FileRetrieverTest
{
	// FileRetriever.main fetches its fixed record (ftp.upgrader.example /pub SystemRecognizer.class)
	// from the update site stand-in, the example host name resolved to a loopback address
	@Test
	@Timeout(value = 60, unit = TimeUnit.SECONDS)
	void mainFetchesTheSystemRecognizerFromTheSite() throws Exception
	{
		Path tmp = Files.createTempDirectory("retriever");
		// The retriever JVM reads this file through jdk.net.hosts.file, so the example name
		// resolves to the site's loopback address.
		Files.writeString(tmp.resolve("hosts"), "127.0.12.4 ftp.upgrader.example\n");
		Process site = java(tmp, "-Dsite.dir=" + tmp.resolve("site"), "-Dsite.host=127.0.12.4", "-Dsite.port=8084", "site.UpdateSite");
		try
		{
			// Polls port 21 every 200 ms. The assertion fails at i=100, so the site gets about 20
			// s to start listening.
			for (int i = 0; ; i++)
			{
				try (Socket s = new Socket("127.0.12.4", 21))
				{
					break;
				}
				catch (Exception e)
				{
					assertTrue(i < 100, "site did not start");
					Thread.sleep(200);
				}
			}
			Process p = java(tmp, "-Djdk.net.hosts.file=" + tmp.resolve("hosts"), "ibm.upgrader.net.ftp.FileRetriever", tmp.resolve("work").toString());
			// waitFor returns false on timeout. The exit code is not checked: only the file
			// contents decide the test.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			// The relative path resolves against the test JVM's working directory, so the test
			// must run from the project root.
			assertArrayEquals(Files.readAllBytes(Path.of("target/classes/SystemRecognizer.class")),
				Files.readAllBytes(tmp.resolve("work/SYSTEM/SystemRecognizer.class")));
		}
		finally
		{
			// Waiting for the killed process keeps it from holding files while the tree is
			// deleted.
			site.destroyForcibly().waitFor();
			try (var w = Files.walk(tmp))
			{
				// Reverse order visits children before their parent, because File.delete fails on
				// a non-empty directory.
				w.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/**
	 * Launches the same java executable with the test's classpath, using dir as the working
	 * directory. stderr is merged into a log named after the hashCode of the last argument, so two
	 * runs with the same main class share one log.
	 */
	static Process java(Path dir, String... args) throws Exception
	{
		java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path")));
		cmd.addAll(java.util.List.of(args));
		return new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(new File(dir.toFile(), "out-" + args[args.length - 1].hashCode() + ".log")).start();
	}
}
