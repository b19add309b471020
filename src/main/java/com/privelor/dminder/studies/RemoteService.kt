/*
 * Sends a request's JSON to the study service with Fuel and hands the parsed reply, or null, to a
 * callback. The HTTP verb picks the Fuel call, and the body is the request's JSON. A non-empty
 * reply goes through Response.Deserializer.
 */
package com.privelor.dminder.studies

import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut

class RemoteService {

    val remoteURL: String

    constructor(remoteURL: String) {
        this.remoteURL = remoteURL
    }

    fun sendData(method: HTTPMethod, path: String, data: RemoteRequest, finish: (Response?) -> Unit) {

        // This is plain concatenation, so path must bring its own leading separator if remoteURL
        // has no trailing one.
        val url = remoteURL + path
        println("sending data to $url")
        println("request: ${data.toJSON()}")

        val request = when (method) {
            HTTPMethod.POST -> url.httpPost()
            HTTPMethod.GET -> url.httpGet()
            HTTPMethod.PUT -> url.httpPut()
            HTTPMethod.DELETE -> url.httpDelete()
        }

        // The JSON body and content type are set for every verb, GET and DELETE included.
        request
                .header(mapOf("Content-Type" to "application/json"))
                .body(data.toJSON().toString())
                .responseString { _, response, _ ->
                    if (response.data.isEmpty()) {
                        finish(null)
                    } else {
                        val result = String(response.data)
                        // A malformed reply is logged and becomes null, so callers treat it as a
                        // failure.
                        val responseObject = try {
                            Response.Deserializer().deserialize(result)
                        } catch (e: Exception) {
                            println("could not parse response: ${e.message}")
                            null
                        }
                        println(responseObject)
                        finish(responseObject)
                    }
                }
    }
}
