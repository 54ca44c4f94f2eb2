/*
 * Stand-in for NetFinity's Gatherer3.0 base (system information), as
 * NFSysInfoImpl and its collectors use it: 0x200 refreshes the data, 0x201
 * returns the bundle, one packet per output parameter, each with the 12-byte
 * header (length, packet id, revision). The packets are built from this
 * machine: a SYSDATA packet (machine type, model, BIOS version and date from
 * /sys/class/dmi/id where readable, else the date the machine was started)
 * and a VPD packet (serial number). An
 * operating system packet exists only for the systems the collectors know
 * (Windows: NT packet, OS/2: OS/2 packet) and is built from os.name/os.version.
 */
package nfstub;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeClosedException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

class Gatherer extends ServiceNode {

	static final int REFRESH = 0x200;
	static final int BUNDLE = 0x201;
	static final int SYSDATA_PACKET_ID = 0x10203000 + 'E';
	static final int VPD_PACKET_ID = 5;
	static final int NT_PACKET_ID = 0x10203000 + 'g';
	static final int OS2_PACKET_ID = 0x10203000 + 'I';

	Vector packets;

	Gatherer(NetFinityService.Node n) throws ServiceNodeClosedException {
		super(n);
	}

	/* a line of /sys/class/dmi/id/<name>, "" where not readable */
	static String Dmi(String name) {
		try {
			BufferedReader r = new BufferedReader(new FileReader("/sys/class/dmi/id/" + name));
			String s = r.readLine();
			r.close();
			return s == null ? "" : s.trim();
		} catch (Exception e) {
			return "";
		}
	}

	static String Field(String s, int max) {
		return s.length() > max ? s.substring(0, max) : s;
	}

	static IntelByteBuffer Packet(int size, int id, int rev) {
		IntelByteBuffer b = new IntelByteBuffer(size);
		b.WriteULONG(size);
		b.WriteULONG(id);
		b.WriteULONG(rev);
		return b;
	}

	void Refresh() {
		packets = new Vector();

		// SYSDATA, revision 4: ends with the machine type data
		// machine type and model: "TTTT-MMM" or "TTTTMMM" (IBM), else the product name
		String product = Dmi("product_name");
		String type = product;
		String model = "";
		if (product.length() >= 7 && product.indexOf('-') == 4) {
			type = product.substring(0, 4);
			model = product.substring(5);
		} else if (product.length() == 7 && product.indexOf(' ') < 0) {
			type = product.substring(0, 4);
			model = product.substring(4);
		}
		int day = 0, month = 0, year = 0;
		StringTokenizer st = new StringTokenizer(Dmi("bios_date"), "/");	// mm/dd/yyyy
		if (st.countTokens() == 3) {
			month = Number(st.nextToken().trim());
			day = Number(st.nextToken().trim());
			year = Number(st.nextToken().trim());
		} else {
			// no DMI: the date the firmware last started this machine
			Calendar boot = Calendar.getInstance();
			boot.setTime(new Date(System.currentTimeMillis() - Uptime()));
			month = boot.get(Calendar.MONTH) + 1;
			day = boot.get(Calendar.DAY_OF_MONTH);
			year = boot.get(Calendar.YEAR);
		}
		IntelByteBuffer b = Packet(12 + 20 + 14 + 9 + 2 + 2 + 2 + 19, SYSDATA_PACKET_ID, 4);
		b.SetOffset(16);
		b.WriteUSHORT(day);
		b.WriteUSHORT(month);
		b.WriteUSHORT(year);
		b.SetOffset(12 + 20 + 14 + 9 + 2);
		b.WriteUSHORT(Runtime.getRuntime().availableProcessors());
		int mtd = 12 + 20 + 14 + 9 + 2 + 2 + 2;
		b.WriteUSHORT(19, mtd);
		b.WriteASCIIZ(Field(type, 4), mtd + 2);
		b.WriteASCIIZ(Field(model, 3), mtd + 7);
		b.WriteASCIIZ(Field(Dmi("bios_version"), 7), mtd + 11);
		packets.addElement(b.GetBuffer());

		// VPD, revision 0: the manual serial number
		String serial = Dmi("product_serial");
		b = Packet(80 + serial.length() + 1, VPD_PACKET_ID, 0);
		b.WriteUSHORT(80 + serial.length(), 12 + 2 * 9);	// ManualSysID: ""
		b.WriteUSHORT(80, 12 + 2 * 10);		// ManualSerialNum
		b.WriteUSHORT(80 + serial.length(), 12 + 2 * 11);	// ManualIMLName: ""
		b.WriteULONG(1, 12 + 42 + 2 + 4 + 4 + 4);	// ManualVPDFound
		b.WriteASCIIZ(serial, 80);
		packets.addElement(b.GetBuffer());

		// operating system
		String os = System.getProperty("os.name");
		st = new StringTokenizer(System.getProperty("os.version"), ".");
		int major = st.hasMoreTokens() ? Number(st.nextToken()) : 0;
		int minor = st.hasMoreTokens() ? Number(st.nextToken()) : 0;
		if (os.startsWith("Windows")) {
			String dir = System.getenv("SystemRoot") == null ? "" : System.getenv("SystemRoot");
			b = Packet(68 + dir.length() + 1 + 1, NT_PACKET_ID, 0);
			b.WriteULONG(major, 12);
			b.WriteULONG(minor, 16);
			b.WriteULONG(os.indexOf("9") > 0 ? 1 : 2, 24);	// platform id
			b.WriteUSHORT(os.indexOf("9") > 0 ? 0 : 1, 60);	// is NT
			b.WriteUSHORT(dir.length() + 1, 66);	// CSD version "", after the system and windows directory
			b.WriteASCIIZ(dir, 68);
			packets.addElement(b.GetBuffer());
		} else if (os.startsWith("OS/2")) {
			b = Packet(12 + 28 + 4 * 23, OS2_PACKET_ID, 0);
			b.WriteUSHORT(major, 12 + 20);
			b.WriteUSHORT(minor, 12 + 22);
			packets.addElement(b.GetBuffer());
		}
	}

	/* milliseconds since the machine started */
	static long Uptime() {
		try {
			BufferedReader r = new BufferedReader(new FileReader("/proc/uptime"));
			long up = (long) (Double.parseDouble(new StringTokenizer(r.readLine()).nextToken()) * 1000);
			r.close();
			return up;
		} catch (Exception e) {
			return 0;
		}
	}

	static int Number(String s) {
		int n = 0;
		for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++)
			n = n * 10 + s.charAt(i) - '0';
		return n;
	}

	public boolean CommandReceived(Command cmd) {
		cmd.SetReturnCode(0);
		if (cmd.CommandCode() == REFRESH || packets == null)
			Refresh();
		if (cmd.CommandCode() == BUNDLE) {
			for (int i = 0; i < packets.size(); i++)
				cmd.AddOutputParm((byte[]) packets.elementAt(i));
		} else if (cmd.CommandCode() != REFRESH)
			cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
		return true;
	}
}
