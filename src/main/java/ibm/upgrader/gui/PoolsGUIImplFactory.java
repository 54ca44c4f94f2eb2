/*
 * Implements PoolsImplFactory by handing out PoolsGUIImpl objects.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.PoolsImpl;
import ibm.upgrader.workgroup.PoolsImplFactory;

/**
 * Factory for constructing pool implementations
 */
public class PoolsGUIImplFactory implements PoolsImplFactory {
	public PoolsImpl createPoolsImpl() {
		// Each call returns a new instance; none is cached or shared.
		return(new PoolsGUIImpl());
	}
}
