/*
 * Starts an embedded Apache FtpServer on HOST at port 21, with one user whose home is a JUnit temp
 * directory. It then reads a file back through Comm.getFileViaFtp and checks that every byte
 * matches, and that asking for an absent file throws FileNotFoundException. The server is stopped
 * in a finally block, so the port is released even when an assertion fails.
 */
package ibm.upgrader.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class FTPSocksSessionTest {

	// Comm.getFileViaFtp always uses port 21: the server binds it on a loopback address
	static final String HOST = System.getProperty("cbx.test.ftphost", "127.0.0.1");

	@Test
	@Timeout(30)
	void getFileViaFtpFetchesAFileInBinary(@TempDir Path dir) throws Exception {
		byte[] data = new byte[70000];
		// The pattern repeats CR, LF, then the low byte of i: i=0 gives '\r', i=1 gives '\n', i=2
		// gives 2. Any transfer that rewrites line endings changes the length or the bytes, and
		// assertArrayEquals then fails.
		for (int i = 0; i < data.length; i++) data[i] = (byte)(i % 3 == 0 ? '\r' : i % 3 == 1 ? '\n' : i);
		Files.write(dir.resolve("Fix.class"), data);

		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress(HOST);
		lf.setPort(21);
		sf.addListener("default", lf.createListener());
		BaseUser user = new BaseUser();
		user.setName("cbx");
		user.setPassword("secret");
		user.setHomeDirectory(dir.toString());
		// The user is saved before createServer, so the server can authenticate cbx/secret.
		sf.getUserManager().save(user);
		FtpServer server = sf.createServer();
		server.start();
		try {
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			try (InputStream in = Comm.getFileViaFtp(HOST, "cbx", "secret", "Fix.class", false)) {
				in.transferTo(got);
			}
			assertArrayEquals(data, got.toByteArray());
			// No Missing.class exists in the user's home directory.
			assertThrows(FileNotFoundException.class, () -> Comm.getFileViaFtp(HOST, "cbx", "secret", "Missing.class", false));
		}
		finally {
			server.stop();
		}
	}
}
