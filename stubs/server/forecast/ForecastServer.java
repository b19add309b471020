package forecast;

import com.sun.net.httpserver.HttpExchange;
import http.JsonReply;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for the daily forecast web service that app.forecast.ForecastApi calls
 * (GET {base}/{api key}/{latitude},{longitude}[,{unix time}]), on 127.0.0.1 and a free port.
 * It answers in the shape ForecastApi parses: {"daily":{"data":[{"time", "ozone", "temperatureMax",
 * "cloudCover", "uvIndex"}, ...]}}, today and the 7 days after it, each day starting at the place's
 * midnight (its offset taken from the longitude, 15 degrees an hour). The numbers come from the
 * place and the date: the noon sun elevation from the latitude and the sun's declination, total
 * ozone from a simple climatology (more toward the poles, most in each hemisphere's spring), the
 * clear-sky UV index from both, the day's top temperature (Fahrenheit) from the noon elevation.
 * The API key is not checked. A place that is not a latitude,longitude pair gets a 400 answer.
 */
public final class ForecastServer {

    public static final int DAYS = 8;

    /** Open for the tests, which may add contexts of their own. */
    public final HttpServer http;

    public ForecastServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/forecast", this::answer);
        http.start();
    }

    /** The value for the "forecast_api_base_url" preference. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/forecast";
    }

    public void stop() {
        http.stop(0);
    }

    /** Solar declination in degrees on a day of the year (1..366). */
    static double declination(int dayOfYear) {
        return 23.44 * Math.sin(Math.toRadians(360.0 * (284 + dayOfYear) / 365.0));
    }

    /** The sun's elevation at solar noon, in degrees (negative: polar night). */
    public static double noonElevation(double latitude, int dayOfYear) {
        return 90.0 - Math.abs(latitude - declination(dayOfYear));
    }

    /** Total ozone in Dobson units: about 260 at the equator, up to about 370-460 near the poles in spring. */
    public static double ozone(double latitude, int dayOfYear) {
        int springPeak = latitude >= 0 ? 80 : 263;
        double season = Math.cos(Math.toRadians(360.0 * (dayOfYear - springPeak) / 365.0));
        double polar = Math.pow(Math.sin(Math.toRadians(latitude)), 2);
        return 260.0 + 110.0 * polar * (1.0 + 0.25 * season);
    }

    /** Clear-sky noon UV index from the noon elevation and the ozone column. */
    public static double uvIndex(double elevation, double ozone) {
        if (elevation <= 0) {
            return 0.0;
        }
        return 12.5 * Math.pow(Math.sin(Math.toRadians(elevation)), 2.42) * Math.pow(ozone / 300.0, -1.23);
    }

    /** Top temperature of the day in Fahrenheit: -20 C with the sun down at noon, up to 32 C with it overhead. */
    static double temperatureMaxF(double elevation) {
        double celsius = -20.0 + 52.0 * Math.sin(Math.toRadians(Math.max(0.0, elevation)));
        return celsius * 9.0 / 5.0 + 32.0;
    }

    /** Cloud cover 0..1: clearer in the subtropics, cloudier toward the equator and the poles. */
    static double cloudCover(double latitude) {
        return 0.3 + 0.3 * Math.abs(Math.cos(Math.toRadians(4.0 * latitude)));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] place = path.substring(path.lastIndexOf('/') + 1).split(",");
        int status = 200;
        String body;
        try {
            double latitude = Double.parseDouble(place[0]);
            double longitude = Double.parseDouble(place[1]);
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new NumberFormatException(path);
            }
            long time = place.length > 2 ? Long.parseLong(place[2]) * 1000 : System.currentTimeMillis();
            body = forecast(latitude, longitude, time);
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"code\":400,\"error\":\"The given location is invalid.\"}";
        }
        JsonReply.send(exchange, status, body);
    }

    static String forecast(double latitude, double longitude, long time) {
        int offsetHours = (int) Math.round(longitude / 15.0);
        TimeZone zone = TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offsetHours));
        Calendar day = Calendar.getInstance(zone, Locale.ROOT);
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);

        StringBuilder json = new StringBuilder();
        json.append(String.format(Locale.ROOT, "{\"latitude\":%.4f,\"longitude\":%.4f,\"offset\":%d,\"daily\":{\"data\":[",
                latitude, longitude, offsetHours));
        for (int i = 0; i < DAYS; i++) {
            int dayOfYear = day.get(Calendar.DAY_OF_YEAR);
            double elevation = noonElevation(latitude, dayOfYear);
            double ozone = ozone(latitude, dayOfYear);
            if (i > 0) {
                json.append(',');
            }
            json.append(String.format(Locale.ROOT,
                    "{\"time\":%d,\"ozone\":%.1f,\"temperatureMax\":%.2f,\"cloudCover\":%.2f,\"uvIndex\":%d}",
                    day.getTimeInMillis() / 1000, ozone, temperatureMaxF(elevation), cloudCover(latitude),
                    Math.round(uvIndex(elevation, ozone))));
            day.add(Calendar.DATE, 1);
        }
        return json.append("]}}").toString();
    }
}
