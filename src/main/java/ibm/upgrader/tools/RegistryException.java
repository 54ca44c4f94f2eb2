/*
 * Checked base exception for registry failures; the four Reg exception types extend it.
 */
package ibm.upgrader.tools;

public class RegistryException extends Exception
{
}
