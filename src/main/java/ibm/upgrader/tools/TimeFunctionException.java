/*
 * IOException subtype with no members, declared by the ToolsImpl date and time queries.
 */
package ibm.upgrader.tools;

import java.io.IOException;

public class TimeFunctionException extends IOException
{
}
