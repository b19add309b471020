/*
 * Holds the mutable identifier; null means GrassrootsHealthStudy sends no dose or sign-out
 * request.
 */
package com.privelor.dminder.studies

interface StudyParticipant {
    var participantIdentifier: String?
}
