/*
 * Checked exception with no members, declared by ToolsImpl.block and unblock.
 */
package ibm.upgrader.tools;

public class SemaphoreOpenException extends Exception
{
}
