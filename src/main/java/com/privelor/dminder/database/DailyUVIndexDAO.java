/*
 * Storage contract for daily UV index records, each looked up by location and date and deleted or
 * saved one record at a time.
 */
package com.privelor.dminder.database;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.DailyUVIndex;

import java.util.Date;

public interface DailyUVIndexDAO {

    DailyUVIndex getDailyUVIndexByDate(GeneralGeoLocation location, Date date);

    void deleteDailyUVIndex(DailyUVIndex forecast);

    void save(DailyUVIndex forecast);
}
