/*
 * Factory that supplies GUI-backed GroupsImpl objects through the GroupsImplFactory interface.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.GroupsImpl;
import ibm.upgrader.workgroup.GroupsImplFactory;

public class GroupsGUIImplFactory implements GroupsImplFactory {

/**
 * @see GroupsImplFactory
 */
  public GroupsImpl createGroupsImpl() {
  		// A new instance on every call.
  		return new GroupsGUIImpl();
  }
  
}
