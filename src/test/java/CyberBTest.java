import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nfstub.Programs;

class CyberBTest {

	/* CyberB mirrors the RSM domain into a group, starts CyberBC on its system through SvcMgr and asks it its level */
	@Test
	@Timeout(120)
	void managerCommandsClientThroughTheService() throws Exception {
		try (Programs p = new Programs()) {
			OutputStream console = p.start("nfstub.NetFinityService", "", "localhost", "-Dnetfinity.systems=localhost,sysA").getOutputStream();
			assertTrue(p.await("nfstub.NetFinityService.out", "listening", 20));
			console.write("domain Lab sysA\n".getBytes());
			console.flush();
			p.start("CyberB", "mgr", "localhost");
			assertTrue(p.await("mgr/CyberB.out", ":sysA:TCPIP::sysA:", 60));
			assertTrue(p.await("nfstub.NetFinityService.out", "node sysA::UpdateConnectorClient open", 60));
			assertTrue(p.await("mgr/CBX/log/mgr.log", "client is in SYNC with the manager", 60));
		}
	}
}
