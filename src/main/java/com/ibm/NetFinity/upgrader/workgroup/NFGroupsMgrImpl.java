package com.ibm.NetFinity.upgrader.workgroup;

import com.ibm.NetFinity.rsm.DomainNodeItemDataSet;
import com.ibm.NetFinity.rsm.NetworkInterfaces;
import com.ibm.NetFinity.rsm.SystemNodeItemDataSet;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.libs.ServiceNodeImplFactory;
import com.syrerio.twg.netipc.DomainNodeItemData;
import com.syrerio.twg.netipc.SystemNodeItemData;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.GroupsImpl;
import ibm.upgrader.workgroup.GroupsMgrImpl;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.SettingsDB;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

  public class NFGroupsMgrImpl extends GroupsMgrImpl implements Runnable {
    private static int NETMGR_GET_DOMAIN_DATA=0x0001;
    private static int NETMGR_GET_SYSTEMS_ON_DOMAIN=0x0002;
    private static int NETMGR_ADD_DOMAIN=0x0003;  
    private static int NETMGR_ADD_DOMAIN_UNICODE=0x0026;  
    private static int NETMGR_DEL_DOMAIN=0x0004;  
    private static int NETMGR_CHG_DOMAIN=0x0005;
    private static int NETMGR_CHG_DOMAIN_UNICODE=0x0027;  
    private static int NETMGR_ADD_SYSTEM=0x0006; 
    private static int NETMGR_ADD_SYSTEM_UNICODE=0x0028; 
    private static int NETMGR_DEL_SYSTEM=0x0007;  
    private static int NETMGR_CHG_SYSTEM=0x0008;
    private static int NETMGR_GET_UPDATES=0x0014;
    private static int NETMGR_GET_NETWORKINTERFACES=0x0011;

    private static int UPDATE_REC_DOMAIN_TAGS=0x0001;
    private static int UPDATE_REC_SYSTEM_TAGS=0x0002;
    private static int UPDATE_REC_DOMAIN=0x0003;
    private static int UPDATE_REC_SYSTEM=0x0004;


    private Groups groupsData;
    private ServiceNode NFGrpSN;
    private static int GROUP_TYPE_CYBEREXPRESS=0x0003;

    
    
 /********************************************************************************************
  *********************************************************************************************
  * Function: init()
  *     Description:
  *       Initializes the Remote System Manager Database by calling the init() function 
  *     in GroupsMgrImpl and then Synching the database with the connector client machines
  *     
  *	Return:
  *    The groupsData object
  *        
  *********************************************************************************************
  ********************************************************************************************/
    public Groups init() {
	groupsData=super.init();

        try {
            // The local ServiceNode factory is loaded by name and installed before the ServiceNode
            // is built. Each failure here is only logged.
            Class svctemp=Class.forName("com.syrerio.twg.libs.ServiceNodeLocalImplFactory");
            try {
                ServiceNode.SetServiceNodeFactory((ServiceNodeImplFactory) svctemp.newInstance());
                NFGrpSN=new ServiceNode("RSMJavaGrpMgr");
                if(NFGrpSN.Create()) {
                    Util.log("ServiceNode created from within NFGroupsMgrImpl Group Init");
                }
                else
		    Util.log("ServiceNode create failed within NFGroupsMgrImpl Group init");
            }
            catch(InstantiationException e) {
	        Util.log("Instantiation exception within NFGroupsMgrImpl init");
            }
            catch(IllegalAccessException e) {
	        Util.log("Illegal access error within NFGroupsMgrImpl init");
            }
            catch(ServiceNodeException e) {
	        Util.log("Service Node error within NFGroupsMgrImpl init");
            }
        }
        catch(ClassNotFoundException e) {
	    Util.log("Class load error within NFGroupsMgrImpl init");
        }
        long rc=0x0000001;
        Command cmd=new Command(NETMGR_GET_NETWORKINTERFACES);
	cmd.SetDestinationAddress("NetMgr");
	// keep asking until the NetMgr base answers
	while (rc!=0) {
	    try {
		NFGrpSN.SendCommand(cmd);
	    }
	    catch(InterruptedException e) {
		Util.log("Error should be handled here");
	    }
	    catch(ServiceNodeException e) {
		Util.log("Service Node error within NFGroupsMgrImpl delRSMMachine");
	    }
	    // Only the low 16 bits of the return code count. The loop retries every 5 seconds with no
	    // limit, so init() blocks until NetMgr answers with 0.
	    rc=(long) cmd.ReturnCode() & 0xFFFF;
	    if (rc!=0) {
		try {
		    Util.log("Waiting for the NetMgr Base to start. RC is: "+Long.toHexString(rc));
		    Thread.sleep(5000);
		}
		catch (InterruptedException e) {
		    Util.log("Can't sleep");
		}
	    }
	}
	// Output parm 0 describes the interfaces; parms 1 to n carry one protocol name per interface.
	NetworkInterfaces nwInt =  new NetworkInterfaces(cmd.OutputParm(0),false);
	for (int i=0;i< nwInt.getNumberofInterfaces();i++)
	    nwInt.AddProtocolName(cmd.OutputParm(i+1));
	SettingsDB.setProtocols(nwInt.getInterfaces()); 
	// The full Sync runs before the update thread starts, so SmallChangesSync starts from a
	// database that matches the Remote System Manager.
	Sync();
	Thread th1 = new Thread(this);
	th1.start();
        return groupsData;
    }
    
    
/********************************************************************************************
 *********************************************************************************************
 * Function: Sync()
 *     Description:
 *       Checks Remote System Manager for updates in group and machine information and 
 *     then adds/deletes information to the local group and machine database accordingly.
 * 
 *********************************************************************************************
 ********************************************************************************************/
    public void Sync () {
	// Get all CyberExpress groups
	DomainNodeItemDataSet dnids = new DomainNodeItemDataSet(NFGrpSN,GROUP_TYPE_CYBEREXPRESS);
	Vector cgi = dnids.VectorizeCyberGroupIDs();
	int j=1;
	Vector ctg = new Vector(dnids.NumGroups());
	for (int i=0;i<dnids.NumGroups();i++) 
	    ctg.addElement(ByteToString((byte[])cgi.elementAt(i)));
	// Remove groups that aren't in the remote system manager
	for (Enumeration groups=groupsData.enumerate(); groups.hasMoreElements();) {
	    MachineGroup mg = (MachineGroup)(groups.nextElement());
	    String id=mg.getID();
	    // Local ids are the encoded domain tags, so a group stays only if its id matches a current
	    // CyberExpress domain. "All" is kept even though it is never a domain.
	    if(!ctg.contains(id)) 
		if(id.equals("All")) 
		    Util.log("NFGroupsMgrImpl.Sync: not deleting Cyber Group:"+mg.getName());
		else
		    {
			Util.log("NFGroupsMgrImpl.Sync: deleting Cyber Group:"+mg.getName());
			// This calls the inherited delGroup, not the override in this class, so no NetMgr
			// delete command is sent. The domain is already absent from the Remote System Manager
			// list.
			super.delGroup(id);
		    }
	}
	// add default All group
	boolean itrFlag = false;
	// The "All" group is added only when the local group collection is empty at this point.
	Enumeration itr = GroupsImpl.groups.enumerate();
	if (itr.hasMoreElements())
	    itrFlag = true;
	if(itrFlag==false) {
	    String ag="All";
	    super.addGroup(ag,ag,"");
	}

	// Add groups that are in the remote system manager
	for(int i=0;i<dnids.NumGroups();i++) {
	    // check if the group exists by group id
	    String id = new String("");
	    boolean exists=false;
	    for (Enumeration points=GroupsDB.getGroups();points.hasMoreElements();){
		MachineGroup group = (MachineGroup)points.nextElement();
		String localId=group.getID();
		id=ByteToString((byte[])cgi.elementAt(i));
		if(localId.equals(id)) {
		    exists=true;
		    break;
		}
	    }
	    if(!exists) {
		// The inherited addGroup records the group locally under its encoded tag. The override in
		// this class would send an add domain command and create a second domain.
		super.addGroup(id,dnids.DNIDSet[i].Name(),"");
	    }
	}
	// sync the machines of each remote group into the matching local group
	for(int i=0;i<cgi.size();i++) {
	    for (Enumeration points=GroupsDB.getGroups();points.hasMoreElements();){
		MachineGroup group = (MachineGroup)points.nextElement();
		String id=group.getID();
		// Each remote domain's systems are synchronized into the local group with the same id; the
		// "All" group is skipped.
		if (!id.equals("All") && id.equals(ByteToString((byte [])cgi.elementAt(i)))) {
		    byte [] group_id= new byte[6];
		    group_id=dnids.IdTag(i);
		    SystemNodeItemDataSet snids=new SystemNodeItemDataSet(NFGrpSN, group_id);
			    SyncMachinesinGroups(group,snids,group_id);
		    break;
		}
	    }
	}
    }
    
    
/********************************************************************************************
 *********************************************************************************************
 * Function: SyncMachinesinGroups(MachineGroup g, SystemNodeItemDataSet snids,byte [] group_id)
 *     Description:
 *        Checks the Remote System Manager for updates in machine information per group and 
 *    then adds/deletes information from the local machine database accordingly per group.
 *     
 * Parameters: 
 *  MachineGroup g - the local group whose machines are synchronized.
 *  SystemNodeItemDataSet snids - the systems of the group in the Remote System Manager.
 *  byte [] group_id - unique identifier for the group.
 *	
 * Return: 
 *  always 0
 *   
 *********************************************************************************************
 ********************************************************************************************/
  private int SyncMachinesinGroups(MachineGroup g, SystemNodeItemDataSet snids, byte [] group_id) {
      // delete machines that aren't in the group
		Enumeration machines=g.getMachines();
		Vector cmi = snids.VectorizeCyberMachineIDs();
		while(machines.hasMoreElements()) {
		    Machine m = (Machine)machines.nextElement();
		    // Local machines that are absent from the remote system list are removed from this
		    // group only.
		    if(!cmi.contains(m.getID())) {
			super.delMachine(m.getID(), ByteToString(group_id));
		    }
		}
       // add machines that are in the group
	for (int i=0;i<snids.NumSystems();i++) {
	    boolean exists=false;	    
	    byte []	sid = snids.IdTag(i);
	    String	  new_name = snids.SNIDSet[i].Name();
	    for (Enumeration machs=g.getMachines();machs.hasMoreElements();) {
		Machine m = (Machine)machs.nextElement();
		if(m.getID().equals(ByteToString(sid))) {
		    exists=true;
		    break;
		}
	    }
	    String mach_id=ByteToString(sid);
	    if(!exists) {
			// A machine already known in another group only gains membership here. An unknown one
			// is created with its address as "protocol::address".
			if( GroupsDB.getMachine( mach_id)==null) 
			    super.addMachine(mach_id, new_name,
				       snids.SNIDSet[i].ProtocolName()+"::"+
				       snids.SNIDSet[i].ProtocolAddress(),
			       g.getID(), false);
			else 
			    super.addMachine(mach_id, g.getID());
		}
	    }
	return 0;
    }
    



   /********************************************************************************************
   **********************************************************************************************
   * Function: delRSMMachine(byte [] group_id,byte [] machine_id) 
   *	   Description:
   *       Removes a machine from a group in the Remote System Manager with the
   *       NetMgr delete system command.
   *
   * Parameters:
   *  byte [] group_id - unique group tag identifier
   *	byte [] machine_id - system tag identifier, identifies the client.
   *
   ********************************************************************************************/
    private void delRSMMachine(byte [] group_id,byte [] machine_id) {
	Command cmd=new Command(NETMGR_DEL_SYSTEM);
	cmd.SetDestinationAddress("NetMgr");
	try {
      	    cmd.AddInputParm(machine_id);
	    cmd.AddInputParm(group_id);
	    NFGrpSN.SendCommand(cmd);
	    // A return code of 1 counts as success here and returns silently; any other code is
	    // logged. The input parms go machine tag first, then group tag.
	    if(cmd.ReturnCode()==1)
		return;
	    else
		Util.log("delRSMMachine.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
	}
	catch(InterruptedException e) {
	    Util.log("Error should be handled here");
	}
	catch(ServiceNodeException e) {
	    Util.log("Service Node error within NFGroupsMgrImpl delRSMMachine");
	}
    }

  /********************************************************************************************
   **********************************************************************************************
   * Function: ByteToString(byte bytes[])
   *	   Description:
   *       Encodes each byte as two letters 'a'..'p', low nibble first.
   *
   ********************************************************************************************/

    public static String ByteToString(byte bytes[]) {
	StringBuffer out=new StringBuffer();
	for (int i=0;i<bytes.length;i++) {
	    // Each byte becomes two letters from 'a' to 'p', low nibble first. For example, 0x3A gives
	    // "kd" (10, then 3) and 0xFF gives "pp". Masking the sign-extended byte keeps negative
	    // bytes in range, and an empty array gives "".
	    out.append((char)('a'+(bytes[i] & 0x0f)));
	    out.append((char)('a'+((bytes[i]&0xf0)>>4)));
	}
	return out.toString();
    }

  /********************************************************************************************
   **********************************************************************************************
   * Function: StringToByte(String id)
   *	   Description:
   *       Reverses ByteToString: every two letters give one byte.
   *
   ********************************************************************************************/
    
    byte[] StringToByte(String id) {
	byte out[] =new byte [id.length()/2];
	for(int i=0;i<id.length()/2;i++) 
	    out[i]=(byte)((id.charAt(2*i)-'a') + ((id.charAt(2*i+1)-'a')<<4));
	return out;
    }

  /********************************************************************************************
   **********************************************************************************************
   * Function: addGroup(String gid,String new_name,String machines)
   *	   Description:
   *       Creates the group in the Remote System Manager and then locally under the
   *       returned tag. The "All" group is only created locally.
   *
   ********************************************************************************************/

    public void addGroup(String gid,String new_name,String machines) {
	byte [] group_id;
	// Only "All" is created locally without a domain. Other groups take their local id from the
	// tag NetMgr returns, so gid is not used for them, and nothing is stored locally when no tag
	// comes back.
	if (gid.equals("All")) 
	    super.addGroup(gid,new_name,machines); 
	else {
	    group_id = RSMaddGroup(new_name,machines);
	    if(group_id!=null)
		super.addGroup(ByteToString(group_id),new_name,machines);
	    else {
		Util.log("The Remote system manager failed, a null tag was returned in the Group Create.");
	    }
	}
    }

  /********************************************************************************************
   **********************************************************************************************
   * Function: RSMaddGroup(String new_name,String machines)
   *	   Description:
   *       Adds a CyberExpress domain to the Remote System Manager and adds the given
   *       ; delimited machines to it. Returns the domain tag.
   *
   ********************************************************************************************/

    public byte [] RSMaddGroup(String new_name,String machines) {
      byte [] group_id=new byte[4];
	// Create a DomainNodeItemData object so that we can easily build an add domain command
	DomainNodeItemData dnid = new DomainNodeItemData();
	dnid.SetName(new_name);
	dnid.SetGroupType(GROUP_TYPE_CYBEREXPRESS);   // mark as a cyberexpress group
	// OS filter flags
  	dnid.SetOSFilterFlags(0x0e);
	// The new domain carries the single keyword "SVC:UpdateConnectorClient".
	String[] tempkeys = new String[1];
	tempkeys[0]="SVC:UpdateConnectorClient";
	dnid.SetKeywords(tempkeys);
	byte [] dnid_data = new byte[dnid.GetDNIDLength(true)];
	dnid.WriteDNID(dnid_data,0,true);
	Command cmd=new Command(NETMGR_ADD_DOMAIN_UNICODE);
	cmd.SetDestinationAddress("NetMgr");
	try {
	    cmd.AddInputParm(dnid_data);
	    NFGrpSN.SendCommand(cmd);
	    // NetMgr answers an added domain with a nonzero code and its new tag in out0
	    if(cmd.ReturnCode()==0)
		Util.log("NetMgrAddDomainData.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
	    else {
		group_id = cmd.OutputParm(0);
		if(group_id==null) 
		    return null;
	    }
	}
	catch(InterruptedException e) {
	    Util.log("Error should be handled here");
	}
	catch(ServiceNodeException e) {
	    Util.log("Service Node error within NFGroupsMgrImpl AddGroup");
	}

	// Add the machines that were provided
	StringTokenizer st = new StringTokenizer(machines, ";",false);

	// Machine ids are separated by ';'. An id that is not in the local database is sent with an
	// empty name and address.
	while (st.hasMoreTokens()) {
	String machid = st.nextToken();
	String address=new String("");
	String nn = "";
	Machine tempm = (Machine) GroupsDB.getMachine(machid);
		if(tempm!=null) {
		    nn = tempm.getName();
		    address = tempm.getAddress();
		}
	    RSMaddMachine(nn, NFGroupsMgrImpl.ByteToString(group_id),address,true);
	}
	return group_id;
    }
   /********************************************************************************************
   **********************************************************************************************
   * Function: delGroup(String id)
   *	   Description:
   *       Deletes the domain with the given id from the Remote System Manager.
   *
   ********************************************************************************************/

    public void delGroup(String id) {
	Command cmd=new Command(NETMGR_DEL_DOMAIN);
	cmd.SetDestinationAddress("NetMgr");
	byte[]temp = StringToByte(id);
	try {
	    cmd.AddInputParm(temp);
	    NFGrpSN.SendCommand(cmd);
	    // Here a zero return code counts as success, and any code above 0 is logged.
	    if(cmd.ReturnCode()>0)
		Util.log("NetMgrDelDomain.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
	    else
		return; 
	}
	catch(InterruptedException e) {
	    Util.log("Error should be handled here");
	}
	catch(ServiceNodeException e) {
	    Util.log("Service Node error within NFGroupsMgrImpl DelGroup");
	}
    }
    
   /********************************************************************************************
   **********************************************************************************************
   * Function: addMachine(String id,String new_name,String address,String groups,boolean isRSM)
   *	   Description:
   *       Adds the machine to the given groups in the Remote System Manager only.
   *
   ********************************************************************************************/


    public void addMachine(String id,String new_name,String address,String groups,boolean isRSM) {
	// Only the Remote System Manager is changed here, and id and isRSM are not used. Local entries
	// are made by SmallChangesSync from update records.
	RSMaddMachine(new_name,groups,address,false);
    }
    
   /********************************************************************************************
   **********************************************************************************************
   * Function: GetGroupID(String name)
   *	   Description:
   *       Returns the tag of the domain with the given name, all zeros if none matches.
   *
   ********************************************************************************************/
    private byte[] GetGroupID(String name) {
      byte [] group_id = new byte[6];
	for (int i=0;i<6;i++)
	    group_id[i]=0;
	if(name.compareTo(new String(""))==0)
	    name="ALL";
	DomainNodeItemDataSet dnids = new DomainNodeItemDataSet(NFGrpSN, GROUP_TYPE_CYBEREXPRESS);
	for(int i=0;i<dnids.NumGroups();i++) {
	    if(name.compareTo(dnids.DNIDSet[i].Name())==0)
		group_id=dnids.IdTag(i);
	}
	return group_id;
    }

   /********************************************************************************************
   **********************************************************************************************
   * Function: RSMaddMachine(String name,String groups,String address,boolean addToLocal)
   *	   Description:
   *       Adds the machine to each of the ; delimited groups in the Remote System Manager.
   *       The address is "protocol::address"; otherwise TCPIP is used and the address is
   *       taken as is or resolved from the name.
   *
   ********************************************************************************************/


    public String RSMaddMachine(String name,String groups,String address,boolean addToLocal) {
	String address_n="";
	InetAddress allAddresses[]=null;
	byte [] machineid = new byte[6];
	String  addr_process = "";
	String idDup = "";
	SystemNodeItemData sid = new SystemNodeItemData();
	boolean addedUsingAddress=false;
	if(address!=null) {
	    int divisor=address.indexOf("::");
	    if(divisor==-1) 
		Util.log("Invalid Machine Address");
	    else {
		sid.SetProtocolName(address.substring(0,divisor));
		sid.SetProtocolAddress(address.substring(divisor+2));
		addedUsingAddress=true;
	    }
	}
	sid.SetName(name);
	sid.SetOnlineAlertSev((byte)-1);
	sid.SetOfflineAlertSev((byte)-1);
	if(!addedUsingAddress) {
	    sid.SetProtocolName("TCPIP");
	    // With no address, the name is resolved and the first address returned is used. If the
	    // lookup fails, the protocol address stays "".
	    if(address==null || address.equals(""))
		try {
		    allAddresses=InetAddress.getAllByName(name);
		}
		catch(Exception e) {
		    Util.log("NFGroupsMgrImpl.addMachine.getAllByName:"+e.getMessage());
		    e.printStackTrace(); 
		}
	    else
		address_n = address;
	    if (allAddresses != null )
	    	if (allAddresses[0] !=null )
	    	    	address_n = allAddresses[0].getHostAddress();
	    sid.SetProtocolAddress(address_n);
	}
	
	int num_entries=0;
	sid.SetStatus(0x1);
	StringTokenizer st = new StringTokenizer(groups, ";",false);
	// One add command is sent per ';' separated group id. Each carries the system data with only
	// that group in its group list.
	while (st.hasMoreTokens()) {
	  String temp = st.nextToken();
	    byte [] etemp = StringToByte(temp);
	  int []itemp = new int[1];
	  for(int i=0;i<etemp.length;i++)
	    itemp[0]|=(etemp[i] & 0xFF)<<(8*i);
	  sid.SetGroupIDs(itemp);

	  num_entries++;
	    Command cmd=new Command(NETMGR_ADD_SYSTEM_UNICODE);
	    cmd.SetDestinationAddress("NetMgr");
	    try {
		byte [] sid_data = new byte[sid.GetSNIDLength(true)];
		sid.WriteSNID(sid_data,0,true);
		cmd.AddInputParm(sid_data);
		cmd.AddInputParm( StringToByte(temp));
		NFGrpSN.SendCommand(cmd);
		if(cmd.ReturnCode()>0) {
		    Util.log("NetMgrAddSystem.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
		    if(cmd.NumOutputParms()>0) {
				machineid = cmd.OutputParm(0);
				}
		} 
	    }
	    catch(InterruptedException e) {
		Util.log("Error should be handled here");
	    }
	    catch(ServiceNodeException e) {
		Util.log("Service Node error within NFGroupsMgrImpl AddSystem");
	    }
	}
		// Returns the encoded tag from the last reply that had a nonzero code and at least one
		// output parm.
		if(machineid!=null) 
			return ByteToString(machineid);
		else
		    return "";
    }
    
   /********************************************************************************************
   **********************************************************************************************
   * Function: editGroup(String id,String name,String machines)
   *	   Description:
   *       Renames the group in the Remote System Manager and makes its machines match
   *       the ; delimited machine list.
   *
   ********************************************************************************************/


    public void editGroup(String id,String name,String machines) {
      byte [] new_group_id = new byte[4];
      Vector cybermachines=new Vector(1);
      DomainNodeItemDataSet dnids=new DomainNodeItemDataSet(NFGrpSN, GROUP_TYPE_CYBEREXPRESS);
      for(int i=0;i<dnids.NumGroups();i++) 
	  if(id.equals(ByteToString(dnids.IdTag(i)))) {
	   RSMeditGroup(dnids.DNIDSet[i],id,name);
	   SystemNodeItemDataSet snids=new SystemNodeItemDataSet(NFGrpSN, StringToByte(id));
	   cybermachines = new Vector(snids.NumSystems());
	   for(int j=0;j<snids.NumSystems();j++)
	       cybermachines.addElement(ByteToString(snids.IdTag(j)));
	  }
      //put machines in the remote system manager DB if not already there
      //handles add of multiple machines with a ; delimeter
      StringTokenizer st = new StringTokenizer(machines, ";",false);

      while(st.hasMoreTokens()) {
	  String machine=st.nextToken();
	  // Listed machines missing remotely are added, and those already present are struck from the
	  // list. What remains afterwards is in the Remote System Manager but not in the new list, and
	  // is deleted below.
	  if(!cybermachines.contains(machine)) {
	      cybermachines.removeElement(machine);
	      Machine m=(Machine)GroupsDB.getMachine(machine);
	      // Each listed id must be in GroupsDB, since its name and address are read without a null
	      // check.
	      RSMaddMachine(m.getName(),id,m.getAddress(),true);	  
	  }
        else 
	    cybermachines.removeElement(machine);  
      }
      //remove extra machines in the remote system manager database
      for(int i=0;i<cybermachines.size();i++)
	  delRSMMachine(StringToByte(id),StringToByte((String)cybermachines.elementAt(i)));
    }
    
   /********************************************************************************************
   **********************************************************************************************
   * Function: RSMeditGroup(DomainNodeItemData dnid,String id,String new_name)
   *	   Description:
   *       Renames the domain in the Remote System Manager if the name changed.
   *
   ********************************************************************************************/

    public void RSMeditGroup(DomainNodeItemData dnid,String id,String new_name) {
      // No command is sent when the name is unchanged. SetName changes the passed entry itself, so
      // the caller's domain data carries the new name. The parms go domain data first, then tag.
      if(dnid.Name().equals(new_name))
 	  return;
      dnid.SetName(new_name);
      byte [] dnid_data = new byte[dnid.GetDNIDLength(true)];
      dnid.WriteDNID(dnid_data,0,true);
      Command cmd=new Command(NETMGR_CHG_DOMAIN_UNICODE);
      cmd.SetDestinationAddress("NetMgr");
      cmd.AddInputParm(dnid_data);
      cmd.AddInputParm(StringToByte(id));
      try {
	  NFGrpSN.SendCommand(cmd);
      }
      catch(InterruptedException e) {
	  Util.log("Interrupted Exception Error with NFGroupsMgrImpl RSMeditgroup");
      }
      catch(ServiceNodeException e) {
	  Util.log("Service Node error within NFGroupsMgrImpl RSMeditgroup");
      }

    }    

   /********************************************************************************************
   **********************************************************************************************
   * Function: delMachine(String id)
   *	   Description:
   *       Removes the machine from every CyberExpress group in the Remote System Manager.
   *
   ********************************************************************************************/


    public void delMachine(String id) {
      byte [] group_id = new byte[6];              
      DomainNodeItemDataSet dnids=new DomainNodeItemDataSet(NFGrpSN, GROUP_TYPE_CYBEREXPRESS);
      // A delete is sent for every CyberExpress domain, whether or not the machine is in it.
      for(int i=0;i<dnids.NumGroups();i++) 
	  delRSMMachine(dnids.IdTag(i),StringToByte(id));
    }

   /********************************************************************************************
   **********************************************************************************************
   * Function: delMachine(String id,String groups)
   *	   Description:
   *       Removes the machine from the given groups in the Remote System Manager.
   *
   ********************************************************************************************/

    public void delMachine(String id,String groups) {
	//removes the machine from each group in the ; delimited list
	StringTokenizer st = new StringTokenizer(groups, ";",false);

	// groups is a ';' separated list of encoded group tags.
	while(st.hasMoreTokens()) {
	    String group=st.nextToken();
	    delRSMMachine(StringToByte(group),StringToByte(id));	  
	}
    }

    public void setMachineStatus(String id,int status) {
	super.setMachineStatus(id,status);
    }

   /********************************************************************************************
   **********************************************************************************************
   * Function: run() 
   *	   Description:
   *       Update thread: calls SmallChangesSync() until it returns 1, which means
   *       the NetMgr base is not responding.
   *
   ********************************************************************************************/

    public void run() {
    	    while(SmallChangesSync()!=1);
    	    Util.log("The base is not properly responding, ending RSM update thread.");
    }
    
   /********************************************************************************************
   **********************************************************************************************
   * Function: SmallChangesSync()
   *	   Description:
   *       Checks whether the Remote System Manager "has been reached". If so, a command is
   *       packed with details on the most recent group/machine updates made on the Remote
   *       System Manager.  A records contains an array of domain tags and possible changes made 
   *       to that domain tag.
   *       Compares the domain information to the local database and updates it accordingly.
   *	
   *	Returns:
   *	    1 if the domain data can't be read, otherwise 0.
   *
   ********************************************************************************************/

    static long timestamp=0;
    /**
     * Both values are static, so every instance shares one update position.
     */
    static long temptimestamp=0;
    
    public int SmallChangesSync() {
     	DomainNodeItemDataSet dnids = new DomainNodeItemDataSet(NFGrpSN, GROUP_TYPE_CYBEREXPRESS);
    // Returning 1 here is the only thing that stops the loop in run().
    if(dnids.errorCode())
    	return 1;
    else {
    
   	Command cmd = new Command(NETMGR_GET_UPDATES);
  	cmd.SetDestinationAddress("NetMgr");
  	try {
    
      	 //Create a timestamp
  	   IntelByteBuffer b=new IntelByteBuffer(8);
     	 b.WriteULONG(timestamp);
    	 cmd.AddInputParm(b.GetBuffer());
    
     	 cmd.SetTimeOut(60000);
     	//ask for the updates since the timestamp
     	 NFGrpSN.SendCommand(cmd);
     	//check the error code
     	if(cmd.ReturnCode() > 0) {
   		// A nonzero code still returns 0, so run() keeps polling. Only a failed domain read ends
   		// the update thread.
   		return 0;
     	 }
      	int noParms = cmd.NumOutputParms();

      	//The first output parm contains the current timestamp.
	IntelByteBuffer no = new IntelByteBuffer(cmd.OutputParm(0));//grab the timestamp
		// Output parm 0 holds the NetMgr timestamp. While the stored timestamp is still 0 the
		// records are skipped and only this value is kept, so the first pass only sets the
		// starting point for later requests.
		if (noParms !=0){
  		temptimestamp = no.ReadULONG();//read the current timestamp.
		}
    //On the first call only the timestamp is taken, records are handled afterwards.
        if(timestamp != 0) {

      //read the update record
    for(int j=1;j<noParms;j++){
      IntelByteBuffer tempBuffer=new IntelByteBuffer(cmd.OutputParm(j));
      long type = tempBuffer.ReadULONG();//look at the record type to find which tag and what type of change has been made.
    // If this is a domain tag, copy the domain entry into local machine group database
    if(type==UPDATE_REC_DOMAIN) {
      byte[] group_id = new byte[4];
      group_id=tempBuffer.ReadCHARArray(4);// grab the group id
      String groupID = ByteToString(group_id);
      Util.log("the current groupID: "+ groupID);
      if(GroupsDB.getGroup(groupID) != null) {
	// The domain entry starts after the 4-byte record type and the 4-byte tag, at offset 8. Only
	// groups already known locally are renamed; this record never creates a group.
	DomainNodeItemData entry = new DomainNodeItemData(tempBuffer.GetBuffer(),8,false);//skip record type and tag
	if(!(GroupsDB.getGroup(groupID)).getName().equals(entry.Name()))
	  super.editGroup(groupID, entry.Name(),null );
      }
    }
      
      //If this is a system Tag.
    if(type==UPDATE_REC_SYSTEM){
      
	byte [] machine_id = new byte[4];
	machine_id= tempBuffer.ReadCHARArray(4);// grab the system tag
	String machineID = ByteToString(machine_id);
	// The system entry also starts at offset 8. IsOnline is mapped to status 1 or 0 for the local
	// database.
	SystemNodeItemData entry = new SystemNodeItemData(tempBuffer.GetBuffer(),8,false);
	int isOnline = ((entry.IsOnline())? 1:0); 
	Vector newLocalGroups = GetCyberDomains(entry.GroupIDs(),dnids);//get the matching local groupIDs.
	

	// For each local group other than "All", membership follows the domain list in the record. A
	// machine new to the database is created with a "protocol::address" address, and a known
	// machine only joins the group. An existing member has its name and address updated when they
	// differ. Groups not in the list drop the machine.
	for(Enumeration g=GroupsDB.getGroups();g.hasMoreElements();) {
	    MachineGroup tempm= (MachineGroup)g.nextElement();
	    String id= tempm.getID();
	    if(!id.equals("All"))
	    if(newLocalGroups.contains(id)) {
		if(!tempm.containsMachine(machineID)) {
		    if(GroupsDB.getMachine(machineID)==null)
			super.addMachine(machineID, entry.Name(),
				     entry.ProtocolName()+"::"+
				     entry.ProtocolAddress(),
				     id, false);
		    else 
			super.addMachine(machineID, id);
		}
		else {
		    Machine mac = GroupsDB.getMachine(machineID);
		    if(!mac.getName().equals(entry.Name())||!mac.getAddress().equals(entry.ProtocolName()+"::"+entry.ProtocolAddress()))
			super.editMachine(machineID, entry.Name(),
					  entry.ProtocolName()+"::"+
					  entry.ProtocolAddress(),
					  null);
		}
		// The status is written only when it differs from the record.
		if(GroupsDB.getMachine(machineID).getStatus()!=isOnline)
		    super.setMachineStatus(machineID, isOnline);
	    }
	    else {
		if(tempm.containsMachine(machineID)) 
		    super.delMachine(machineID, id);
	    }
	}
    }
    
    // If this is the domain tag array 
    if(type==UPDATE_REC_DOMAIN_TAGS) {
      long arrayBytes = cmd.OutputParmLength(j);
      Vector tagList = new Vector((int)arrayBytes-4);
      // The tag array record is 4 bytes of record type followed by 4 bytes per tag. A 16-byte
      // record holds (16 - 4) / 4 = 3 tags.
      for(int i=0;i<(arrayBytes-4);i+=4)
					tagList.addElement(ByteToString(tempBuffer.ReadCHARArray(4)));//get machine_group ids from the tag list
      //If a machine group is not in the tag list, delete from the local database.
      String tempDelString=""; 
	 // The ids to delete are gathered into a string and deleted after the enumeration ends, so the
	 // group collection is not changed while it is being walked. The "All" group is never deleted.
	 for(Enumeration e=groupsData.enumerate();e.hasMoreElements();){
	    MachineGroup mg = (MachineGroup)(e.nextElement());
	    String id=mg.getID();
	    if(!tagList.contains(id))
	      if(!id.equals("All")) 
	      tempDelString=(tempDelString+id+";");
	}
	StringTokenizer st=new StringTokenizer(tempDelString,";");
	while(st.hasMoreTokens())  
  			    super.delGroup(st.nextToken());
  }

    //If this is the system tag array
      if(type==UPDATE_REC_SYSTEM_TAGS) {
      long arrayBytes = cmd.OutputParmLength(j);
      // This record has the same layout as the domain tag array: the 4-byte record type, then one
      // 4-byte system tag each.
      Vector cybermachines= new Vector(((int)arrayBytes-4)/4);
      for(int i=0;i<((int)arrayBytes-4)/4;i++){
	byte[] machine_id= tempBuffer.ReadCHARArray(4);// grab the machine id
	cybermachines.addElement(ByteToString(machine_id));
      }
      //System tag array. Check if the machines are still in local DB
      //Grab all machines in the "All" entry
      Enumeration machines = GroupsDB.getAllGroup().getMachines();
      // machine: will hold all machines IDs in "all" group delimited by ";"
      String machine = "";
      //grab all existing machines in "ALl" and place in "machine"
      while(machines.hasMoreElements()) {
	Machine mac = (Machine)machines.nextElement();
	machine= machine+mac.getID()+";"; 
      }
      // Machines in "All" that are missing from the system tag array are deleted. The list is
      // built before any delete, for the same reason as with the domain tags.
      StringTokenizer st = new StringTokenizer(machine, ";");
      //if the machine doesn't appear in this machine array, delete it!
      while(st.hasMoreTokens()){
      String mac = st.nextToken();
	if(!cybermachines.contains(mac)) 
	super.delMachine(mac);
      }
      }
    }
    
    }

      // The timestamp advances only after the whole reply was handled. A nonzero return code or a
      // ServiceNode exception leaves it unchanged, so the next pass asks again from the same
      // point.
      timestamp=temptimestamp;//keep track of current timestamp

  } catch(InterruptedException e) {
      Util.log("Error should be handled here");
      }
      catch(ServiceNodeException e) {
      Util.log("Service Node error within Update Set");
      }
      return 0;
	}

    }

   /********************************************************************************************
   **********************************************************************************************
   * Function: GetCyberDomains(int [] groups,DomainNodeItemDataSet dnids)
   *	   Description:
   *       Returns the ids of the domains whose tag matches one of the given group ids,
   *       comparing the ids byte by byte, low byte first.
   *
   ********************************************************************************************/

    public Vector GetCyberDomains(int [] groups,DomainNodeItemDataSet dnids) {
	Vector newLocalGroups = new Vector(groups.length);
	for(int n=0;n<groups.length;n++) {
	    for(int j=0;j<dnids.NumGroups();j++) {
		byte [] g = dnids.IdTag(j);
      		// Compares each group id with the domain tag one byte at a time, low byte first. So
      		// 0x04030201 matches the tag 01 02 03 04, whose encoded id is "bacadaea". Only the
      		// first four tag bytes are compared, and an id listed twice adds its domain twice.
      		if((g[0] == (byte)(groups[n] & 0xFF))&&
		   (g[1] == (byte)((groups[n] & 0xFF00)>>8))&&
		   (g[2] == (byte)((groups[n] & 0xFF0000)>>16))&&
		   (g[3] == (byte)((groups[n] & 0xFF000000)>>24))) {
		    
		    newLocalGroups.addElement(ByteToString(dnids.IdTag(j)));
		}
	    }
	}
	return newLocalGroups;
    }


}
