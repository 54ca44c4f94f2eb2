/*
 * Listens for TCP connections on a port (80 unless one is given) on its own thread, which the
 * constructor starts. Each accepted socket is wrapped in a data input stream and a print stream,
 * tagged with the peer's host address, and handed to ConnectionMgr.startConnection, while the loop
 * goes back to accepting. Any exception during binding or accepting is passed to Util.fail.
 */
package ibm.upgrader.net.http;

import ibm.upgrader.net.ConnectionMgr;
import ibm.upgrader.tools.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HTTPServer extends Thread
{
   ServerSocket HS_socket;
   int HS_port = 80;
   int HS_connection_count;
   DataInputStream HS_in;
   PrintStream HS_out;
   String HS_id;

   public HTTPServer() {
       try {
          HS_socket = new ServerSocket(HS_port);
       } catch (IOException e) {
         Util.fail(e, "Could not start HTTPServer");
       }
       this.start();
   } 
   
   /**
    * Binds with a backlog of 50. When the cbx.bind system property is unset, the address is null
    * and the socket listens on all local addresses; otherwise it listens only on the named host or
    * IP.
    */
   public HTTPServer(int port) {
       try {
          HS_port = port;
          // optional bind address, so that a manager and a client can share one machine
          String bind = System.getProperty("cbx.bind");
          HS_socket = new ServerSocket(HS_port, 50, bind == null ? null : InetAddress.getByName(bind));
       } catch (Exception e) {
          Util.fail(e, "Could not start HTTPServer");
       }
       this.start();
   }

   public int getPort() {
        return (HS_port);
   }

   /**
    * Reset the server port.
    * @param 
    *   port    new port for HTTP Server
    */
   public void setPort(int port) {
      // The socket is bound in the constructor, so a differing port is only logged here; the
      // assignment below changes the stored value, not the socket.
      if (HS_socket != null) {
         if (HS_port != port) {
            Util.log("HTTPServer.setPort: Cannot reset port " +
                "from " + Integer.toString(HS_port) +
                " to " + Integer.toString(port) +
                " while active.");
         }
      }
      HS_port = port;
   }
   
   public void run() {
       Runtime.getRuntime();
       try {
          while(true)
          {
             // Blocks until a client connects. The stream fields are overwritten for each socket,
             // so they hold only the latest connection.
             Socket s = HS_socket.accept();
             HS_connection_count++;
             HS_in = new DataInputStream(s.getInputStream());
             HS_out = new PrintStream(s.getOutputStream());
             HS_id = s.getInetAddress().getHostAddress();
             ConnectionMgr.startConnection(HS_in, HS_out, HS_id);
          }
       } catch (Exception e) {
           Util.fail(e, "HTTServer.run");
       }
      }
   
   /**
    *  Prints the thread groups below the root thread group.
    */
   private void printThreadInfo() {
       ThreadGroup root;
       ThreadGroup current;
       int count;
       int i;
  
       // Walks up through parent groups to the topmost thread group, whose subgroups are then
       // listed recursively.
       current = Thread.currentThread().getThreadGroup();
       root = current;
       while (current != null) {
           root = current;
           current = root.getParent();
       }
       current = root;
  
       if ((current == null)) { 
           System.out.println("No Threads?!?");
           return;
       }
  
       count = current.activeGroupCount();
       ThreadGroup list[] = new ThreadGroup[count];
       System.out.println("SERVER: active group count = "+ current.activeCount());
       System.out.println("SERVER: thread count = " + count);
               
       current.enumerate(list, true);
       for (i = 0; i < count; i++) {
           System.out.println("SERVER: list for thread group " + i);
           list[i].list();
       }
   }

   /**
    * The constructor starts the non-daemon accept thread, which keeps the JVM running after main
    * returns.
    */
   public static void main(String[] args)
   {
       HTTPServer server = new HTTPServer();
   }
}
