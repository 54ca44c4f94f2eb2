package ibm.upgrader.net.http;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommImpl;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.net.TimeOutException;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.SecureException;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class CommStdImpl extends CommImpl
{
    
    public CommandConnection clientRequest(String urlTarget, 
                      String http_server, 
                      String http_port, 
                      String command,
                      String httpMethod,
                      String url, 
                      Object hashArguments) 
        throws TimeOutException, SecureException, Exception
    {
        CommandConnection requestConnection = null;
        try {
          int colons = http_server.lastIndexOf("::");    // a machine added as protocol::address
          requestConnection =  Comm.httpRequest(urlTarget, 
                     colons < 0 ? http_server : http_server.substring(colons + 2), 
                     http_port, 
                     command, 
                     httpMethod,
                     url, 
                     hashArguments, 
                     false);
        } catch (Exception e) {
            Util.log(e);
            return new CommandConnection(null, "FALSE");    // Makes the test fail.
        }
        
        return requestConnection;
    }

    
    /**
     * Sends the 'HeartBeat' request that a client might send to a server.
     *
     * @return a CommandConnection object that reports the test's success or failure.
     */
    public CommandConnection testHeartBeat(Machine sysParam) {
        try {
          return clientRequest("http", sysParam.getAddress(), SettingsDB.getCmdPort(), 
          "HeartBeat", "GET", "", "");
        } catch (Exception e) {
            return new CommandConnection(null, "FALSE");
        }
        
    }

  
    
    /**
     * Opens a stream connection to a server and sends a GET request for the given url.
     *
     * @return a StreamConnection object.
     */
    public StreamConnection requestStreamConnection(String serverIP, String port, String url)
    throws UnknownHostException, IOException {
        
        StreamConnection strm;
  
        Socket        clientRequest;
        PrintStream   clientMessage;
        
        clientRequest = new Socket(serverIP, Integer.parseInt(port));
        strm = new StdStreamConnection(clientRequest);

        clientMessage = new PrintStream(clientRequest.getOutputStream());
        clientMessage.print("GET " + url + " HTTP/1.0\r\n\r\n");
        clientMessage.flush();
        return strm;
    }
    

}
