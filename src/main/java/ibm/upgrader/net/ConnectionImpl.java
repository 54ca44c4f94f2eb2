package ibm.upgrader.net;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.MgrGlobal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/** This class is a base class for connections.  Derived classes implement the HTTP network protocols
 *	for server and file services.
 */
public abstract class ConnectionImpl {

	// network components
public DataInputStream		h_in;				// socket streams
public PrintStream			h_out;				//
public String				h_id;				// id of client connecting
	// request components
public String				RequestEntity;		// request entity string
public String				RequestMethod;		// request method
public String				RequestHeader;		// request header
public Properties			RequestMime;		// request mime
public String				RequestContent="";	// request content
public int					RequestContentLength;// request content length (bytes)
	// reply components
public String				ReplyHeader="HTTP/1.0 200 Document follows."; // reply header
public String				ReplyType;			// reply format		
public String				Reply;				// reply content

private	int		ReplyLength;		// length of reply

	// tokenizer
StringTokenizer				tok;				// string tokenizer

	// msc variables
static int		request_count;		// request counter
static int		tot_byte_count;		// byte counter
static int		tot_file_count;		// file send counter
int				byte_count;			// byte counter

/** Service client requests. Reads clients header, mime, and content.
 *	Generates appropriate reply.
 */
public 
void ServiceRequests() {
String		Line;
int			DelPos;
byte[]		data;
	
	try {
		// read request
		Line = h_in.readLine();
		request_count++;
		if (Line != null) {
			tok = new StringTokenizer(Line," ");
			RequestMethod=tok.nextToken();
			RequestEntity=tok.nextToken();
			// if HTTP/1.0 there is a mime header
			RequestMime = new Properties();
		}
		// read mime header lines up to the blank line
		while (true) {
			Line = h_in.readLine();
			if (Line == null)
				break;
			if (Line.length() == 0)
				break;

			DelPos = Line.indexOf(":");
			// Header names are trimmed and upper-cased, so lookups must use upper-case keys such
			// as "CONTENT-LENGTH".
			RequestMime.put( Line.substring(0,DelPos).trim().toUpperCase() , Line.substring(DelPos+1).trim() );
		}

		// read data
		String len = RequestMime.getProperty("CONTENT-LENGTH");
		if( len == null)
			RequestContentLength=0;
		else
			RequestContentLength = Integer.parseInt(len);

		// read request content
		RequestContent = "";
		if (RequestContentLength > 0) {
			data = new byte[RequestContentLength];
			int  l;
			int  o=0;
			while( o != RequestContentLength){
				// Each pass reads at most the remaining byte count into the start of the buffer,
				// and only those bytes are appended. End of stream (l < 0) stops the loop with
				// RequestContent shorter than the declared length.
				l = h_in.read(data, 0, RequestContentLength - o);
				if( l < 0)
					break;
				if( l > 0){
					// The deprecated constructor maps each byte to the char with the same value
					// 0-255, so the body is taken byte-for-byte, with no charset decoding.
					RequestContent += new String( data,0,0,l);
					o +=l;
				}
			}
		}
		
	} catch (Exception e) {
		// connection resets are not logged
		if ( !"Connection reset by peer".equals(e.getMessage()) ){
		    Util.log("ConnectionImpl:ServiceRequests:"+e.getMessage());
			e.printStackTrace();
		}
		// After a read failure, GenerateReply is never called and nothing is written to the
		// client.
		return;
	}
	try {
		// prepare object content
		Reply = null;
		ReplyLength = 0;
		// get reply
		GenerateReply();	
	} catch (Exception e) {		
		// log unexpected problems as a precaution
		Util.log("Exception in Connection:GenerateReply is:"+e.toString());
		e.printStackTrace();
	}
}
	

/** A pure virtual function which should be implemented in derived classes.
 *	This generates the reply sent back to the client.
 *	@see ConnectionImpl
 */
public abstract
void GenerateReply();

/** sends file named in request
 * 
 *	@param fname File to send concatenated onto base directory.
 *	@param o PrintStream to send file to.
 */
public 
void SendFile(String fname, PrintStream o) {
byte buff[] = null;					// copy buffer
int ib;								// byte io count
String	abspath;					// absolute file path

	// The first character of fname is dropped, e.g. "/a.txt" becomes base dir + separator +
	// "a.txt".
	abspath=MgrGlobal.getBaseDir()+File.separator+fname.substring(1);
	FileInputStream fp = null;
	try {
		File f = new File(abspath);
		if(!f.exists()){
			Util.log("File Does not exist: "+abspath+" requested by "+h_id);
			ConnectionError(404);
			return;
		}
		fp = new FileInputStream(abspath);
	} catch (FileNotFoundException nf){
		// allow File Not Found exception
		Util.log("File Not Found: "+abspath+" requested by "+h_id);
		try{
			fp = new FileInputStream(abspath);
		} catch (FileNotFoundException nf1){
			Util.log("File Not Found twice: "+abspath+" requested by "+h_id);
			ConnectionError(404);
			return;
		}
	} catch (Exception e) {
		Util.log("ConnectionImpl.SendFile: "+abspath+" : "+e.getMessage());
		e.printStackTrace();
		ConnectionError(404);
		return;
	}

	try {
		int MAX_SIZE;

		MAX_SIZE=4096;
		buff = new byte[MAX_SIZE];
		// A non-null Reply makes Header() emit Content-Length, taken here from available() before
		// any read.
		Reply = "";		// generate header
		ReplyLength = fp.available();
		Header();
		// write data
		while((ib = fp.read(buff,0,MAX_SIZE)) >= 0) {
			byte_count += ib;
			o.write(buff,0,ib);
		}
		// close file
		fp.close();
	} catch (Exception e) {
		ConnectionError();
		return;
	} 
	// report count every 25th file
	tot_byte_count += byte_count;
	tot_file_count++;
	if ( tot_file_count % 25 == 0 )
		Util.log(Integer.toString(tot_file_count)+" Total Files, "+
				Integer.toString(tot_byte_count/1024)+" Total KBytes.");
}
	
/** Send a simple HTML error.
 */		
public 
void ConnectionError(int err) {
	ReplyHeader=new String("HTTP/1.0 "+ Integer.toString(err)+ " Error.");
	ReplyType=new String("text/html");
	Header();
	// RequestEntity comes from the client, so it is escaped before it is embedded in HTML.
	h_out.println("<HTML><TITLE>ERROR</TITLE>Sorry,\n"+escapeHtml(RequestEntity)+"\ncould not be found.\n"+"</HTML>");
}

/** Escapes HTML special characters in a string.
 */
private static
String escapeHtml(String s) {
	if (s == null)
		return s;
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}

/** Send a simple HTML error.
 */		
public 
void ConnectionError() {
	ReplyHeader=new String("HTTP/1.0 500 Error.");
	ReplyType=new String("text/html");
	Header();
	h_out.println("<HTML><TITLE>ERROR</TITLE>Sorry,\n"+escapeHtml(RequestEntity)+"\ncould not be found.\n"+"</HTML>");
}

/** send HTTP header.
 *	Sends a complete HTTP header including content length and type.
 */
public 
void Header() {
	Date DayTime;

	DayTime = new Date();

	h_out.println(ReplyHeader);
	h_out.println("Server: Update Connector Manager/1.00");
	h_out.println("Date: "+DayTime.toString() );
	h_out.println("Content-Type: "+ReplyType);
	// Content-Length is sent only when Reply is non-null. Otherwise the body length is left
	// unstated.
	if (Reply != null)
		h_out.println("Content-Length: "+Integer.toString(ReplyLength));
	h_out.println();
}

/** Sends an HTTP header and the text passed as an argument
 *  to the HTTP output stream.
 *  @param s Content to send to output stream, typically HTML or text.
 */
public 
void SendMessage(String s) {
	Reply = s;
	ReplyLength = Reply.length();
	Header();
	h_out.print(Reply);
}

/** Sends an object across as an HTTP reply.
 *  Sends an object as an HTTP reply. This function  needs a class which is
 * 	defined entirely in terms of "Serializable" types.
 *  @param o Object to send across.
 */
public 
void SendObject(Object o) {
ObjectOutputStream	oo;
ByteArrayOutputStream bo;

	try {
		bo = new ByteArrayOutputStream();
		oo= new ObjectOutputStream(bo);
		oo.writeObject(o);
		oo.flush();
		// Reply is set only so that Header() sends Content-Length. The body goes out as the raw
		// bytes from writeTo, matching bo.size().
		Reply = bo.toString();
		ReplyLength = bo.size();
		Header();
		bo.writeTo(h_out);
	} catch (Exception e) {
		Util.log("SendObject:"+e);
	}
}

public 
void cleanup(){
    try {
	    if (h_out != null)
		    if(!h_out.checkError())
		        h_out.close();
	    if (h_in != null) 
		    h_in.close();
		h_in = null;
		h_out = null;
		h_id = null;
		RequestEntity = null;
		RequestMethod = null;
		RequestHeader = null;
		RequestMime = null;
		RequestContent = null;
		ReplyType = null;
		Reply = null;
		tok = null;
	} catch (Exception e){
		Util.log("ConnectionImpl.cleanup:");
		Util.log(e);
	}
	
}
}
