/*
 * Persisted one-day forecast for a location: UV index, minimum and maximum temperature with the
 * unit they were recorded in, and an ozone value. Rows carry a location string from
 * locationFromAddress and a date stored as yyyy-MM-dd. ORMLite uses the no-argument constructor,
 * while code that creates forecasts uses the address-and-date constructor and the setters.
 */
package com.privelor.dminder.model;

import app.solar.GeneralGeoLocation;
import app.solar.IntHolder;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.dminder.database.OzonePersister;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

@DatabaseTable(tableName = "forecasts")
public class Forecast {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String location;

    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date date;

    /**
     * Boxed, so a missing temperature is stored and returned as null; UVIForecastFragment shows
     * such a value as a dash.
     */
    @DatabaseField
    private Integer maxTemperature;
    @DatabaseField
    private Integer minTemperature;

    /**
     * Stored through the custom OzonePersister.
     */
    @DatabaseField(persisterClass = OzonePersister.class)
    private IntHolder ozone;

    /**
     * Primitive, so an unset value is 0; UVIForecastFragment treats 0 or less as no reading.
     */
    @DatabaseField
    private int uvIndex;

    public enum TemperatureUnit {
        Fahrenheit, Celsius
    }

    /**
     * Unit of the stored temperatures; readers convert when it differs from the unit they want.
     */
    @DatabaseField
    private TemperatureUnit temperatureUnit;

    public Forecast() {

    }

    public static String locationFromAddress(GeneralGeoLocation address) {
        // A null address gives an empty key instead of an exception.
        if (address == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        final String city = address.currentCity;
        final String country = address.currentCountry;
        // Blank or whitespace-only names count as missing, and if either one is missing the key
        // switches to coordinates.
        if (city == null || city.trim().length() == 0
                || country == null || country.trim().length() == 0) {
            // Each coordinate is rounded to two places, so latitude 59.91273 and longitude
            // 10.74609 give "59.91,10.75".
            sb.append(roundLocationCoordinate(address.latitude));
            sb.append(",");
            sb.append(roundLocationCoordinate(address.longitude));
        } else {
            // Otherwise the key is "city/country", e.g. "Oslo/Norway".
            sb.append(city);
            sb.append("/");
            sb.append(address.currentCountry);
        }
        return sb.toString();
    }

    private static String roundLocationCoordinate(final double v) {
        // new BigDecimal(double) takes the exact binary value, and HALF_UP then rounds to two
        // decimals, away from zero on a tie; e.g. -0.1278 becomes "-0.13".
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toString();
    }

    public Date getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public Integer getMaxTemperature() {
        return maxTemperature;
    }

    public Integer getMinTemperature() {
        return minTemperature;
    }

    public IntHolder getOzone() {
        return ozone;
    }

    public TemperatureUnit getTemperatureUnit() {
        return temperatureUnit;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxTemperature(Integer maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(Integer minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setOzone(IntHolder ozone) {
        this.ozone = ozone;
    }

    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public Forecast(final GeneralGeoLocation address, final Date date) {
        this.location = locationFromAddress(address);
        this.date = date;
    }
}
