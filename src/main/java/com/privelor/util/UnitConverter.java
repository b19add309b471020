package com.privelor.util;

/**
 * Provides unit conversion for various measures: currently
 *  - celsius <-> fahrenheit
 *  - cm <-> inches
 * 	- feet <-> meters
 *  - kg <-> lbs
 *  - ngmL <-> nmoL (B12)
 */
public class UnitConverter {

	/**
	 * Celsius To Fahrenheit
	 */
	public static int celsiusToFahrenheit(int celsius){
		// Rounded to the nearest degree, e.g. 37 °C gives 98.6, reported as 99.
		return Math.round((celsius * (9f/5f)) + 32f);
	}
	
	/**
	 * Fahrenheit To Celsius
	 */
	public static int fahrenheitToCelsius(int fahrenheit) {
		// Rounded to the nearest degree, e.g. 100 °F gives 37.78, reported as 38.
		return Math.round((fahrenheit-32f) * (5f/9f));
	}
	
	/**
	 * Centimeters To Inches
	 */
	public static float centimetersToInches(float centimetersValue) {
		return centimetersValue * 0.39370078f;
	}
	
	/**
	 * Feet To Meters
	 */
	public static float feetToMeters(float feetValue) {
		return feetValue * 0.3048037f;	 
	}
	
	/**
	 * Inches to Centimeters
	 */
	public static float inchesToCentimeters(float inchesValue) {
		return  inchesValue * 2.54f;
	}

	/**
	 * Kilograms to Pounds
	 */
	public static float kilogramsToPounds(float kilogramsValue) {
		return  kilogramsValue * 2.2046225f;
	}
	
	/**
	 * Meters To Feet
	 */
	public static float metersToFeet(float metersValue) {
		// This is roughly, but not exactly, the reciprocal of the feetToMeters factor, so a round
		// trip can drift slightly.
		return metersValue * 3.2808f;
	}
	
	/**
	 * Nanograms To Nanomoles
	 */
	public static float nanogramsToNanomoles(float nanogramsValue) {
		 // This factor and the one in nanomolesToNanograms are reciprocals, so a round trip
		 // returns the input within float error.
		 return nanogramsValue * 2.496f;	
	}
	
	/**
	 * Nanomoles To Nanograms
	 */
	public static float nanomolesToNanograms(float nanomolesValue) {
		 return nanomolesValue *  0.40064102f	;
	}

	/**
	 * Pounds to Kilograms
	 */
	public static float poundsToKilograms(float poundsValue) {
		return  poundsValue * 0.45359236f;
	}
}
