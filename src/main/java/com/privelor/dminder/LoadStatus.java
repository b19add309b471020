/*
 * Names two directions, Backward and Forward, with no fields or methods.
 */
package com.privelor.dminder;

public enum LoadStatus {
  Backward, Forward
}
