package com.syrerio.twg.libs;

/**
 * FILE TIME CLASS
 * Used to store file timestamps
 */

public class FileTime {

	public int lowDateTime;
	public int hiDateTime;
}
