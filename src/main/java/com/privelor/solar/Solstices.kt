package com.privelor.solar

// Moved from AnnualEventModel.kt (kept out of the build) for the upcoming-event texts.

fun SolarEvent.isSummerSolstice(): Boolean {
      // At latitude 0 neither solstice is a summer solstice, so isWinterSolstice holds for both.
      return if (this is SolarEvent.CelestialEvent.NorthernSolstice) this.coordinates.latitude > 0
      else (this is SolarEvent.CelestialEvent.SouthernSolstice && this.coordinates.latitude < 0)
}

fun SolarEvent.isWinterSolstice(): Boolean {
      return (this is SolarEvent.CelestialEvent.NorthernSolstice || this is SolarEvent.CelestialEvent.SouthernSolstice) && !this.isSummerSolstice()
}
