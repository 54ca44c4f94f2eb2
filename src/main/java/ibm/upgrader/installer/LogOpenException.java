package ibm.upgrader.installer;

/**
 * Thrown when an error occurs while trying to open a log
 * file.
 *
 */
public class LogOpenException extends LogException {}
