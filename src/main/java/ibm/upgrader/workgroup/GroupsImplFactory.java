/*
 * Lets callers obtain a GroupsImpl backend without naming its concrete class.
 */
package ibm.upgrader.workgroup;

public interface GroupsImplFactory {
        
    public abstract GroupsImpl createGroupsImpl();
}
