/*
 * Profile measurements; UserInfo.toJSON labels weight as pounds and height as inches.
 */
package com.privelor.dminder.studies

import com.privelor.solar.timer.SkinType

interface UserInfo {
    var skinType: SkinType
    var weight: Float
    var height: Float
}
