package geocoding;

import com.sun.net.httpserver.HttpExchange;
import http.JsonReply;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Locale;

/**
 * Local replacement of the Google reverse-geocoding service (GET .../maps/api/geocode/json?latlng=LAT,LNG),
 * answering in the format geo.util.GoogleGeocoder parses. The place is made from the coordinates
 * asked: locality "Place LAT,LNG", administrative area "Area LAT,LNG" (both to two decimals),
 * postal code from the whole degrees, country "Grid"/"ZZ". The app reaches it through the
 * "geocoding_service_url" preference set to {@link #baseUrl()}.
 */
public final class GeocodingServer implements AutoCloseable {
    private final HttpServer server;

    public GeocodingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL in the form of R.string.geocoding_service_url (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The locality this server answers for a point. */
    public static String placeName(double latitude, double longitude) {
        return String.format(Locale.ROOT, "Place %.2f,%.2f", latitude, longitude);
    }

    /** The administrative area this server answers for a point (the app's city outside the US). */
    public static String areaName(double latitude, double longitude) {
        return String.format(Locale.ROOT, "Area %.2f,%.2f", latitude, longitude);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String latlng = null;
        if (exchange.getRequestURI().getPath().endsWith("/maps/api/geocode/json") && query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("latlng=")) {
                    latlng = pair.substring("latlng=".length());
                }
            }
        }
        String body;
        int code = 200;
        try {
            String[] parts = latlng.split(",");
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            String postal = String.format(Locale.ROOT, "%03d-%04d", (int) Math.abs(lat), (int) Math.abs(lng));
            body = "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                    + component(placeName(lat, lng), placeName(lat, lng), "\"locality\",\"political\"") + ","
                    + component(areaName(lat, lng), areaName(lat, lng), "\"administrative_area_level_1\",\"political\"") + ","
                    + component("Grid", "ZZ", "\"country\",\"political\"") + ","
                    + component(postal, postal, "\"postal_code\"") + "]}]}";
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        JsonReply.send(exchange, code, body);
    }

    private static String component(String longName, String shortName, String types) {
        return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName + "\",\"types\":[" + types + "]}";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
