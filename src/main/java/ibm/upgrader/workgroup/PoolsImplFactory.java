/*
 * Supplies the PoolsImpl that PoolsDB uses in place of PoolsMgrImpl.
 */
package ibm.upgrader.workgroup;

public interface PoolsImplFactory {
	public PoolsImpl createPoolsImpl();
}
