/*
 * Calls the native methods of Tools on files in a fresh JUnit temp directory and checks their
 * results against plain Java: the log, file dates and times, CRC, drive space and spawned shell
 * commands. The log test needs the system property tools.log set by the test run.
 */
package ibm.upgrader.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// the natives of the Tools library (src/main/native) as the jobs call them through Tools
class ToolsTest {

	/**
	 * JUnit injects a new directory for each test method.
	 */
	@TempDir
	File dir;

	File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes());
		out.close();
		return f;
	}

	@Test
	void logIsAppendedAndReset() throws Exception {
		// Without tools.log set, new File(null) throws NullPointerException.
		File log = new File(System.getProperty("tools.log"));
		Tools.resetLog();
		Tools.log("INR: one");
		Tools.log("INR: two");
		// Each log call appends its text plus "\n".
		assertEquals("INR: one\nINR: two\n", new String(Files.readAllBytes(log.toPath())));
		Tools.resetLog();
		assertEquals(0, log.length());
	}

	@Test
	void fileDatesTimesAndCrc() throws Exception {
		File f = file("app.dll", "the update's bytes");
		// GregorianCalendar months are zero-based, so 1 is February: 1999-02-03 04:05:06 local
		// time. dateLastWrite encodes it as yyyymmdd, 19990203, and timeLastWrite as hhmmss,
		// 040506, read as the int 40506.
		f.setLastModified(new GregorianCalendar(1999, 1, 3, 4, 5, 6).getTime().getTime());
		assertEquals(19990203, Tools.dateLastWrite(f.getPath()));
		assertEquals(40506, Tools.timeLastWrite(f.getPath()));
		GregorianCalendar now = new GregorianCalendar();
		int created = Tools.dateCreate(f.getPath());
		// Java cannot set a creation date, so the test only bounds it between 1999-02-03 and
		// today. compareDate takes a one-based month, hence the +1.
		assertTrue(Tools.compareDate(created, 1999, 2, 3) >= 0 && Tools.compareDate(created,
				now.get(GregorianCalendar.YEAR), now.get(GregorianCalendar.MONTH) + 1, now.get(GregorianCalendar.DAY_OF_MONTH)) <= 0);
		assertThrows(FileNotFoundException.class, () -> Tools.dateLastWrite(dir + "/missing.dll"));

		CRC32 crc = new CRC32();
		crc.update("the update's bytes".getBytes());
		// CRC32.getValue returns an unsigned 32-bit value in a long; the int cast keeps the same
		// bits, so a value above 2^31 compares as negative, as getCRC returns it.
		assertEquals((int) crc.getValue(), Tools.getCRC(f.getPath()));
		// getCRC signals a missing file with FileOpenException, whereas dateLastWrite throws
		// FileNotFoundException.
		assertThrows(FileOpenException.class, () -> Tools.getCRC(dir + "/missing.dll"));
	}

	@Test
	void driveSpaceIsInBytes() throws Exception {
		long free = dir.getUsableSpace();
		int remaining = Tools.remainingDriveSpace((char) 0);
		// The native result is an int, so usable space is capped at Integer.MAX_VALUE before
		// comparing, with a difference of up to 64 MiB allowed.
		assertTrue(remaining > 0 && Math.abs(Math.min(free, Integer.MAX_VALUE) - remaining) < 64L * 1024 * 1024, "" + remaining);
		assertTrue(Tools.checkDriveSpace(file("small.txt", "x")));
	}

	@Test
	@Timeout(10)
	void spawnedCommandsRunWithoutBeingWaitedFor() throws Exception {
		File detached = new File(dir, "detached"), async = new File(dir, "async");
		// The command sleeps 0.3 s before writing, so the file being absent right after the call
		// shows spawnDetached returned without waiting.
		Tools.spawnDetached("sleep 0.3; echo done > " + detached);
		assertTrue(Tools.spawnAsync("echo done > " + async));
		assertTrue(!detached.exists());
		// Shell redirection creates the file before echo writes to it, hence the length check;
		// @Timeout(10) bounds this loop.
		while (!detached.exists() || !async.exists() || detached.length() == 0)
			Thread.sleep(50);
		assertEquals("done\n", new String(Files.readAllBytes(detached.toPath())));
	}
}
