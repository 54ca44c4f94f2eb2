/*
 * Gives the connection layer WorkGroupConnectionImpl instances, each built around the single Comm
 * manager passed to the constructor.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.ConnectionImpl;
import ibm.upgrader.net.ConnectionImplFactory;

public class WorkGroupConnectionImplFactory implements ConnectionImplFactory {

  Comm commMgr;

  public WorkGroupConnectionImplFactory(Comm c) {
    super();
    commMgr = c;
  }
  
  public ConnectionImpl createConnectionImpl() {
    return new WorkGroupConnectionImpl(commMgr);
  }
}
