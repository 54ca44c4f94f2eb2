/*
 * Callback interface for pool changes: one method for each kind of change, plus one that delivers
 * a complete Pools table. Every method takes an int infoMask as its first argument. Listeners are
 * registered through PoolsDB, which passes them to its PoolsImpl.
 */
package ibm.upgrader.workgroup;

public interface PoolsListener
{
   void updateAddPool( int infoMask, String addGroup, String groupList );

   void updateEditPool( int infoMask, String oldName, String newName, String groupList );

   void updateDelPool( int infoMask, String name );

   void updateAddUpdate( int infoMask, String update, String groupList );

   void updateEditUpdate( int infoMask, String updates, String groupList );

   void updateDelUpdates( int infoMask, String update );

   void updateDelUpdate( int infoMask, String pName, String uName );

   void updateDelMachine( int infoMask, String machine );

   void updateAddUpdateMachine( int infoMask, String up_id, String pList, String up_text );

   // delivers the complete Pools
   void updatePools( int infoMask, Pools pools );
}
