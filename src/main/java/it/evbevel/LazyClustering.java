/*
 * Declares a class whose start method has an empty body.
 */
package it.evbevel;

public class LazyClustering {
	
	public static void start(){
		
	}
	
}
