/*
 * Checked exception with no message, visible only inside this package.
 */
package ibm.upgrader.workgroup;

class DBCreationException extends Exception
{
	public DBCreationException()
	{
		super();
	}
}
