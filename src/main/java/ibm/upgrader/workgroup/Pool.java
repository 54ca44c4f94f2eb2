package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** A Pool is a collection of updates. It stores a Hashtable with all updates
  * that it contains as keys. For every key it stores a Hashtable whose keys
  * are all Machines that the update is relevant to.<br>
  * @see Pools
  * @see PoolsImpl
  * @see PoolsDB
  */ 

public class Pool extends Hashtable implements Serializable
{
	/** Delete the specified update from all every machine
	  * by removing it from this Pool.
	  * @param update name or ID of the update to be removed
	  * @return did the update exist in the Pool?
	  */ 
	public boolean delUpdate( String update )
	{
		if ( remove( update ) == null) {
			return false;
		} else {
			return true; 
		}
	}

	/** Add an update to this Pool.<br>
	  * Note: if you specify an update name that already exists,
	  * the given machines are added to it.
	  * @param name The name of the update
	  * @param machines The list of machines the update is relevant to
	  *                 in the form of machine1;machine2;...
	  */
	public synchronized void addUpdate( String name, String machines )
	{
		Hashtable ps = (Hashtable)get( name );	// A Hashtable with the machines containing the specified update
		if ( ps ==  null ) {
			ps = new Hashtable();
		}

		// Decompose the input machines in machines
		StringTokenizer tm = new StringTokenizer( machines, ";" );
		while ( tm.hasMoreElements() ) {
			ps.put( (String)tm.nextElement(), name );
		}
		put( name, ps );	// Insert/update the update
	}

	/** DELETE a machine from all the updates in this pool.
	  * @param machine the ID of the specified machine
	  * @return did the machine belong to at least one update in this pool?
	  */ 
	public synchronized boolean delMachine( String machine )
	{
		boolean result = false;
		Enumeration e = keys();
		while ( e.hasMoreElements() ) {
			result |= delMachine( (String)e.nextElement(), machine );
		}
		return result;
	}

	/** DELETE a machine from the specified update.<br>
	  * Note that if the specified Machine is the last one in the
	  * specified update, the update is removed from this Pool
	  * and from the PoolsDB ID-to-name table.
	  * @param update the ID or name of the specified update
	  * @param machine   the ID or name of the specified machine
	  * @return did the specified update contain the specified machine?
	  */ 
	public boolean delMachine( String update, String machine )
	{
		Hashtable ps = (Hashtable)get( update);	// Hashtable of all machines that require this update
		if ( ps == null ) {
			return false;
		}

		// Remove the machine from the update
		boolean did = (ps.remove( machine ) != null );
		if ( ps.size() == 0 ) {	// the user has just deleted the last machine
			remove( update );	// so, remove this update
			PoolsDB.id2name.remove(update);
		}
		return did;
	}

	/** Get all machines that the given update is relevant to in this Pool
	  * @param updateID the update's ID
	  * @return an Enumeration with all machines this Update concerns in this Pool
	  */ 
	public Enumeration getMachines( String updateID )
	{
		return ((Hashtable)get( updateID ) ).keys();	// Get machines that the current update concers
	}

	/** GET the names of the updates in this Pool
	  * @return an Enumeration with the names of all the updates in this Pool
	  */ 
	public Enumeration getUpdates()
	{
		return keys();
	}

	/** 
	 * Same as getUpdates.
	  */ 
	public Enumeration getUpdateNames()
	{
		return keys();
	}

	/** Provide the relative complement of the given Pool in this Pool, stated more simply,
	  * return all elements in this Pool except for those in the given Pool.<br> The
	  * returned pool is a new object and will not flush the current one.<br>
	  * pool.minus(pool.minus(anotherPool)) yields the updates shared by both pools.<br>
	  * Note, also that a relative compliment is not commutative. In other words, A.minus(B) != B.minus(A).
	*/
	public Pool minus( Pool pool )
	{
		Pool p = (Pool)clone();
		Enumeration e = pool.keys();
		while ( e.hasMoreElements() ) {
			p.remove( (String)e.nextElement() );
		}
		return p;
	}
}
