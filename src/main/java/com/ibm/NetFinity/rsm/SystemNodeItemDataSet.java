/*
 * Asks the "NetMgr" destination, through a ServiceNode, for the systems on a domain and turns the
 * reply into two parallel arrays of system records and id tags. The constructor sends the command
 * and reads the output parameters in pairs: the even one becomes a SystemNodeItemData and the odd
 * one its tag. The accessors and both Vector methods read the two arrays by the same index. If the
 * reply fails or an exception is caught, the arrays stay null and the count stays zero.
 */
package com.ibm.NetFinity.rsm;

import com.ibm.NetFinity.upgrader.workgroup.NFGroupsMgrImpl;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.netipc.SystemNodeItemData;

import java.util.Vector;

public class SystemNodeItemDataSet
{
   public static final int SIZEOF_ULONG = 4;

   public static final int SIZEOF_LONG = 4;

   public static final int SIZEOF_USHORT = 2;

   public static final int SIZEOF_SHORT = 2;

   public static final int SIZEOF_UCHAR = 1;

   public static final int SIZEOF_CHAR = 1;
   
   public static final int NETMGR_GET_SYSTEMS_ON_DOMAIN = 0x00000002;
   public static final int NETMGR_GET_SYSTEMS_ON_DOMAIN_UNICODE = 0x00000025;
   
   private int numofsystems;

   private byte[][] tags;

   public SystemNodeItemData[] SNIDSet;

   public SystemNodeItemDataSet(ServiceNode service_node, byte[]identifyer)
   {

      Command cmd = new Command(SystemNodeItemDataSet.NETMGR_GET_SYSTEMS_ON_DOMAIN_UNICODE);
      cmd.SetDestinationAddress("NetMgr");
      // Only bytes 0 to 3 of the identifier go into the request.
      cmd.AddInputParm(identifyer, 0, 4);

      try
      {
         service_node.SendCommand(cmd);

         // A return code of zero or below counts as success; a positive code only prints it in
         // hex.
         if (cmd.ReturnCode() <= 0)
         {
            int num_outparms = cmd.NumOutputParms();
            // Integer division drops an unpaired last parameter, so 7 output parameters give 3
            // systems.
            num_outparms/=2;
            numofsystems = num_outparms;
            SNIDSet = new SystemNodeItemData[num_outparms];
            // These six-byte rows are replaced below by the reply's own arrays, so a tag's length
            // follows the reply.
            tags = new byte[num_outparms][6];

            for (int i = 0; i < num_outparms; i++)
            {
               SNIDSet[i] = new SystemNodeItemData(cmd.OutputParm(i*2), 0, true);
               tags[i] = cmd.OutputParm(i*2 + 1);
            }
         }
         else
         {
            System.out.println("GrabMachines.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
         }
      }
      catch (InterruptedException iexc)
      {
         // After either caught exception, numofsystems is 0, so both Vector methods return an
         // empty Vector, while IdTag throws on the null array.
         System.out.println("Error should be handled here");
      }
      catch (ServiceNodeException snexc)
      {
         System.out.println("Service Node error within GroupsMgrImpl init");
      }
   }
   
   public byte[] IdTag(int index)
   {
      return tags[index];
   }
   
   public int NumSystems()
   {
      return numofsystems;
   }

   public Vector VectorizeCyberMachineNames()
   {
      Vector machs = new Vector(NumSystems());

      for (int i = 0; i < NumSystems(); i++)
      {
         machs.addElement(SNIDSet[i].Name());
      }

      return machs;
   }

   public Vector VectorizeCyberMachineIDs()
   {
      Vector machs = new Vector(NumSystems());

      for (int i = 0; i < NumSystems(); i++)
      {
         // Index i here matches index i in VectorizeCyberMachineNames, so the two Vectors pair
         // each name with its id.
         machs.addElement(NFGroupsMgrImpl.ByteToString(IdTag(i)));
      }

      return machs;
   }
}
