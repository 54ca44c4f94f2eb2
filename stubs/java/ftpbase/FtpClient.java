// Stands in for the JDK 1.1 FTP client base class sun.net.ftp.FtpClient
// (with its bases sun.net.TransferProtocolClient and sun.net.NetworkClient),
// which Java 17 no longer has in that form. Only the members FTPSession1 and
// FTPSocksSession use; the data connection is passive (PASV).
package ftpbase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;

public class FtpClient {
	public static final int FTP_PORT = 21;
	static final int FTP_SUCCESS = 1, FTP_TRY_AGAIN = 2, FTP_ERROR = 3;

	protected Socket serverSocket;
	public PrintStream serverOutput;
	public InputStream serverInput;

	private String response = "";	// first line of the last reply
	private boolean replyPending = false;
	private boolean binaryMode = false;

	public void openServer(String host) throws IOException {
		openServer(host, FTP_PORT);
	}
	public void openServer(String host, int port) throws IOException {
		closeServer();
		serverSocket = new Socket(host, port);
		serverOutput = new PrintStream(serverSocket.getOutputStream());
		serverInput = serverSocket.getInputStream();
		if (readReply() == FTP_ERROR) throw new IOException("Welcome message");
	}
	public void closeServer() throws IOException {
		if (serverSocket == null) return;
		issueCommand("QUIT");
		serverSocket.close();
		serverSocket = null;
	}
	/**
	 * Every failure here is a plain IOException in this stub, whereas the JDK class throws
	 * FtpLoginException, an IOException subclass, so a caller catching that type catches nothing
	 * here.
	 */
	public void login(String user, String password) throws IOException {
		if (serverSocket == null) throw new IOException("not connected to host");
		if (issueCommand("USER " + user) == FTP_ERROR) throw new IOException("user");
		if (password != null && issueCommand("PASS " + password) == FTP_ERROR) throw new IOException("password");
	}
	public void cd(String dir) throws IOException {
		issueCommandCheck("CWD " + dir);
	}
	public void binary() throws IOException {
		issueCommandCheck("TYPE I");
		binaryMode = true;
	}
	public void ascii() throws IOException {
		issueCommandCheck("TYPE A");
		binaryMode = false;
	}
	public TelnetInputStream get(String filename) throws IOException {
		Socket s = openDataConnection("RETR " + filename);
		return new TelnetInputStream(s.getInputStream(), binaryMode);
	}
	public String getResponseString() {
		return response;
	}

	// sends cmd and reads its reply (after a pending preliminary one)
	protected int issueCommand(String cmd) throws IOException {
		if (replyPending) readReply();
		replyPending = false;
		serverOutput.print(cmd + "\r\n");
		serverOutput.flush();
		return readReply();
	}
	private void issueCommandCheck(String cmd) throws IOException {
		if (issueCommand(cmd) != FTP_SUCCESS) throw new IOException(cmd + ": " + response);
	}
	// opens a passive data connection, then sends cmd
	protected Socket openDataConnection(String cmd) throws IOException {
		if (issueCommand("PASV") == FTP_ERROR) throw new IOException("PASV: " + response);
		StringTokenizer st = new StringTokenizer(response.substring(response.indexOf('(') + 1), ",)");
		String addr = st.nextToken() + "." + st.nextToken() + "." + st.nextToken() + "." + st.nextToken();
		int port = Integer.parseInt(st.nextToken().trim()) * 256 + Integer.parseInt(st.nextToken().trim());
		Socket s = new Socket(addr, port);
		if (issueCommand(cmd) == FTP_ERROR) {
			s.close();
			throw new IOException(cmd + ": " + response);
		}
		return s;
	}

	// reads one full reply (NNN-... continued up to "NNN "), byte by byte
	private int readReply() throws IOException {
		int code = -1, contCode = -1;
		response = null;
		while (true) {
			StringBuffer line = new StringBuffer();
			int c;
			while ((c = serverInput.read()) != -1 && c != '\n') {
				if (c != '\r') line.append((char)c);
			}
			if (c == -1 && line.length() == 0) throw new IOException("FTP connection closed");
			String l = line.toString();
			if (l.length() < 3) continue;
			try {
				code = Integer.parseInt(l.substring(0, 3));
			}
			catch (NumberFormatException e) {
				code = -1;
			}
			if (response == null) response = l;
			boolean more = l.length() > 3 && l.charAt(3) == '-';
			if (contCode == -1 && more) contCode = code;
			else if (contCode == -1 || (code == contCode && !more)) break;
		}
		switch (code / 100) {
		case 1:
			replyPending = true;
		case 2:
		case 3:
			return FTP_SUCCESS;
		}
		if (code == 550) throw new FileNotFoundException(response);
		return FTP_ERROR;
	}
}
