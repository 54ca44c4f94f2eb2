/*
 * Keeps every pool in a table keyed by pool name, where each pool maps update names to entries.
 * Every table starts with a pool named by PoolsDB.getAllPoolName(), which cannot be removed here.
 * That pool is the reference for which machines carry an update: getMachines reads only from it,
 * and addUpdate copies that machine list into the target pool. Removal methods walk every pool and
 * merge their results, so a call succeeds if any pool changed.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This Hashtable stores all the Pools by name.<br> 
 * @see Pool
 * @see PoolsImpl
 * @see PoolsDB
 */
public class Pools extends Hashtable implements Serializable
{
	/**
	 * This is the constructor for this class. It creates
	 * the special "All" pool.
	 */
	public Pools()
	{
		super();
		// initialize Pools with the special "All" group whose
		// Pool will contain an object for all updates
		put( PoolsDB.getAllPoolName(), new Pool() );
	}

	public Enumeration getPoolNames()
	{
		return( keys() );
	}

	public Enumeration getUpdateNames( String p )
	{
		Pool pool = (Pool)get( p );	
		if ( pool == null ) {
			return null;	
		}
		return( pool.keys() );
	}

	/**
	 * Gives null for an unknown pool rather than an empty enumeration, so callers must check.
	 */
	public Enumeration getUpdates( String p )
	{
		Pool pool = (Pool)get( p );	
		if ( pool == null ) {
			return null;	
		}
		return( pool.elements() );
	}

	public Enumeration getAllUpdateNames()
	{
		return( ((Pool)get( PoolsDB.getAllPoolName() )).keys() );	
	}

	public Enumeration getAllUpdates()
	{
		return( ((Pool)get( PoolsDB.getAllPoolName() )).elements() );	
	}

	public Enumeration getMachines( String update )
	{
		// The "All" pool's entry for an update is a Hashtable whose keys are machine names.
		Hashtable u = (Hashtable)((Pool)get( PoolsDB.getAllPoolName() )).get( update );	
		if ( u == null ) {
			// An unknown update yields an empty enumeration, not null, so the loop in addUpdate
			// simply adds no machines.
			return (new Hashtable()).keys();
		} else {
			return( u.keys() );
		}
	}

	public boolean delPool( String p )
	{
		if ( p.equals( PoolsDB.getAllPoolName()) ) {
			return false;
		} else {
			remove( p ); 
			return true; 
		} 
	}

	/**
	 * Returns false for a duplicate name and leaves the existing pool and its updates unchanged.
	 */
	public boolean addPool( String p )
	{
		if ( containsKey( p ) ) {
			return false;
		} else {
			put ( p, new Pool() ); 
			return true; 
		}
	}

	public boolean addUpdate( String update, String pool )
	{
		// collect the machines of this update from the "All" pool
		String machines = "";
		Pool p = (Pool)get( pool );
		if (p == null) {
			return false;
		}
		Enumeration e = getMachines( update );
		while (e.hasMoreElements()) {
			// Builds a list with a trailing separator: machines m1 and m2 give "m1;m2;", and no
			// machines give "". The order follows the Hashtable's enumeration order.
			machines += (String)e.nextElement() + ";";
		}
		p.addUpdate( update, machines );
		put( pool, p ); 
		return true; 
	}

	// removes the update from every pool except the "All" pool
	public boolean delUpdate( String p )
	{
		boolean result = false;
		Enumeration e = elements();
		while ( e.hasMoreElements() ) {
			Pool pool = (Pool)e.nextElement();
			// Compares by identity with the "All" pool object, so that pool is skipped even though
			// it is enumerated along with the others.
			if ( pool != get( PoolsDB.getAllPoolName())  ) {
				// The OR keeps true once any pool reports a removal, and the loop still visits the
				// remaining pools.
				result |= pool.delUpdate( p );
			}
		}
		return result;
	}

	public boolean delUpdate( String pName, String uName )
	{
		Hashtable p = (Pool)get( pName );
		if (p == null) {
			return false;
		}
		// The update name is removed directly from the named pool's table; the "All" pool keeps
		// its entry.
		if ( p.remove( uName ) == null ) {
			return false;
		} else {
			return true;
		}
	}

	public boolean delMachine( String machine )
	{
		boolean result = false;
		Enumeration e = elements();
		while ( e.hasMoreElements() ) {
			result |= ((Pool)e.nextElement()).delMachine( machine );
		}
		return result;
	}

	/**
	 * Synchronized on this table, so the dump does not interleave with other synchronized
	 * Hashtable calls; each machine name goes to its own log call.
	 */
	public synchronized void print()
	{
		Util.log( "-------- PoolPool Dump ------" );
		Enumeration penum = keys();
		while ( penum.hasMoreElements() ) {
			String poolname = (String)penum.nextElement();
			Util.log( "\tPool " + poolname + " ------" );
			Hashtable pool = (Hashtable)get( poolname );
			if ( pool == null ) {
				continue;
			}
			Enumeration uenum = pool.keys();
			while ( uenum.hasMoreElements() ) {
				String updName = (String)uenum.nextElement();
				Util.log( "\t\tUpdate \"" + updName + "\": " );
				Hashtable updHash = (Hashtable)pool.get( updName );
				if ( updHash == null ) {
					continue;
				}
				Enumeration menum = updHash.keys();
				while ( menum.hasMoreElements() ) {
					String mName = (String)menum.nextElement();
					Util.log( mName + "," );
				}
				Util.log( "\n" );
			}
		}
	}

}
