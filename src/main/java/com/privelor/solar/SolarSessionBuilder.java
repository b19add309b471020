package com.privelor.solar;

/**
 * todo: build a session with everything that it consists of (rate, target dose)
 */
public class SolarSessionBuilder {
}
