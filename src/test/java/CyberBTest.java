import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nfstub.Programs;

class CyberBTest {

	/* CyberB mirrors the RSM domain into a group, starts CyberBC on its system through SvcMgr and asks it its level */
	@Test
	@Timeout(120)
	void managerCommandsClientThroughTheService() throws Exception {
		try (Programs p = new Programs()) {
			p.service("localhost,sysA", "Lab sysA");
			p.start("CyberB", "mgr", "localhost");
			// Each check waits up to 60 seconds: the manager lists sysA, the service opens the
			// client's node, then the client reports sync.
			assertTrue(p.await("mgr/CyberB.out", ":sysA:TCPIP::sysA:", 60));
			assertTrue(p.await("nfstub.NetFinityService.out", "node sysA::UpdateConnectorClient open", 60));
			assertTrue(p.await("mgr/CBX/log/mgr.log", "client is in SYNC with the manager", 60));
		}
	}
}
