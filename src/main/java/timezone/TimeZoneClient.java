package timezone;

import app.forecast.UrlReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the time zone web service: LocationSelectionActivity.detectTimeZone reads the
 * service's answer through its UrlReader and logs it here.
 */
public class TimeZoneClient {
    public static final Logger LOGGER = LoggerFactory.getLogger(TimeZoneClient.class);

    public final UrlReader urlReader = new UrlReader();
}
