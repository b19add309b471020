/*
 * Persisted hourly UV index values for one location and day. The hour-to-value map is stored as
 * one serialized column. add fills it, and getForecastAt, getPeakUVI and hasValidData all read
 * from that same map. The location is a text key derived from an address: city followed directly
 * by country, or latitude and longitude.
 */
package com.privelor.dminder.model;

import app.solar.GeneralGeoLocation;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.solar.UvIndexLevel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "dailyUVIndexes")
public class DailyUVIndex {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String location;

    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date date;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private final HashMap<Integer, Integer> hourlyUVIndexes = new HashMap<Integer, Integer>();

    public DailyUVIndex() {

    }

    /**
     * Returns 0 for an empty map or when no value is above 0; e.g. {9:2, 12:7, 15:4} gives 7.
     */
    private int getMaxUVI() {
        int max = 0;
        for (Integer uvi : getHourlyUVIndexes().values()) {
            if (uvi > max) {
                max = uvi;
            }
        }
        return max;
    }

    public static String locationFromAddress(GeneralGeoLocation address) {
        StringBuilder sb = new StringBuilder();
        if (address != null) {
            final String currentCity = address.currentCity;
            final String currentCountry = address.currentCountry;
            // City and country are joined with no separator, so "Oslo" and "Norway" give
            // "OsloNorway". If either is null the key falls back to "lat,lon" at full double
            // precision, and a null address gives an empty string.
            if (currentCity != null && currentCountry != null) {
                sb.append(currentCity);
                sb.append(currentCountry);
            } else {
                sb.append(address.latitude);
                sb.append(",");
                sb.append(address.longitude);
            }
        }
        return sb.toString();
    }

    public void add(int hour, int uvi) {
        // Replaces any value already stored for that hour.
        hourlyUVIndexes.put(hour, uvi);
    }

    public Date getDate() {
        return date;
    }

    public UvIndexLevel getForecastAt(int hour) {
        final Integer i = hourlyUVIndexes.get(hour);
        // An hour with no stored value reports UVI1 rather than null.
        return i != null ? UvIndexLevel.fromValue(i) : UvIndexLevel.UVI1;
    }

    public Map<Integer, Integer> getHourlyUVIndexes() {
        return hourlyUVIndexes;
    }

    public Integer getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public UvIndexLevel getPeakUVI() {
        int maxUVI = getMaxUVI();
        return UvIndexLevel.fromValue(maxUVI);
    }

    public boolean hasValidData() {
        // Needs at least one hour above 0; a map that holds only zeros counts as invalid.
        return !hourlyUVIndexes.isEmpty() && getMaxUVI() > 0;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public DailyUVIndex(final GeneralGeoLocation address, final Date date) {
        this.location = locationFromAddress(address);
        this.date = date;
    }

}
