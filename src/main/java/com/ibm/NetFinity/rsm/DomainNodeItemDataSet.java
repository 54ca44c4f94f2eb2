/*
 * Sends a NetMgr get-domain-data command through a ServiceNode and keeps the returned groups that
 * pass a group-type filter, each with its identifier tag. The reply's output parameters come in
 * pairs. Parameter 2i is parsed into a DomainNodeItemData and parameter 2i+1 is its tag. Both
 * arrays are sized for every pair, but only the first grouptypecnt slots are filled, and all
 * accessors read those slots by position. A positive return code sets errorcode.
 * InterruptedException and ServiceNodeException are only printed; the arrays stay null and
 * NumGroups stays zero.
 */
package com.ibm.NetFinity.rsm;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.netipc.DomainNodeItemData;

import java.util.Vector;

public class DomainNodeItemDataSet
{
   /**
    * Total pair count in the reply, taken before filtering. NumGroups reports grouptypecnt
    * instead.
    */
   private int numofgroups;

   /**
    * Number of groups kept by the filter. Valid indexes into DNIDSet and tags run from zero to
    * this value minus one.
    */
   private int grouptypecnt;

   public DomainNodeItemData[] DNIDSet;

   public static final int NETMGR_GET_DOMAIN_DATA = 0x00000001;

   public static final int NETMGR_GET_DOMAIN_DATA_UNICODE = 0x00000024;

   /**
    * Row i belongs to DNIDSet[i]. For kept groups, the 8-byte rows allocated at first are replaced
    * by the reply's own tag arrays.
    */
   private byte[][] tags;

   /**
    * True only when NetMgr answers with a positive return code.
    */
   boolean errorcode = false;

   /**
    * Keeps groups whose type equals grouptype, or every group when grouptype is negative.
    */
   public DomainNodeItemDataSet(ServiceNode service_node, int grouptype)
   {

      grouptypecnt = 0;

      Command cmd = new Command(DomainNodeItemDataSet.NETMGR_GET_DOMAIN_DATA_UNICODE);

      cmd.SetDestinationAddress("NetMgr");

      try
      {
         service_node.SendCommand(cmd);

         if (cmd.ReturnCode() <= 0)
         {

            int num_outparms = cmd.NumOutputParms();
            // Example: 6 output parameters give 3 groups, read from parameters 0, 2 and 4, with
            // tags from parameters 1, 3 and 5.
            num_outparms/=2;
            DNIDSet = new DomainNodeItemData[num_outparms];
            tags = new byte[num_outparms][8];

            for (int i = 0; i < num_outparms; i++)
            {

               DomainNodeItemData DNID = new DomainNodeItemData(cmd.OutputParm(i * 2), 0, true);
               if (DNID.GroupType() == grouptype || grouptype < 0)
               {

                  // Kept entries are packed at the front, so the DNIDSet slots past grouptypecnt
                  // stay null.
                  DNIDSet[grouptypecnt] = DNID;
                  tags[grouptypecnt] = cmd.OutputParm(i * 2 + 1);

                  grouptypecnt++;
               }
            }
            numofgroups = num_outparms;
         }
         else
         {
             System.out.println("NetMgrGetDomData.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
             errorcode = true;
         }

      }
      catch (InterruptedException iexc)
      {
         System.out.println("Error should be handled here");
      }
      catch (ServiceNodeException snexc)
      {
         System.out.println("Service Node error within GroupsMgrImpl init");
      }
   }

   /**
    * With ignore_this_group false, this filters like the two-argument constructor. With it true,
    * it keeps every group whose type differs from grouptype, and a negative grouptype has no
    * special meaning.
    */
   public DomainNodeItemDataSet(ServiceNode service_node, int grouptype, boolean ignore_this_group)
   {
      grouptypecnt = 0;
      errorcode = false;

      Command cmd = new Command(DomainNodeItemDataSet.NETMGR_GET_DOMAIN_DATA_UNICODE);

      cmd.SetDestinationAddress("NetMgr");

      try
      {
         service_node.SendCommand(cmd);

         if (cmd.ReturnCode() <= 0)
         {

            int num_outparms = cmd.NumOutputParms();
            num_outparms/=2;

            DNIDSet = new DomainNodeItemData[num_outparms];
            tags = new byte[num_outparms][8];

            for (int i = 0; i < num_outparms; i++)
            {

               DomainNodeItemData DNID = new DomainNodeItemData(cmd.OutputParm(i * 2), 0, true);
               if (ignore_this_group == false)
               {

                  if (DNID.GroupType() == grouptype || grouptype < 0)
                  {

                     DNIDSet[grouptypecnt] = DNID;
                     tags[grouptypecnt] = cmd.OutputParm(i * 2 + 1);
                     grouptypecnt++;
                  }
               }
               else
               {
                  if (DNID.GroupType() != grouptype)
                  {

                     DNIDSet[grouptypecnt] = DNID;
                     tags[grouptypecnt] = cmd.OutputParm(i * 2 + 1);
                     grouptypecnt++;
                  }
               }
            }

            numofgroups = num_outparms;

         }
         else
         {
             errorcode=true;
             System.out.println("NetMgrGetDomData.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
         }
      }
      catch (InterruptedException iexc)
      {
         System.out.println("Error should be handled here");
      }
      catch (ServiceNodeException snexc)
      {
         System.out.println("Service Node error within GroupsMgrImpl init");
      }
   }

   /**
    * The index follows the filtered order and should be below NumGroups. The slots above that
    * still hold the initial 8-byte rows.
    */
   public byte[] IdTag(int index)
   {
      return tags[index];
   }

   /**
    * The returned array has exactly NumGroups entries, in the same order as the tags.
    */
   public String[] GroupNames()
   {

      String[] groupnames = new String[grouptypecnt];
      for (int i = 0; i < grouptypecnt; i++)
      {
         groupnames[i] = DNIDSet[i].Name();
      }
      return groupnames;
   }

   public boolean errorCode()
   {
      return errorcode;
   }

   public int NumGroups()
   {
      return grouptypecnt;
   }

   /**
    * Element i of this vector matches element i of VectorizeCyberGroupIDs.
    */
   public Vector VectorizeCyberGroupNames()
   {
      Vector machs = new Vector(NumGroups());

      for (int i = 0; i < NumGroups(); i++)
      {
         machs.addElement(DNIDSet[i].Name());
      }

      return machs;
   }

   public Vector VectorizeCyberGroupIDs()
   {
      Vector machs = new Vector(NumGroups());

      for (int i = 0; i < NumGroups(); i++)
      {
         machs.addElement(IdTag(i));
      }

      return machs;
   }

}
