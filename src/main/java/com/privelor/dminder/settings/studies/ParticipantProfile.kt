/*
 * Mutable holder for a participant's weight, height and skin type that satisfies the UserInfo
 * contract.
 */
package com.privelor.dminder.settings.studies

import com.privelor.dminder.studies.UserInfo
import com.privelor.solar.timer.SkinType

class ParticipantProfile(override var weight: Float,
                         override var height:Float,
                         override var skinType: SkinType) : UserInfo {
}
