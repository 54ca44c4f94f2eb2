package com.ibm.NetFinity.upgrader.workgroup;

import ibm.upgrader.workgroup.GroupsImpl;
import ibm.upgrader.workgroup.GroupsImplFactory;

/**
 * Factory that creates the groups implementation backed by NFGroupsMgrImpl.
*/
public class NFGroupsMgrImplFactory implements GroupsImplFactory
{
    public GroupsImpl createGroupsImpl()
    {
        return new NFGroupsMgrImpl();
    }
}
