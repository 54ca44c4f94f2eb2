import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nfstub.Programs;

class SystemRecognizerTest {

	/* SystemRecognizer starts Gatherer3.0 through SvcMgr, decodes its packets and succeeds */
	@Test
	@Timeout(60)
	void recognizesThisMachine() throws Exception {
		try (Programs p = new Programs()) {
			p.start("nfstub.NetFinityService", "", "localhost");
			assertTrue(p.await("nfstub.NetFinityService.out", "listening", 20));
			p.start("SystemRecognizer", "reco", "localhost").waitFor();
			String out = new String(Files.readAllBytes(new File(p.dir, "reco/SystemRecognizer.out").toPath()));
			assertTrue(out.contains("result=1"), out);
			assertTrue(Pattern.compile("BIOS_Date=\\d\\d/\\d\\d/\\d\\d").matcher(out).find(), out);
			// A one-second wait is enough here because the recognizer has already exited.
			assertTrue(p.await("nfstub.NetFinityService.out", "SvcMgr localhost: stop Gatherer3.0", 1));
		}
	}
}
