package ibm.upgrader.workgroup;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class is responsible for managing all the Pools that exist in the Workgroup.<br>
  * Certain conventions need to be as taken care of for any new implementation.
  * The 'All' Pool needs to exist. It stores a Hashtable with all updates that it can identify,
  * and for each update a Hashtable keyed by the machines that the update is relevant to.
  * @see GroupsDB
  */ 

public abstract class PoolsImpl
{
	public abstract Pools init();
	/**
	 * This method will load the Pools from a DB/File into memory and will
	 * return a Pools object which contains all the Pools in a memory DB.
	 */
	public abstract Pools loadPools();

	/**
	 * This will save a memory DB to a file/DB
	 */
	public abstract void save();

	/**
	 * This will close a file/DB
	 */
	public abstract void close(); 

	/**
	 * Separator used in the list strings
	 */
	static final String SEP = ";";

	/** Registered PoolsListener objects
	  */
	public static Vector listeners = new Vector();

	/** Create a new Pool with the given name.
	  * 
	  * @param name A String representing the name of the Pool to be created
	  * @param updates List of updates semicolon delimited as update1;update2;
	  */
	public abstract void addPool( String name, String updates );

	public boolean implAddPool( Pools pools, String name, String updates )
	{
		if ( pools.containsKey(name) ) {
			return false;
		}
		pools.put( name, new Pool() );
		StringTokenizer tUpd = new StringTokenizer( updates, SEP );
		while ( tUpd.hasMoreElements() ) {
			pools.addUpdate( (String)tUpd.nextElement(), name);
		}
		return true;
	}

	/** Edit a Pool with the given name.
		* @param oldName A String representing the name of the Pool to be changed
		* @param newName the new name that will replace the name of the existing Pool
		* @param updates the list of updates this pool refers to semicolon delimited as update1;update2;
		*/
	public abstract void editPool( String oldName, String newName, String updates );

	public boolean implEditPool( Pools pools, String origName, String newName, String updates )
	{
		boolean success;

		System.out.println("PoolsImpl.implEditPool:"+origName);
		if ( pools.containsKey( origName ) ) {
			boolean changedName = false;
			if ( newName != null  &&  newName.length() > 0  &&  origName != newName ) {
				changedName = true;
			}
			Pool p = (Pool)pools.get( origName );
			Enumeration e = p.getUpdates();	// all updates in this Pool
			String toDelete = "";
			while ( e.hasMoreElements() ) {	// go through all updates in this pool
				String uName = (String)e.nextElement();	// select the current update
				StringTokenizer tName = new StringTokenizer( updates, SEP );
				boolean found = false;
				while ( tName.hasMoreTokens() ) {
					if ( uName.equals( 
								((String)tName.nextToken())
											  ) ) {
						found = true;
						break;
					}
				}
				if ( found == false ) {
					toDelete += uName + SEP;
				}
			}
			StringTokenizer t = new StringTokenizer( toDelete, SEP );
			while ( t.hasMoreTokens() ) {
				String uName = t.nextToken();
				System.out.println("PoolsImpl.implEditPool: removing update "+uName+" from pool "+origName);
				p.remove( uName );
			}
			StringTokenizer t1 = new StringTokenizer( updates, SEP );
			while ( t1.hasMoreTokens() ) {
				String uName = t1.nextToken();
				if ( p.get( uName ) == null ) {
					pools.addUpdate( uName, origName );
					System.out.println("PoolsImpl.implEditPool: adding update "+uName+" to pool "+origName);
				}
			}
			if ( changedName ) {
				pools.put( newName, pools.remove( origName ) );
			}
			success = true;
		} else {
			success = false;
		}
		return( success );
	}

	/** DELETE a pool with a given name
		* @param name String representing the name of the pool to be removed
		*/
	public abstract void delPool( String name );

	public boolean implDelPool( Pools pools, String name )
	{
		if ( pools.remove( name ) != null) {
			return true; // operation completed successfully
		} else {
			return false; // operation did not complete - pool not found
		}
	}

	/** Add an update to one or more Pool-s.<br>
	  * @param update the ID of the update
	  * @param pools Semicolon delimited list of pools to which the update is
	  * 			to be added.
	  */
	public abstract void addUpdate( String update, String pools );

	public boolean implAddUpdate( Pools pools, String update, String poolList )
	{
		boolean did = false;	// Did we add the update in any of the selected pools?
		StringTokenizer t = new StringTokenizer( poolList, SEP );
		while ( t.hasMoreElements() ) {
			Pool pool = (Pool)pools.get( (String)t.nextElement() );
			if ( pool != null ) {
				pool.addUpdate( update, "");
				did = true;
			}
		}
		return did;
	}

	/** DELETE an update from one or more Pool-s.<br>
	  * @param update the ID of the specified update
	  * @param pool Semicolon delimited list of pools from which the update is
	  * 			to be removed.
	  */ 
	public abstract void delUpdate( String update, String pool );

	public boolean implDelUpdate( Pools pools, String update, String poolList )
	{
		boolean result = false;
		StringTokenizer t = new StringTokenizer( poolList, SEP );
		while ( t.hasMoreElements() ) {
			Pool pool = (Pool)pools.get( (String)t.nextElement() );
			if ( pool != null ) {
				result |= pool.delUpdate( update );
			}
		}
		return result;
	}

	/** DELETE a machine from all the updates in all Pool-s.<br>
	  * @param machine the ID of the specified machine
	  */ 
	public abstract void delMachine( String machine );

	public boolean implDelMachine( Pools pools, String machine )
	{
		return( pools.delMachine( machine ) );
	}

	/** Add the given machines to an update in every Pool that already contains
	  * the update, and always to the 'All' pool; records the update's text.
	  */
	public abstract void addUpdateMachine( String up_id, String pList, String up_text );

	public boolean implAddUpdateMachine( Pools pools, String up_id,
									 String pList, String up_text )
	{ 
		Enumeration e = pools.elements();	// all pools
		while ( e.hasMoreElements() ) {
			Pool p = (Pool)e.nextElement();	// select the current pool
			if ( null != p.get( up_id ) ) {
				p.addUpdate( up_id, pList );	// pass an update to the selected pool
			}
		}

		PoolsDB.getAllPool().addUpdate( up_id, pList );	// pass an update to the 'All' Pool
		PoolsDB.setUpdateText( up_id, up_text );	// keep track of ID to name mapping
		return true;
	}

	public void addPoolsListener( PoolsListener pl ) {
		listeners.addElement( pl );
	}

	public void removePoolsListener( PoolsListener pl ) {
		listeners.removeElement( pl );
	}

}
