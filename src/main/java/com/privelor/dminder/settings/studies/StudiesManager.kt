/*
 * Keeps one shared manager that tracks which vitamin D studies the user has joined and sends dose
 * events to them. The participation type and participant identifier for each study are stored in
 * default shared preferences. The studies map holds one GrassrootsHealthStudy object per joined
 * study. registerStudies must run first because it stores the Context that every preference read
 * uses, and it then rebuilds the map from preferences. signInStudy and signOutFromStudy change
 * preferences and the map from service callbacks. doseCreated and doseRemoved send each event to
 * every study in the map.
 */
package com.privelor.dminder.settings.studies

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.content.edit

import com.privelor.dminder.R
import com.privelor.dminder.model.Dose
import com.privelor.dminder.studies.GrassrootsHealthStudy
import com.privelor.dminder.studies.Study
import com.privelor.dminder.studies.StudyParticipant
import com.privelor.dminder.studies.StudyParticipationType
import com.privelor.dminder.studies.VitaminDStudy
import com.privelor.solar.SolarSession

class StudiesManager private constructor() {

    companion object {
        /**
         * Holder.INSTANCE is created once, on first access, so every caller shares the same
         * context and studies map.
         */
        val instance: StudiesManager by lazy {
            Holder.INSTANCE
        }
    }

    private object Holder {
        val INSTANCE = StudiesManager()
    }

    private val TAG = "StudiesManager"

    /**
     * Null until registerStudies sets it; preferences() and serviceURL depend on it.
     */
    private var context: Context? = null

    /**
     * Keyed by VitaminDStudy.name; only studies held here receive dose events.
     */
    private var studies: MutableMap<String, Study> = HashMap()

    private fun preferences() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The service's base URL: the "studies_service_url" preference, else the string resource.
     */
    private fun serviceURL() = preferences().getString("studies_service_url", null)
            ?: context!!.getString(R.string.studies_service_url)

    fun numberOfStudies() = studies.size

    /**
     * For example, with GrassrootsHealthStudy stored as ShareDataOnly, one entry is added and 1 is
     * returned; with None or no stored value nothing is added.
     */
    fun registerStudies(context: Context): Int {
        this.context = context

        VitaminDStudy.values().forEach {
            val participationText = preferences().getString(it.key, StudyParticipationType.None.name)!!

            val participation = StudyParticipationType.valueOf(participationText)

            val isParticipant = when(participation) {
                StudyParticipationType.FullParticipation,
                StudyParticipationType.ShareDataOnly -> true
                else -> false
            }

            if (isParticipant) {
                when (it) {
                    VitaminDStudy.GrassrootsHealthStudy -> {
                        studies[it.name] = GrassrootsHealthStudy(participant = createParticipant(it) as StudyParticipant, serviceURL = serviceURL())
                    }
                }
            }
        }

        return studies.size
    }

    fun signInStudy(study: VitaminDStudy, participation: StudyParticipationType, identifier: String? = null) {
        when (study) {
            VitaminDStudy.GrassrootsHealthStudy -> {

                // This object is used only for the join request and is built with whatever
                // identifier is stored now.
                val grh = GrassrootsHealthStudy(createParticipant(study) as StudyParticipant, serviceURL())
                grh.sendJoinRequest(participation, identifier) { isSuccessful, participantId ->
                    Log.d(TAG, "User is joined in study successfully (${isSuccessful})")

                    // A failed join leaves preferences and the map unchanged.
                    if (!isSuccessful) return@sendJoinRequest

                    // edit(true) commits synchronously, so the createParticipant call below reads
                    // back the identifier saved here.
                    preferences().edit(true) {
                        putString(study.key, participation.name)
                        // An identifier returned by the service wins over the one passed in; both
                        // are saved only when isSuccessful.
                        putString(participantIdentifierKey(study), participantId ?: identifier)
                    }

                    studies[study.name] = GrassrootsHealthStudy(participant = createParticipant(study) as StudyParticipant, serviceURL = serviceURL())
                }
            }
        }
    }

    fun signOutFromStudy(study: VitaminDStudy) {
        val participationText = preferences().getString(study.key, StudyParticipationType.None.name)!!

        val participation = StudyParticipationType.valueOf(participationText)

        // ShareDataOnly is cleared locally at once; FullParticipation asks the service first; None
        // only logs.
        when(participation) {
            StudyParticipationType.ShareDataOnly -> signOut(study)
            StudyParticipationType.FullParticipation -> sendSignOutRequest(study)
            StudyParticipationType.None -> {
                Log.d(TAG, "User is not participant in ${study.name}")
            }
        }
    }

    private fun sendSignOutRequest(study: VitaminDStudy) {
        // With no map entry for this study, the ?. skips the request and signOut never runs, so
        // the stored participation stays. Once the callback runs, signOut follows whether
        // isSuccessful is true or false.
        studies[study.name]?.sendSignOut { isSuccessful ->
            Log.d(TAG, "User is signed out of study successfully (${isSuccessful})")

            signOut(study)
        }
    }

    private fun signOut(study: VitaminDStudy) {
        preferences().edit(true) {
            putString(study.key, StudyParticipationType.None.name)
            putString(participantIdentifierKey(study), "")
        }

        // Removing the entry stops further dose events to this study.
        studies.remove(study.name)
    }

    fun doseCreated(dose: Dose) {
        studies.forEach {
            // Declared inside the loop, so each study gets a fresh value. Only SolarSession doses
            // carry weight, height and skinType; other doses send a null profile.
            var profile: ParticipantProfile? = null

            if (dose is SolarSession) {
                profile = ParticipantProfile(
                    weight = dose.user.weight,
                    height = dose.user.height,
                    skinType = dose.user.skinType)
            }

            it.value.sendDoseAdded(dose, profile) {
                // Here it is the callback's argument, not the map entry.
                Log.i(TAG, "dose added sent successfully: $it ")
            }
        }
    }

    fun doseRemoved(dose: Dose) {
        studies.forEach {
            it.value.sendDoseRemoved(dose) {
                Log.i(TAG, "dose removed sent successfully: $it ")
            }
        }
    }

    private fun createParticipant(study: VitaminDStudy): UserStudyParticipant {
        return UserStudyParticipant(participantIdentifier(study))
    }

    /**
     * Returns "" when no identifier has been saved.
     */
    private fun participantIdentifier(study: VitaminDStudy) = preferences().getString(participantIdentifierKey(study), "")

    /**
     * For example, GrassrootsHealthStudy gives "GrassrootsHealthStudy_identifier".
     */
    private fun participantIdentifierKey(study: VitaminDStudy) = study.name + "_identifier"
}
