/*
 * Each subclass fixes its Action and path and builds its JSON body in toJSON. Every body carries
 * the Action's name under "action" and the nullable identifier under "uppid". JoinRequest adds the
 * participation type's name. DoseRequest adds the dose's JSON and, only when a profile is given,
 * the profile's JSON.
 */
package com.privelor.dminder.studies

import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import com.privelor.dminder.model.Dose

/**
 * The requests sent to the GrassrootsHealth study service, each a POST of a JSON body to its path
 * under the service URL. uppid is the participant identifier.
 */
sealed class GrassrootsHealthRequest(action: Action, path: String) : RemoteRequest(action, HTTPMethod.POST, path) {

    class JoinRequest(val type: StudyParticipationType, val identifier: String?) :
        GrassrootsHealthRequest(Action.Join, "join") {
        override fun toJSON() = jsonObject(
                "action" to action.name,
                "participation" to type.name,
                "uppid" to identifier
        )
    }

    class SignOutRequest(val identifier: String?) : GrassrootsHealthRequest(Action.SignOut, "signout") {
        override fun toJSON() = jsonObject(
                "action" to action.name,
                "uppid" to identifier
        )
    }

    /**
     * action defaults to DoseAdded but a caller can pass another Action, while the path stays
     * "dose".
     */
    class DoseRequest(val identifier: String?, val dose: Dose, val profile: UserInfo? = null,
                      action: Action = Action.DoseAdded) : GrassrootsHealthRequest(action, "dose") {
        override fun toJSON(): JsonObject {
            val json = jsonObject(
                    "action" to action.name,
                    "uppid" to identifier,
                    "dose" to dose.toJSON()
            )
            // Without a profile the body has no "profile" key at all.
            if (profile != null) {
                json.add("profile", profile.toJSON())
            }
            return json
        }
    }
}
