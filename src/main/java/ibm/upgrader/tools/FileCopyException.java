/*
 * An IOException subtype with no members, so callers can catch it apart from other I/O failures.
 */
package ibm.upgrader.tools;

import java.io.IOException;

public class FileCopyException extends IOException
{
}
