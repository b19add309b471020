package com.privelor.solar;

/**
 * Categories of solar events; each constant is described above it.
 */
public enum SolarEventType {
   //*The computed Celestial position of the sun has triggered an event
   Celestial,
   //* the sun’s elevation angle greater or less than a Target angle
   ElevationAngleMilestone,
    //* Open/Close/Close Soon/OpenSoon Window Event
    //* (Defined as things like 30 min before close, 30 min before open etc)
    DWindowEvent
}
