// Stands in for the JDK 1.1 sun.net.TelnetInputStream: the stream of an FTP
// data connection; in ASCII mode a CR LF line end is read as LF.
package ftpbase;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelnetInputStream extends FilterInputStream {
	private boolean binaryMode;
	private int next = -2;	// byte read ahead after a lone CR

	public TelnetInputStream(InputStream in, boolean binary) {
		super(in);
		binaryMode = binary;
	}
	public int read() throws IOException {
		if (binaryMode) return super.read();
		int c = next;
		next = -2;
		if (c == -2) c = super.read();
		if (c == '\r') {
			next = super.read();
			if (next == '\n') {
				next = -2;
				return '\n';
			}
		}
		return c;
	}
	public int read(byte b[], int off, int len) throws IOException {
		if (binaryMode) return super.read(b, off, len);
		int n = 0, c;
		while (n < len && (c = read()) != -1) {
			b[off + n++] = (byte)c;
			if (next == -2 && in.available() == 0) break;
		}
		return (n == 0 && len > 0) ? -1 : n;
	}
}
