/*
 * Static test table name, setting number and mode (default 1).
 */
package it.evbevel;

/**
 * Holds settings in a static way.
 */
public class TrainSettings {
	static String testTable;	
	static int setting;
	static int mode = 1;
}
