/*
 * Closed hierarchy of the events an annual calculation can produce: FirstDayOfD and LastDayOfD sit
 * directly under SolarEvent, plus four CelestialEvent subtypes for equinoxes and solstices. Each
 * event carries coordinates and a date, and FirstDayOfD and both solstices also carry an angle.
 */
package com.privelor.solar

import app.solar.Coordinates
import java.io.Serializable
import java.util.Date

/**
 * Any celestial or solar-calendar event.
 *
 */
sealed class SolarEvent(val coordinates: Coordinates, val date: Date) : Serializable {

      class FirstDayOfD(coordinates: Coordinates, date: Date, val angle: Double) : SolarEvent(coordinates, date)

      class LastDayOfD(coordinates: Coordinates, date: Date) : SolarEvent(coordinates, date)


      /**
       * Being sealed lets a when over CelestialEvent be exhaustive without an else branch.
       */
      sealed class CelestialEvent(coordinates: Coordinates, date: Date) : SolarEvent(coordinates, date) {

            class NorthwardEquinox(coordinates: Coordinates, date: Date) : CelestialEvent(coordinates, date)

            class NorthernSolstice(coordinates: Coordinates, date: Date, val angle: Double) : CelestialEvent(coordinates, date)

            class SouthwardEquinox(coordinates: Coordinates, date: Date) : CelestialEvent(coordinates, date)

            class SouthernSolstice(coordinates: Coordinates, date: Date, val angle: Double) : CelestialEvent(coordinates, date)
      }
}
