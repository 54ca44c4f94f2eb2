package ibm.upgrader.installer;

/**
 * Thrown when an error occurs while trying to read a
 * log file.
 *
 */
public class LogReadException extends LogException {}
