package ibm.upgrader.installer;

import java.io.IOException;

/**
 * When attempting to write bytes to disk, there are chances that
 * the disk is full and so this exception shall handle.
 *
 */
public class DiskFullException extends IOException {}
