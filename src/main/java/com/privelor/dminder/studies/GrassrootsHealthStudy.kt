/*
 * Reports dose, sign-out and join events for one participant to the study service through a single
 * RemoteService. Each send builds a request object and reduces the decoded reply to a Boolean for
 * the caller's finish callback. Dose and sign-out calls need the participant's identifier, while
 * joining is how an identifier is obtained.
 */
package com.privelor.dminder.studies

import com.privelor.dminder.model.Dose

/**
 * serviceURL is the study service's base URL, a setting (R.string.studies_service_url).
 */
class GrassrootsHealthStudy(val participant: StudyParticipant, val serviceURL: String) : Study {

    val remoteService = RemoteService(serviceURL)

    override fun sendDoseAdded(dose:Dose, profile: UserInfo?, finish: (Boolean) -> Unit) {
        val request = GrassrootsHealthRequest.DoseRequest(participant.participantIdentifier, dose, profile)
        sendRequest(request, finish)
    }

    override fun sendDoseRemoved(dose:Dose, finish: (Boolean) -> Unit) {
        // No profile is passed on removal, unlike sendDoseAdded.
        val request = GrassrootsHealthRequest.DoseRequest(participant.participantIdentifier, dose, action = Action.DoseRemoved)
        sendRequest(request, finish)
    }

    override fun sendSignOut(finish: (Boolean) -> Unit) {
        val request = GrassrootsHealthRequest.SignOutRequest(participant.participantIdentifier)
        sendRequest(request, finish)
    }

    override fun sendJoinRequest(type: StudyParticipationType, identifier: String?, finish: (Boolean, String?) -> Unit) {
        val request = GrassrootsHealthRequest.JoinRequest(type, identifier)
        // Joining skips the identifier check that sendRequest applies.
        remoteService.sendData(request.method, request.path, request, {
            when {
                // A null reply makes uppid default to "0", giving finish(false, null); a reply
                // with uppid "42" and no ok status gives finish(true, "42").
                it?.status == "ok" -> finish(true, null)
                // any uppid other than "0" is passed back as the participant identifier
                ((it?.uppid ?: "0") != "0") -> finish(true, it?.uppid)
                else -> finish(false, null)
            }
        })
    }

    fun sendRequest(request: RemoteRequest, finish: (Boolean) -> Unit) {
        // With no identifier, finish(false) runs at once and nothing is sent.
        if (participant.participantIdentifier == null) {
            finish(false)
            return
        }

        remoteService.sendData(request.method, request.path, request, {
            when {
                // A missing body, an unparseable reply or any status other than ok all give false.
                it?.status == "ok" -> finish(true)
                else -> finish(false)
            }
        })
    }
}
