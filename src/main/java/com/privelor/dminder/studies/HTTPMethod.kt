/*
 * HTTP verbs that RemoteService maps onto Fuel's get, post, put and delete calls.
 */
package com.privelor.dminder.studies

enum class HTTPMethod {
    GET,
    POST,
    PUT,
    DELETE
}
