package geonames;

import com.sun.net.httpserver.HttpExchange;
import http.JsonReply;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Local replacement of the geonames time-zone service (GET .../timezoneJSON?lat=LAT&lng=LNG&username=U),
 * answering in the format LocationSelectionActivity.detectTimeZone parses ("timezoneId"). The zone
 * is made from the longitude: the whole hours nearest to longitude / 15, as an Etc/GMT zone. The
 * app reaches it through the "timezone_service_url" preference set to {@link #baseUrl()}.
 */
public final class TimeZoneServer implements AutoCloseable {
    private final HttpServer server;

    public TimeZoneServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL in the form of R.string.timezone_service_url (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The zone this server answers for a longitude; Etc/GMT zones count their sign the other way. */
    public static String zoneId(double longitude) {
        int hours = (int) Math.round(longitude / 15.0);
        return hours == 0 ? "Etc/GMT" : "Etc/GMT" + (hours > 0 ? "-" : "+") + Math.abs(hours);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String lat = null;
        String lng = null;
        if (exchange.getRequestURI().getPath().endsWith("/timezoneJSON") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("lat=")) {
                    lat = pair.substring(4);
                } else if (pair.startsWith("lng=")) {
                    lng = pair.substring(4);
                }
            }
        }
        String body;
        int code = 200;
        try {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lng);
            long offset = Math.round(longitude / 15.0);
            body = "{\"timezoneId\":\"" + zoneId(longitude) + "\",\"gmtOffset\":" + offset + ",\"rawOffset\":" + offset
                    + ",\"dstOffset\":" + offset + ",\"lat\":" + latitude + ",\"lng\":" + longitude + "}";
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"status\":{\"message\":\"invalid lat/lng\",\"value\":14}}";
        }
        JsonReply.send(exchange, code, body);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
