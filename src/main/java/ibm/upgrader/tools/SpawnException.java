/*
 * Checked Exception subtype with no members and no message constructor.
 */
package ibm.upgrader.tools;

public class SpawnException extends Exception
{
}
