/*
 * Round-trips blood levels: 30 ng becomes 74.88 nmol and back to 30. Integer temperatures are
 * rounded: 37 °C gives 99 °F, and 100 °F gives 38 °C.
 */
package com.privelor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConverterTest {
  @Test
  public void bloodLevelUnitsRoundTrip() {
    assertEquals(74.88f, UnitConverter.nanogramsToNanomoles(30f), 0.01f);
    assertEquals(30f, UnitConverter.nanomolesToNanograms(UnitConverter.nanogramsToNanomoles(30f)), 0.001f);
  }

  @Test
  public void temperaturesRoundToWholeDegrees() {
    assertEquals(99, UnitConverter.celsiusToFahrenheit(37));
    assertEquals(38, UnitConverter.fahrenheitToCelsius(100));
  }
}
