package com.privelor.dminder.studies

/**
 * The studies the app can join. key is the preference under which the user's
 * StudyParticipationType for the study is stored.
 */
enum class VitaminDStudy(val key: String) {
    GrassrootsHealthStudy("GrassrootsHealthStudy_participation")
}
