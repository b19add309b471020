/*
 * Participation level sent with a join request to the study service.
 */
package com.privelor.dminder.studies

enum class StudyParticipationType {
    FullParticipation,
    ShareDataOnly,
    None
}
