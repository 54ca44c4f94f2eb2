package com.ibm.NetFinity.util;

import ibm.upgrader.tools.ToolsImpl;
import ibm.upgrader.tools.ToolsImplFactory;

/*
Factory that supplies the NFToolsImpl implementation of ToolsImpl.
*/

public class NFToolsImplFactory implements ToolsImplFactory
{
        public NFToolsImplFactory()
        {
        }

        public ToolsImpl createToolsImpl()
        {
            return new NFToolsImpl();
        }
}
