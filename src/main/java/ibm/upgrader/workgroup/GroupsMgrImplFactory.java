/*
 * Factory that returns a new GroupsMgrImpl on every call as the GroupsImpl backend.
 */
package ibm.upgrader.workgroup;

public class GroupsMgrImplFactory implements GroupsImplFactory {
   
    public GroupsImpl createGroupsImpl() {
        return new GroupsMgrImpl();     
    }
}
