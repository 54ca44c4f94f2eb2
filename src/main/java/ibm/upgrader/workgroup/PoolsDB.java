/*
 * Static front end to a single PoolsImpl and the Pools table it supplies. Constructing a PoolsDB
 * chooses the implementation: the installed factory if there is one, otherwise PoolsMgrImpl. It
 * then stores the Pools from init and builds the map from update ID to text. Queries read the
 * static pools table directly, while every change and every listener registration is passed to
 * impl. Because impl and pools are set only by the constructor, and by loadDB afterwards, a
 * PoolsDB must be constructed before any other static method is used.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This Class stores all the Pools that exist in the Workgroup
 * As with GroupsDB, this class is a static wrapper around a singleton
 * PoolsImpl instance.
 *
 * @see		Pool
 * @see		PoolsImpl
 * @see		GroupsDB
 */ 
public class PoolsDB
{
	/**
	 * id2name maps an update ID to its text. It is rebuilt from the machines in GroupsDB, not from
	 * the pools.
	 */
	public static Hashtable	id2name	= new Hashtable(),
							name2id	= new Hashtable();

	/**
	 * Table read by the query methods; it is replaced whole on construction and by loadDB.
	 */
	private static Pools pools;
	/**
	 * Receives every add, edit and delete, plus the listener registrations.
	 */
	private static PoolsImpl impl;

	private static PoolsImplFactory factory;	

	public static int SUCCESS = 0, FAILURE = 1;

	// Constructor
	public PoolsDB()
	{
		// The factory is read only here, so setPoolsImplFactory must be called before construction
		// to have any effect.
		if (factory == null) {
			impl = new PoolsMgrImpl();
		} else {
			impl = factory.createPoolsImpl();
		}
		pools = impl.init();	// returns the newly created Pools instance holding all Pools
		setId2Name();
	}

	/** Reloads the pools from the implementation.
	  * @see GroupsDB#loadDB
	 */ 
	public static void loadDB()
	{
		// Swaps in a freshly loaded table and then rebuilds the ID map, so the text lookups match
		// the reloaded data.
		pools = impl.loadPools();
		setId2Name();
	}

	public static void saveDB()
	{
		impl.save();
	}

	public static void close()
	{
		impl.close();
	}

	public static String printDB()
	{
		return("PoolsDB:" + "\n" + "\tpools=" + pools.toString() + "\r\n" );
	}

	public static boolean isEmpty()
	{
		return( pools.isEmpty() );	
	}

	public static String getAllPoolName()
	{
		return "All";
	}

	/* returns the Pool objects */
	public static Enumeration getPools()	
	{
		return( pools.elements() );	
	}

	public static Enumeration getPoolNames()	
	{
		return( pools.keys() );	
	}

	public static Enumeration getAllUpdates()	
	{
		if ( getAllPool() != null ) {
			return( getAllPool().getUpdates() );
		} else {
			return( (new Hashtable()).elements() );
		}
	}

	/**
	 * Lists the IDs found on machines, which may differ from the updates held in the "All" pool.
	 */
	public static Enumeration getAllUpdateIDs()	
	{
		return( id2name.keys() );	
	}

	/**
	 * An unknown pool gives an empty enumeration here, unlike Pools.getUpdates, which returns
	 * null.
	 */
	public static Enumeration getUpdates( String poolName )
	{
		if ( getPool(poolName) != null ) {
			return( getPool(poolName).elements() );
		} else {
			return( (new Vector()).elements() );
		}
	}

	public static Enumeration getUpdateIDs( String poolName )
	{
		if ( getPool(poolName) != null ) {
			return( getPool(poolName).keys() );
		} else {
			return( (new Vector()).elements() );
		}
	}

	public static Pool getAllPool()
	{
		return( (Pool)pools.get( PoolsDB.getAllPoolName() ) );	
	}

	public static Pool getPool( String poolName )
	{
		return( (Pool)pools.get( poolName ) );	
	}

	/**
	 * Returns null both when there is no "All" pool and when the update is unknown.
	 */
	public static Hashtable getUpdate( String update )
	{
		Hashtable allPool = getAllPool();
		if ( allPool == null ) {
			return null;
		} else {
			return( (Hashtable)allPool.get( update ) );
		}
	}

	public static Enumeration getMachines( String updID )
	{
		Hashtable u = (Hashtable)( (Pool)pools.get( PoolsDB.getAllPoolName() )).get( updID );	
		if ( u == null ) {
			return (new Vector()).elements();
		} else {
			return( u.keys() );
		}
	}

	public static void addPool( String name, String machines )
	{
		impl.addPool( name, machines );
	}

	public static void editPool( String origName, String newName, String machineList )
	{
		impl.editPool( origName, newName, machineList );
	}

	public static void delPool( String name )
	{
		impl.delPool( name );
	}


	public static void addUpdate( String update, String pools )
	{
		impl.addUpdate( update, pools );
	}

	public static void delUpdate( String update, String pool )
	{
		impl.delUpdate( update, pool );
	}

	public static void delMachine( String machine )
	{
		impl.delMachine( machine );
	}

	public static void addUpdateMachine( String up_id, String pList, String up_text )
	{
		impl.addUpdateMachine( up_id, pList, up_text );
	}

	public static void addPoolsListener( PoolsListener pl )
	{
		impl.addPoolsListener( pl );
	}

	public static void removePoolsListener( PoolsListener pl )
	{
		impl.removePoolsListener( pl );
	}

	/**
	 * A second call only logs an error and still replaces the factory, and only later
	 * constructions use the new one.
	 */
	public synchronized static void setPoolsImplFactory( PoolsImplFactory factory_ ) {
		if (factory != null) {
			Util.log( "Error - PoolsImplFactory set");
		}
		factory = factory_;
	}

	public synchronized static void setId2Name() {
		// A new table is assigned rather than the old one cleared, so text stored earlier through
		// setUpdateText is discarded.
		id2name = new Hashtable();

		// short pause before reading the machines from GroupsDB
		try {
			// The sleep holds the class lock for a second, so getUpdateText and setUpdateText wait
			// for it. If the sleep is interrupted, the exception is logged and the rebuild
			// continues.
			Thread.sleep( 1000 );
		} catch (Exception e){Util.log(e);}

		Enumeration eM = GroupsDB.getMachines();
		while ( eM.hasMoreElements() ) {
			Machine mT = (Machine)eM.nextElement();
			Enumeration eU = mT.getUpdates();
			while ( eU.hasMoreElements() ) {
				MachineUpdate mU = (MachineUpdate)eU.nextElement();
				// When several machines carry the same update ID, the text from the last one
				// enumerated wins.
				id2name.put( mU.getID(), mU.getText() );
			}
		}
	}

	/**
	 * Returns null for an ID that no machine carried and that setUpdateText never stored.
	 */
	public synchronized static String getUpdateText( String id ) {
		return (String)id2name.get( id );
	}

	public synchronized static void setUpdateText( String id, String text ) {
		id2name.put( id, text );
	}

}
