/*
 * Sends HTTP-style requests over raw sockets and fetches files by FTP, returning CommandConnection
 * objects whose mime properties hold upper-cased response headers and whose content holds the body
 * or a status word. httpRequest picks a plain, SOCKS or HTTP-proxy socket from SettingsDB's proxy
 * state, then writes the request line, a Content-length and the caller's header by hand.
 * httpRequestServer and ftpRequest build on httpRequest, and ftpRequest turns a record list into
 * local files under MgrGlobal's base directory. The manager calls go through a static CommImpl, so
 * setCommImplFactory must run first, then a Comm must be constructed, before any of those calls.
 */
package ibm.upgrader.net;

import ibm.upgrader.net.ftp.FTPRecord;
import ibm.upgrader.net.ftp.FileFTPRecord;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.SecureException;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Comm {
    // use of CommImpl allows class loading of all net-specific
    // classes to be deferred until Comm is constructed via a Factory.
    private static CommImpl          impl;
    /**
     * Read only by the constructor; setCommImplFactory is the one place that assigns it.
     */
    private static CommImplFactory factory;
    /**
     * With this value every retry loop in the class runs its body once, so the first failure is
     * the final one.
     */
    private static int           TRY_MAX = 1;

    /**
     * Provides a Comm object with a particular implementation.
     * Allows class loading of all net-specific classes to be
     * deferred until Comm is constructed via a Factory.
     */
    public Comm()
    {
        // Each construction replaces the shared static impl for all callers. If no factory has
        // been set yet, this line throws a NullPointerException.
        impl = factory.createCommImpl();
    }

    // Generic request over a plain, SOCKS or HTTP proxied socket
    public static CommandConnection httpRequest(String protocol
    		,String hostName
    		,String portNumber
    		,String localName
    		,String type
    		,String header
    		,Object content
    		,boolean proxiedResponse
    		)
    		throws ConnectException, NoRouteToHostException, Exception
    {
        // Keeps the exception from the last failed attempt so it can be rethrown after the loop.
        Exception ex        = null;
        String    urlString =
        	(portNumber.equals("") ?
        			protocol + "://" + hostName + "/" + localName
        			:
        				protocol + "://" + hostName + ":" + portNumber + "/"
        				+ localName);

        CommandConnection vec =
            new CommandConnection();
        int      try_count = 0;

        // Only the text after the last '@' of the host is logged, so the user:password prefix that
        // ftpRequest puts in the host name stays out of the log.
        Util.log("httpRequest: " + type + " " + protocol + "://"
            + hostName.substring(hostName.lastIndexOf('@') + 1)
            + (portNumber.equals("") ? "" : ":" + portNumber)
            + "/" + localName);

        while (try_count != TRY_MAX)
        {
            try_count++;
            Socket s = null;

            try
            {
                ByteArrayOutputStream bo  = null;
                Exception             re  = null;
                String                acc = "";
                InputStream           raw_in;
                DataInputStream       in;
                PrintStream           pout;
                boolean               isString = false;
                boolean               printout = false;
                // A malformed URL throws here and is handled by the generic catch below.
                URL                   tUrl = new URL(urlString);

                int port = tUrl.getPort();

                // A URL without a port falls back to 80, whatever the protocol is.
                if (port == -1)
                {
                    port = 80;
                }

                // proxy state 3: SOCKS, 2: HTTP proxy
                if( (SettingsDB.getProxyState() == 3) && proxiedResponse)
                {
                     // The SOCKS server relays this socket to the target host and port, so the
                     // rest of the exchange looks like a direct connection.
                     s = new SocksClientSocket(
                     SettingsDB.getSOCKSServer()
                     ,SettingsDB.getSOCKSPort()
                     ,SettingsDB.getSOCKSUID()
                     ,tUrl.getHost()
                     ,port);
                }
                else if( (SettingsDB.getProxyState() == 2) && proxiedResponse)
                {
                    // The socket goes to the proxy itself, and the target is named only by the
                    // full URL in the request line written further down.
                    s = new Socket(SettingsDB.getProxyServer()
                    		, SettingsDB.getProxyPort());
                }
                else
                {
                    // from the address this program listens on (cbx.bind): a peer answers to %host there
                    String bind = System.getProperty("cbx.bind");
                    // When cbx.bind is unset, the socket uses the default local address. Local
                    // port 0 lets the system choose any free port.
                    s = new Socket(tUrl.getHost(), port, bind == null ? null : InetAddress.getByName(bind), 0);
                }

                raw_in = s.getInputStream();
                pout   = new PrintStream(s.getOutputStream());

                isString = content instanceof String;

                // Non-String content is serialized into a buffer first, so its byte count is known
                // before the Content-length line is written.
                if ( !isString)
                {
                    bo = new ByteArrayOutputStream();
                    new ObjectOutputStream(bo).writeObject(
                    		content);
                }

                if( (SettingsDB.getProxyState() == 3) && proxiedResponse)
                {
                        // Through SOCKS the tunnel already reaches the origin, so only the path
                        // part of the URL is sent.
                        pout.println(
                        		type
                        		+ " " + tUrl.getFile()
                        		+ " HTTP/1.0");
                }
                else if( (SettingsDB.getProxyState() == 2) && proxiedResponse)
                {
                        // An HTTP proxy needs the absolute URL to know where to forward the
                        // request.
                        pout.println(
                        		type
                        		+ " " + urlString
                        		+ " HTTP/1.0");
                        System.out.print(header + "\r\r");
                }
                else
                {
                        pout.println(
                        		type
                        		+ " " + tUrl.getFile()
                        		+ " HTTP/1.0");

                }

                // Example: a String body "abc" gives "Content-length: 3". Serialized content gives
                // the size of the ObjectOutputStream bytes.
                pout.println("Content-length: "
                      + (isString
                      ? ((String) content).length()
                      : bo.size()));

                // println ends the header text with a line separator. An empty header therefore
                // writes just that separator after the Content-length line.
                pout.println(header);

                if (isString)
                {
                    pout.print((String) content);
                }
                else
                {
                    bo.writeTo(pout);
                }

                in = new DataInputStream(raw_in);

                // Only a second token of exactly "200" counts as success. A reply such as
                // "HTTP/1.0 404 Not Found" becomes an exception whose message is that whole line.
                // A null line at end of stream fails in the tokenizer and lands in the generic
                // catch.
                String line = in.readLine();
                StringTokenizer status = new StringTokenizer(line);

                // read first line and check server status is OK
                status.nextToken();

                if ( !status.nextToken().equals("200"))
                {
                    Util.log("Server Response Problem: " + line);
                    System.out.println(
                        "Comm.httpRequest:Server Response Problem: "
                        + line + ":" + urlString);

                    re = new Exception(line);

                    throw re;  // throws to CATCH
                }

                // accumulate MIME and generate MIME hashtable
                while ((line = in.readLine()).length() != 0)
                {
                    // Each header is split at its first colon, so "Content-Length: 10" becomes key
                    // CONTENT-LENGTH with value "10". A header line with no colon throws and ends
                    // the attempt.
                    int i = line.indexOf(":");

                    vec.mime.put(line.substring(0, i).trim().toUpperCase()
                    	,line.substring(i + 1).trim());
                }

                String lenStr =
                    vec.mime.getProperty("CONTENT-LENGTH");
                int    len = 0;

                // The length only sizes the read buffer. The loop below keeps reading until the
                // stream ends, whatever the header said.
                if (lenStr != null)
                {
                    len = Integer.parseInt(lenStr);
                }
                else
                {
                    len = 4096;
                }

                int    bytesRead      = 0;
                byte[] countBuffer1 = new byte[len];

                int    cnt = 0;
                while (true)
                {
                    // Reads at most len bytes at a time and stops at end of stream, when read
                    // returns -1.
                    bytesRead = raw_in.read(countBuffer1, 0, len);

                    if (bytesRead <= 0)
                    {
                        break;
                    }

                    // This four-argument String constructor turns each byte into a char from 0 to
                    // 255. Encoding the content as ISO-8859-1, as ftpRequest does, gives back the
                    // original bytes.
                    acc = acc + new String(countBuffer1, 0
                    	, 0, bytesRead);

                    cnt += bytesRead;

                }  // while: read content bytes

                vec.content = acc;

                if (printout)
                {
                    Util.log("Mime:" + vec.mime.toString());
                    Util.log("Content:" + vec.content.toString());

                    vec.content = "FALSE";
                }

                // The finally block still runs after this return, so the socket is closed on
                // success too.
                return vec;
            }
            catch (ConnectException e)  // no server on the other side
            {
                ex = e;

                // Sets a status word on vec, but the exception is rethrown after the loop, so
                // callers of httpRequest see the exception instead.
                vec.content = "ConnectException";
            }
            catch (NoRouteToHostException e)
            {
                ex = e;

                vec.content = "NoRouteToHostException";
            }
            catch (UnknownHostException e)  // host name could not be resolved
            {
                ex = e;

                vec.content = "UnknownHostException";
            }
            catch (Exception e)  // Generic exception, handler to get the exception message
            {
                // Also catches the non-200 status thrown above, so content carries the server's
                // status line.
                ex                   = e;
                vec.content = e.getMessage();
                Util.log(e);
            }
            finally
            {
                // Runs on every path, so each attempt's socket is closed before the next attempt
                // or the rethrow.
                if (s != null)
                {
                    try
                    {
                        s.close();
                    }
                    catch (IOException ce)
                    {
                        Util.log(ce);
                    }
                }
            }
        }  // while

        // The exception is rethrown under its specific type, so callers' catch clauses for
        // ConnectException and NoRouteToHostException match.
        if (ex != null)
        {
            if (ex instanceof ConnectException)
            {
                throw (ConnectException) ex;
            }
            else if (ex instanceof NoRouteToHostException)
            {
                throw (NoRouteToHostException) ex;
            }
            else
            {
                throw ex;
            }
        }
        else
        {
            return vec;
        }

    }   //httpRequest()

    /**
     * Downloads each record in values, with records separated by ';', into the base directory plus
     * tab plus the record's fixID. It returns space-separated path and size pairs, such as
     * "fixes/a.zip 100 fixes/b.zip 0". Records that are skipped add nothing to the result.
     */
    public static String ftpRequest(String values, String tab)
    	throws FileRetrieveException
    {
    	Vector    vec      = null;
    	String resultStr = "";

    	try
        {
    		// Each ';' becomes a newline so that FTPRecords sees one record per line. Any parse
    		// failure is reported as FileRetrieveException.
    		vec = FTPRecord.FTPRecords(
                values.replace(';', '\n'));
        }
        catch (Exception e)
        {
            Util.log("ftpRequest:" + e.getMessage());
            Util.log(e);
            throw new FileRetrieveException("ftpRequest:" + e.getMessage());
        }

        Enumeration e = vec.elements();

        while (e.hasMoreElements())
        {
            // Every parsed record must be a FileFTPRecord. Any other kind throws
            // ClassCastException, which is not caught here.
            FileFTPRecord record =
                (FileFTPRecord) ((FTPRecord) e.nextElement());
            String        fixDir;
            // A fixID of "." puts the file directly in the tab directory.
            if( record.fixID().equals("."))
            	fixDir = Tools.fixPath(tab);
            else
            	fixDir = Tools.fixPath(
            			tab + record.fixID() );
            File fFixDir = new File(
            		MgrGlobal.getBaseDir()
                    	+ fixDir);

            try
            {
                // mkdirs also returns false when the directory already exists by then, so the last
                // test checks again before the record is skipped.
                if ( !fFixDir.isDirectory()
                	&& !fFixDir.mkdirs()
                	&& (!fFixDir.exists() || !fFixDir.isDirectory()))
                {
                    System.out.println(
                    	"Comm.ftpRequest:Could not create Fix Directory:"
                    	  + fFixDir.isDirectory()
                    	  + ":"
                    	  + fFixDir.exists());

                    Util.log(
                    	"Comm.ftpRequest:Could not create Fix Directory:"
                    	  + fFixDir.isDirectory()
                    	  + ":"
                    	  + fFixDir.exists());

                    Util.log("fixDir=" + fixDir);
                    Util.log("fileName=" + record.fileName());
                    Util.log("fFixDir=" + fFixDir.toString());
                    Util.log("currDir="
                    	+ new File(".").getAbsolutePath());

                    // The record is dropped without any entry in the result string.
                    continue;
                }
            }
            catch (Exception ex)
            {
                // After an exception here the record is not skipped. The writable check below
                // decides whether to go on.
                Util.log("FixDir:" + ex.getMessage());
                Util.log(ex);
            }

            String fixIDFileName = fixDir + File.separator
                + record.fileName();
            // This check also catches a directory left unusable after the exception logged above.
            if( !fFixDir.isDirectory()
            		|| !fFixDir.canWrite() )
            {
                Util.log(
                "Comm.ftpRequest:Fix Directory " + fixDir
                    + " is not a directory or writable");

                continue;
            }

            File fLocalFile = new File(MgrGlobal.getBaseDir()  // check existence
                    + fixIDFileName);

            if (fLocalFile.exists())
            {
                if ( !fLocalFile.canWrite())
                {
                    Util.log(
                    	"Local File "
                    	  + fixIDFileName
                    	  + " is not writable");

                    continue;
                }
                else
                {                                                                 // file exists, check size
                    // An existing local file with exactly the record's size counts as already
                    // downloaded. It is reported with its local length and not fetched again.
                    int fl = (int) fLocalFile.length();

                    if ((fl == record.fileSize()))  // check size
                    {
                        // if the file exists we return the Fix Dir
                        resultStr += (" " + fixIDFileName + " "
                                      + fl);

                        continue;
                    }
                }
            }

        	// Backslash is used only if the remote path already contains one. Otherwise the path
        	// is joined with '/'.
        	String sep = "\\";
        	if( record.path().indexOf(sep) == -1 )
        		sep = "/";
        	String ftpURL = null;
        	// A drive prefix is dropped: path "C:\fix" with file "a.zip" gives "\fix\a.zip". The
        	// path must have at least two characters, or substring throws outside any try.
        	if( record.path().substring(1,2).equals(":") ) {
        		ftpURL = new String(
        				record.path().substring(2,record.path().length())
        					+ sep
        					+ record.fileName() );
        	} else {
        		ftpURL = new String( record.path()
        				+ sep
        				+ record.fileName() );
        	}

            byte[] buf = new byte[1024];
            int read = 1, wrote = 1, ctr = 0;

            // proxy state 2: HTTP proxy, 3: SOCKS
            boolean proxiedResponse =
            	(SettingsDB.getProxyState() == 2);
            boolean socked =
            	(SettingsDB.getProxyState() == 3);

            while (ctr < TRY_MAX)
            {
                ctr++;

                // Counters are reset on each attempt so bytes from an earlier failed attempt are
                // not counted.
                read = wrote = 0;

            	try
                {
            		// Opening the stream truncates any existing local file, including one whose
            		// size did not match.
            		FileOutputStream os = new FileOutputStream(MgrGlobal.getBaseDir()
                		+ fixIDFileName);
                    int bytesRead = 0;

                    // Plain FTP runs for every state except an HTTP proxy without SOCKS. socked
                    // tells the session whether to go through SOCKS.
                    if( !proxiedResponse || socked )
                    {
                		InputStream  in = getFileViaFtp(
                			record.server()
                			,record.userid()
                			,record.password()
                			,ftpURL
                			,socked);

                		while( (bytesRead=in.read(buf)) > 0 ) {
                			read+=bytesRead;
                			os.write(buf, 0, bytesRead);
                			wrote += bytesRead;
                		}
                        os.close();
                		in.close();

                		// An empty download counts as a failure, as does any gap between bytes
                		// read and bytes written.
                		if(read==0 || (wrote==0) || (read!=wrote))
                			throw new Exception(
                				"Problem downloading "
                				+ ftpURL);
                    }
                    else
                    {
                    	ftpURL = ftpURL.replace('\\','/');
                        if (ftpURL.substring(0,1).equals("/"))
                        {
                            ftpURL = ftpURL.substring(1, ftpURL.length());
                        }

                		// The credentials ride in the host part of the ftp URL. With
                		// proxiedResponse true and proxy state 2, this goes to the HTTP proxy as
                		// an absolute-URL GET. Failures propagate to the catch below.
                		CommandConnection tempVec = httpRequest("ftp"
                			,new String(
                			record.userid()
                			+ ":"
                			+ record.password()
                			+ "@" + record.server())
                			,""
                			,ftpURL
                			,"GET"
                			,""
                			,""
                			,true);
                        // ISO-8859-1 turns each char from 0 to 255 back into the byte httpRequest
                        // read.
                        os.write(tempVec.content.toString().getBytes("ISO-8859-1"));
                        os.close();
                    }
                    // read advances only in the direct branch, so a download through the HTTP
                    // proxy is reported with size 0.
                    resultStr += (" " + fixIDFileName + " "
                        + read);

                    break;
                }
                catch (Exception e1)
                {
                    Util.log("Comm.ftpRequest:" + e1);
                    Util.log(e1);

                    // On the last attempt the whole request fails. Later records are not
                    // processed, and the pairs gathered so far are not returned.
                    if (ctr == TRY_MAX)
                    {
                        throw new FileRetrieveException(
                        	"Could not retrieve " + ftpURL);
                    }
                }
            }  // while
        }  // while: array elements

        // Trimming removes the leading space that comes before the first pair.
        return resultStr.trim();
    }

    	public static InputStream getFileViaFtp(String serverAddress
    		,String user
    		,String uid
    		,String remoteFile
    		,boolean viaSocks)
    		throws IOException
    	{
			// The SOCKS flag must be set before openServer, which opens the control connection.
			// Binary mode keeps the file bytes untranslated. The stream is returned open, and the
			// caller must close it, as ftpRequest does after copying.
			FTPSocksSession ftp = new FTPSocksSession();

			ftp.setSocksified(viaSocks);
			ftp.openServer(serverAddress);
			ftp.login(user, uid);
    		ftp.binary();

    		return ftp.getFile(remoteFile);
    	}

    /**
     * Sends an HTTP Request to the manager through a CommImpl object.
     *
     * @param      localName    file name
     * @param      type    GET, POST
     * @param      header    for extra header info
     * @param      content    request body
     *
     * @return      CommandConnection
     */
    public static CommandConnection httpRequestMgr(String localName
    		,String type
    		,String header
    		,Object content)
    		throws TimeOutException, SecureException, Exception
    {
        // Depends on impl, which is only set when a Comm has been constructed.
        return impl.clientRequest("http", SettingsDB.getMgrAddress()
                ,SettingsDB.getCmdPort(), localName, type, header
                ,content);
    }

    /**
     * Sends an HTTP Request to the code server.
     *
     * @param      localName    service name below SurfinService/
     * @param      type    GET, POST
     * @param      header    for extra header info
     * @param      content    request body
     *
     * @return      CommandConnection
     */
    public static CommandConnection httpRequestServer(String localName
    		,String type
    		,String header
    		,Object content)
    		throws ConnectException, NoRouteToHostException, Exception
    {
        // The service path is prefixed with "SurfinService/". The User-Agent and Thruput lines,
        // each ending in CRLF, come before the caller's header. proxiedResponse is true, so the
        // proxy settings apply.
        return httpRequest("http"
        		,SettingsDB.getCodeServer()
        		,Integer.toString(SettingsDB.getCodeServerPort())
        		,new StringBuffer("SurfinService/")
        			.append(localName).toString()
        		,type
        		,new StringBuffer(
        				"User-Agent: "
        				+ SettingsDB.getClientLevel() + "\r\n" + "Thruput: "
        				+ MgrGlobal.getBytesPerSec() + "\r\n").append(header).toString()
        		,content
        		,true);
    }  // httpRequestServer()

    public static StreamConnection requestStreamConnection(String host, String port, String file)
        throws UnknownHostException, IOException
    {
    	// Delegates to the shared impl, so a Comm must already have been constructed.
    	return impl.requestStreamConnection(
    			host
    			,port
    			,file);
    }

    /**
     * Sends an HTTP Request through a CommImpl object.
     *
     * @param      host    host name
     * @param      localName    file name
     * @param      type    GET, POST
     * @param      header    for extra header info
     * @param      content    request body
     *
     * @return      CommandConnection
     */
    public static CommandConnection httpRequestCmd( String host
    		,String localName
    		,String type
    		,String header
    		,Object content
    		)
    		throws TimeOutException, SecureException, Exception
    {
        return impl.clientRequest("http"
        		,host
        		,SettingsDB.getCmdPort()
        		,localName
        		,type
        		,header
        		,content);
    }

    /**
     * Streams the response body into the file fName through impl's stream connection. The outcome
     * is reported only through content: "TRUE", "FALSE", a status word, or an exception message.
     * Every exception is caught inside.
     */
    public static CommandConnection httpRequestFile(String protocol, String hostName, String portNumber,
        String localName, String type, String header, Object content, boolean proxiedResponse,String fName)
    {
        CommandConnection vec =
            new CommandConnection();
        int      try_count = 0;

        boolean proxied = false;

        while (try_count != TRY_MAX)
        {
            try_count++;

            try {
                StreamConnection sc;

                // A separator is added in front when the name lacks one, so "x/y" becomes
                // File.separator + "x/y". An empty name throws here and ends up in the generic
                // catch.
                if( localName.charAt(0)!='/' && localName.charAt(0)!='\\')
                {
                	localName = File.separator + localName;
                }

                sc = requestStreamConnection(hostName, portNumber, localName);

                DataInputStream       in;
                in = new DataInputStream(sc.is);

                String line = in.readLine();
                StringTokenizer status = new StringTokenizer(line);

                // read first line and check server status is OK
                status.nextToken();

                // A non-200 status line becomes an exception, and the catch below turns its
                // message into content.
                if ( !status.nextToken().equals("200"))
                {
                    Util.log("Server Response Problem: " + line);

                    proxied = true;
                    throw new Exception(line);  // throws to CATCH
                }

                // accumulate MIME and generate MIME hashtable
                while ((line = in.readLine()).length() != 0)
                {
                    int i = line.indexOf(":");

                    vec.mime.put(line.substring(0, i).trim().toUpperCase(),
                                 line.substring(i + 1).trim());
                }

                String lenStr =
                    vec.mime.getProperty("CONTENT-LENGTH");

                if( lenStr == null )
                {
                	System.out.println("Comm.httpRequestFile:lenStr is null!!:"+localName+":"+fName);
                }
                // Without a Content-Length, len is -1, which bytesRead never equals, so the copy
                // runs until end of stream.
                int    len = (lenStr == null) ? -1 : Integer.parseInt(lenStr);

                int    BUF_SIZE = 4096;

                // fName must contain File.separatorChar, or the substring throws. A failure to
                // create the directory is only printed, and opening the file then fails.
                File f1 = new File(fName.substring(0, fName.lastIndexOf(File.separatorChar)));
                if ((!f1.exists() || !f1.isDirectory()) && !f1.mkdirs())
                {
	                System.out.println("error in creating = " + f1.getName());
                }

                FileOutputStream fos = null;
                // If the file cannot be opened, the method returns at once with content "FALSE".
                try {
                    fos = new FileOutputStream( fName );
                } catch(IOException e) {
                	proxied = true;
                	Util.log(e);
                	vec.content = "FALSE";
                	return vec ;
                }

                byte[] countBuffer = new byte[BUF_SIZE];
                int    bytesRead = 0;
                int    size = 0;
                // The copy stops at end of stream or as soon as exactly len bytes have arrived.
                // For len 10000 and full reads, that is 4096, 4096 and 1808, without waiting for
                // the stream to end.
                while ( size >= 0 )
                {
                	size = sc.is.read(countBuffer, 0, BUF_SIZE);
                	if( size==-1 ) break;
                    bytesRead += size;
                    fos.write(countBuffer, 0, size);  // writing to file
                    if( bytesRead==len) break;
                }

                fos.close();  // file download complete
                sc.close();

                // A short or overlong copy is only printed. content still becomes "TRUE".
                if(len != bytesRead) {
                	System.out.println("httpRequestFile:INCOMPLETE:"+hostName+":"+localName+":"+fName);
                	System.out.println("   :fl="+len+":cnt="+bytesRead+":br="+size);
                }

                if (proxied)
                {
                    Util.log("Mime:" + vec.mime.toString());
                    Util.log("Content:" + vec.content.toString());
                    System.out.println("PROBLEM::Content:" + vec.content.toString());
                    vec.content = "FALSE";
                    return vec;
                }
                vec.content = "TRUE";
                return vec;
            }
            catch (ConnectException e)  // no server on the other side
            {
                vec.content = "ConnectException";
            }
            catch (NoRouteToHostException e)
            {
                vec.content = "NoRouteToHostException";
            }
            catch (Exception e)  // Generic exception, handler to get the exception message
            {
                vec.content = e.getMessage();
                Util.log(e);
            }
        }  // while

        return vec;

    }   //httpRequestFile()

    /**
     * Delegates to impl, which must be set by constructing a Comm.
     */
    public static CommandConnection testHeartBeat( Machine affectedMachine ) {
    	return impl.testHeartBeat(affectedMachine);
    }

    /**
     * A second call logs an error but still replaces the factory. The current impl stays in use
     * until the next Comm is constructed.
     */
    public static synchronized void setCommImplFactory(CommImplFactory impl)
    {
        if (Comm.factory != null)
            Util.log("Error - CommImplFactory already set");
        Comm.factory = impl;
    }

}
