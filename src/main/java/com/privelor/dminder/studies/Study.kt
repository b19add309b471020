/*
 * Contract for reporting to a study. Each call reports completion through finish, and the join
 * call also passes back a participant identifier.
 */
package com.privelor.dminder.studies

import com.privelor.dminder.model.Dose

interface Study {
    fun sendDoseAdded(dose:Dose, profile: UserInfo? = null, finish: (Boolean) -> Unit )

    fun sendDoseRemoved(dose:Dose, finish: (Boolean) -> Unit )

    fun sendSignOut(finish: (Boolean) -> Unit )

    fun sendJoinRequest(type: StudyParticipationType, identifier: String?, finish: (Boolean, String?) -> Unit)
}
