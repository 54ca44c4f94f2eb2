/*
 * Supplies StatusGUIImpl objects wherever a StatusImplFactory is asked for a status
 * implementation.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.StatusImpl;
import ibm.upgrader.workgroup.StatusImplFactory;

public class StatusGUIImplFactory implements StatusImplFactory {
    public StatusImpl createStatusImpl() {
	return new StatusGUIImpl();
    }
}
