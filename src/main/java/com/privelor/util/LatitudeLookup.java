package com.privelor.util;

/**
 * Lookup table providing a minimum D given a number of latitude degrees
 * 
 */
public class LatitudeLookup {

	private static final int[] lookup = new int[]{2000,2250,2500,2250,2500,2250,2000,1625,1250,1180,1110,973,835,668,500,500,225,112,0};
	
	public static int minimumDForLatitude(double latitude){
		// One entry per 5 degrees of absolute latitude, e.g. 47.3 gives index 9. |latitude| of 95
		// or more is past the table.
		int index = (int)Math.abs(latitude/5);
		return lookup[index];
	}
	
}
