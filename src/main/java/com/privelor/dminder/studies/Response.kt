/*
 * Gson maps the service's JSON reply onto status and uppid, and keys missing from the reply leave
 * those fields null.
 */
package com.privelor.dminder.studies

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class Response(val status: String?, val uppid: String?) {
    class Deserializer : ResponseDeserializable<Response> {
        override fun deserialize(content: String): Response {
            return Gson().fromJson(content, Response::class.java)
        }
    }
}
