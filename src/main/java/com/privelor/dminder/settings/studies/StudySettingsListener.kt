/*
 * Callbacks a host implements to drive the study screens: showing study details, joining with a
 * participation type, logging in to, creating or linking an account, and quitting.
 */
package com.privelor.dminder.settings.studies

import com.privelor.dminder.studies.StudyParticipationType
import com.privelor.dminder.studies.VitaminDStudy

interface StudySettingsListener {
    fun displayStudyInfo(study: VitaminDStudy)
    fun userAsksToJoinStudy(study: VitaminDStudy, participation: StudyParticipationType)
    fun displayGRHStudyInformationDetails()
    fun displayGRHRegistration()
    fun userAsksToLoginToGRHAccount()
    fun userAsksToCreateNewAccount()
    fun linkExistingGRHAccount(identifier: String)
    fun userAsksToQuitStudy(study: VitaminDStudy)
}
