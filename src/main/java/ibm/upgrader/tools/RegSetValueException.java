/*
 * RegistryException subtype with no members; catching RegistryException also covers it.
 */
package ibm.upgrader.tools;

public class RegSetValueException extends RegistryException
{
}
