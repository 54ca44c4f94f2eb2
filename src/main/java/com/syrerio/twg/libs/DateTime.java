package com.syrerio.twg.libs;

/**
 * DATE/TIME CLASS
 * Used to store dates and timestamps
 */

public class DateTime {

	public int date;
	public int time;
}
