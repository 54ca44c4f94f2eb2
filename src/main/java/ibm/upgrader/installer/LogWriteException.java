package ibm.upgrader.installer;

/**
 * Thrown when an error occurs while writing to a log file.
 *
 */
public class LogWriteException extends LogException {}
