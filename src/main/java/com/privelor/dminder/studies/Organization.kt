/*
 * Wraps a single name string for an organization.
 */
package com.privelor.dminder.studies

class Organization(val name: String)
