package ibm.upgrader.installer;

import java.io.IOException;

/**
 * Base exception for log file errors. This class is
 * subclassed for handling specific IO related exceptions.
 *
 */
public class LogException extends IOException {}
