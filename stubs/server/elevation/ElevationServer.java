package elevation;

import com.sun.net.httpserver.HttpExchange;
import http.JsonReply;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stands in for the Google Maps Elevation API that solar.location.ElevationClient calls
 * (GET {base}elevation/json?locations=lat,lon[|lat,lon...]). Runs on the loopback address and a
 * free port; each location is answered with an elevation worked out from its coordinates (a
 * smooth made-up relief, never below sea level), in the API's JSON shape. Any other path gets 404.
 */
public final class ElevationServer implements AutoCloseable {

    private final HttpServer server;

    public ElevationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/elevation/json", this::answer);
        server.start();
    }

    /** The base URL to put in the "elevation_api_base_url" preference. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** The relief: metres for a latitude and longitude in degrees. */
    public static double elevation(double lat, double lon) {
        double relief = 300 + 250 * Math.sin(Math.toRadians(lat * 7)) + 200 * Math.cos(Math.toRadians(lon * 5));
        return Math.round(Math.max(0, relief) * 10) / 10.0;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String locations = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("locations=")) {
                locations = URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8);
            }
        }
        int status = 200;
        StringBuilder json = new StringBuilder();
        try {
            if (locations == null || locations.isEmpty()) {
                throw new IllegalArgumentException("no locations");
            }
            json.append("{\"results\":[");
            String[] points = locations.split("\\|");
            for (int i = 0; i < points.length; i++) {
                String[] latLon = points[i].split(",");
                double lat = Double.parseDouble(latLon[0].trim());
                double lon = Double.parseDouble(latLon[1].trim());
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    throw new IllegalArgumentException("out of range");
                }
                json.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                        "{\"elevation\":%.1f,\"location\":{\"lat\":%s,\"lng\":%s},\"resolution\":30.0}",
                        elevation(lat, lon), lat, lon));
            }
            json.append("],\"status\":\"OK\"}");
        } catch (RuntimeException e) {
            status = 400;
            json.setLength(0);
            json.append("{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
        }
        JsonReply.send(exchange, status, json.toString());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
