/*
 * Base for study requests; RemoteService sends toJSON() as the body to remoteURL plus path.
 */
package com.privelor.dminder.studies

import com.google.gson.JsonObject

abstract class RemoteRequest(val action: Action, val method: HTTPMethod, var path: String, ) {
    abstract fun toJSON(): JsonObject
}
