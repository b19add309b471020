/*
 * Holds a mutable, nullable participant identifier for StudyParticipant.
 */
package com.privelor.dminder.settings.studies

import com.privelor.dminder.studies.StudyParticipant

class UserStudyParticipant(override var participantIdentifier: String?) : StudyParticipant
