/*
 * Kinds of study events; each RemoteRequest carries one of these.
 */
package com.privelor.dminder.studies

enum class Action {
    Join,
    SignOut,
    DoseAdded,
    DoseRemoved
}
