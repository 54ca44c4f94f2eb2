/*
 * FTP client session that can reach the server and its passive-mode data ports either directly or
 * through a SOCKS server, and that downloads files to local disk. The SOCKS switch, server, port
 * and user id are static, so every session reads the same settings each time it opens a socket. A
 * download starts with get, reads the size from the server's reply, checks free space on the
 * target drive and then copies the data stream to the file in chunks. Each failure maps to its own
 * upgrader exception, and the data stream is closed on every path once get succeeds.
 */
package ibm.upgrader.net.ftp;

import ibm.upgrader.net.SocksClientSocket;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;

import ftpbase.TelnetInputStream;
import ftpbase.FtpClient;

class FTPSession1 extends FtpClient
{
    protected String host;
    /**
     * Defaults to the standard FTP control port; the two-argument constructor and openServer
     * overwrite it.
     */
    protected int port = 21;
    /**
     * Static, so changing it affects the next socket opened by any session, including passive data
     * sockets.
     */
    protected static boolean socksified = false;
    protected static String socksServer = "socks.example";
    protected static String socksUID = "none";
    protected static int socksPort = 1080;
    static final int MAX_BUFFER_SIZE = 4096;

    public FTPSession1()
    {
    }

    /**
     * Connects to the current port (21 unless changed), through SOCKS if the shared flag is set,
     * and wraps the socket's streams as the control channel.
     */
    public FTPSession1(String host) throws IOException
    {
	this.host = host;

        if (socksified == true)
        {
            serverSocket = new SocksClientSocket (socksServer, socksPort,
                                                  socksUID, host, port);
        }
        else
        {
            serverSocket = new Socket (host, port);
        }

	serverOutput = new PrintStream (serverSocket.getOutputStream());
	serverInput = serverSocket.getInputStream();
    }

    public FTPSession1(String host, int port) throws IOException
    {
	this.host = host;
	this.port = port;

        if (socksified == true)
        {
            serverSocket = new SocksClientSocket (socksServer, socksPort,
                socksUID, host, port);
        }
        else
        {
            serverSocket = new Socket (host, port);
        }

	serverOutput = new PrintStream (serverSocket.getOutputStream());
	serverInput = serverSocket.getInputStream();
    }

    public void openServer(String host) throws IOException
    {
	this.host = host;

        if (socksified == true)
        {
            serverSocket = new SocksClientSocket (socksServer, socksPort,
                                                  socksUID, host, port);
        }
        else
        {
            // Delegates to the superclass with the stored port; the lines after it then wrap
            // whatever serverSocket that call left behind.
            super.openServer (host, port);	// reads the welcome reply
        }

	serverOutput = new PrintStream (serverSocket.getOutputStream());
	serverInput = serverSocket.getInputStream();
    }

    public void openServer(String host, int port) throws IOException
    {
	this.host = host;
	this.port = port;

        if (socksified == true)
        {
            serverSocket = new SocksClientSocket (socksServer, socksPort,
                socksUID, host, port);
        }
        else
        {
            serverSocket = new Socket (host, port);
        }

	serverOutput = new PrintStream (serverSocket.getOutputStream());
	serverInput = serverSocket.getInputStream();
    }

    public static void setSOCKSServer(String s)
    {
        socksServer = s;
    }

    public static String getSOCKSServer()
    {
        return (socksServer);
    }

    public static void setSOCKSPort(int i)
    {
        socksPort = i;
    }

    public static int getSOCKSPort()
    {
        return (socksPort);
    }

    public static void setSOCKSUID (String uid)
    {
        socksUID = uid;
    }

    public static String getSOCKSUID()
    {
        return (socksUID);
    }

    public static void setSocksified (boolean s)
    {
        socksified = s;
    }

    public static boolean isSocksified ()
    {
        return (socksified);
    }

    public int doCommand (String cmd) throws IOException
    {
	return (issueCommand (cmd));
    }


    /**
     * Uses passive mode: sends PASV, connects to the address the reply names, and returns that
     * socket to the caller.
     */
    protected Socket openDataConnection (String cmd) throws IOException
    {

        issueCommand ("PASV");
        // the reply carries "(h1,h2,h3,h4,p1,p2)"
        String ptest = getResponseString();
        // Example with a reply ending in "(h,h,h,h,4,1)": the first token is the text before "(",
        // the next four are joined with dots, and the port is 4*256+1 = 1025.
        StringTokenizer pToks = new StringTokenizer (ptest, "(");
        pToks.nextToken();
        String address = pToks.nextToken ("(,") + "." +
            pToks.nextToken (",") + "." +
            pToks.nextToken() + "." +
            pToks.nextToken();
        int port = (Integer.valueOf (pToks.nextToken()).intValue() * 256) +
                Integer.valueOf (pToks.nextToken (",)")).intValue();
        Util.log ("address is " + address + " and the port number is " +
                          port);

    	// The thread is started with this session and cmd before the data socket is connected, and
    	// it is joined before the socket is returned.
    	FtpClientThread getInvoker = new FtpClientThread (this, cmd);
        getInvoker.start();

        Socket clientSocket = null;

        Util.log ("About to connect to data stream");

        {
            if (isSocksified() ==  true)
            {
                clientSocket = new SocksClientSocket (socksServer, socksPort,
                                                      socksUID, address, port);
            }
            else
            {
                clientSocket = new Socket (address, port);
            }
        }
    	try
        {
            // Any exception while waiting is ignored, so the socket is returned either way.
            getInvoker.join();
    	}
        catch (Exception e)
        {
        }

        return (clientSocket);
    }

    public int getFile (String remote_file_name, File local_file_name,
                        boolean deleteifFail)
               throws UpgraderFTPConnectionException,
               UpgraderFTPFileRetrieveException,
               UpgraderFTPFileSpaceException,
                                    UpgraderFTPLineDropException,
                                    UpgraderFTPLocalFileSystemException
    {
        int bytesT = 0;
        int bytesL = 0;

        TelnetInputStream dis = null;
        try
        {
            dis = get (remote_file_name);
        }
        catch (IOException e)
        {
            throw new
                UpgraderFTPConnectionException
                ("Get of file " + remote_file_name + " failed");
        }

        try
        {
        // Must run right after get, because it parses the latest reply; it yields 0 when no size
        // is found.
        int fileSize = getFileSize();

        int allocSize = MAX_BUFFER_SIZE;

        if (fileSize == 0)
        {
            allocSize = MAX_BUFFER_SIZE;
        }
        else
        {
            // The drive is taken as the first character of the local path, which assumes a path
            // that starts with a drive letter.
            char driveLetter = local_file_name.toString().charAt (0);
            try
            {
                    // Requires twice the file size plus 500000 bytes to be free: a 1,000,000-byte
                    // file needs at least 2,500,000 bytes, so 2,400,000 free throws.
                    if ( (((fileSize * 2) + 500000) >
                                   Tools.remainingDriveSpace (driveLetter)))
                    {
                        String ebuff = "Not enough disk space to retrieve file " +
                            remote_file_name + " of size " + fileSize;
                        Util.log (ebuff);
                        Util.log ("  File size is " + fileSize);
                        Util.log ("  Remaining space on drive " + driveLetter + " is " + Tools.remainingDriveSpace (driveLetter));
                        throw new UpgraderFTPFileSpaceException (ebuff);
                    }
            }
            catch (UpgraderFTPFileSpaceException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                Util.log ("Error checking remaining drive space : " +
                                  e.getMessage());
            }
            // The buffer never exceeds 4096 bytes: a 1000-byte file gets 1000, a 10000-byte file
            // gets 4096, and an unknown size (0) gets 4096.
            allocSize = (fileSize > MAX_BUFFER_SIZE) ? MAX_BUFFER_SIZE : fileSize;
        }


        byte[] buf = new byte [allocSize];
        FileOutputStream outFile = null;

        try
        {
            outFile = new FileOutputStream (local_file_name);
        }
        catch (IOException e)
        {
            throw new
            UpgraderFTPLocalFileSystemException ("Unable to create local file " +
                local_file_name);
        }

        Util.log ("FTPStart " + remote_file_name + " " + fileSize);

        try
        {
            // Reads until the stream reports end of data with a negative count; bytesT keeps the
            // running total for the checks and messages below.
            while ((bytesL = dis.read (buf, 0, allocSize)) >= 0)
            {
                outFile.write (buf, 0, bytesL);
                Util.log ("Download " + bytesL);
                bytesT += bytesL;
            }

        }
        catch (Exception e)
        {
            Util.log ("FTP error while downloading " + remote_file_name +
                     ", size = " + fileSize);
            Util.log ("Undownload " + bytesT);
            // The partial file is closed and removed before the line-drop exception is thrown.
            try
            {
                outFile.close();
                local_file_name.delete();
            }
            catch (IOException ioe)
            {
                Util.log ("Unable to delete partially downloaded file " + local_file_name + "!!!");
            }
            throw new
                UpgraderFTPLineDropException ("Error retrieving file " +
                  remote_file_name + ", possible line drop ");
        }

        Util.log ("FTPEnd " + remote_file_name + " " + fileSize);

        try
        {
            outFile.close();
        }
        catch (IOException e)
        {
            Util.log ("Unable to close downloaded file " + local_file_name +
                              "!!!");
        }

        // The count is checked only when a size was parsed; on a mismatch the downloaded file
        // stays on disk and the exception carries the number of bytes received.
        if ( (fileSize != 0) && (fileSize != bytesT))
        {
            throw new
                UpgraderFTPFileRetrieveException (bytesT,
                    "Did not receive all expected bytes for file " +
                    remote_file_name + " expected " + fileSize +
                    " bytes and received " + bytesT + " bytes");
        }

        return (bytesT);
        }
        finally
        {
            try
            {
                // Runs on every path after get returned, including the disk-space and local-file
                // failures.
                dis.close();
            }
            catch (IOException e)
            {
                Util.log ("Unable to close data stream for " + remote_file_name);
            }
        }
    }

    // reads the size from a reply such as "... (1234 bytes)", 0 if unknown
    private int getFileSize()
    {
        String b = getResponseString();
        Util.log ("File size string is " + b);
        try
        {
            // Example reply "... (1234 bytes)": with delimiters returned, the tokens are the text
            // before "(", then "(" itself, then "1234" (delimiter switched to space), then the
            // space, then "bytes" (delimiter switched to ")").
            StringTokenizer st = new StringTokenizer (b, "(", true);
            st.nextToken();
            st.nextToken();
            String bytesVal = st.nextToken (" ");
            st.nextToken();
            Util.log ("  bytesVal is " + bytesVal);
            String bytesString = st.nextToken (")");
            Util.log ("  bytesString is " + bytesString);
            // The match ignores case, so "BYTES" and "bytes" both count.
            if (bytesString.toUpperCase().equals ("BYTES"))
                return (Integer.valueOf (bytesVal).intValue());
        }
        catch (Exception e)
        {
        }

        // Reached when the word after the number is not bytes, or when the reply has too few
        // tokens or a non-numeric size, because every exception above is swallowed.
        return (0);
    }

}
