package studies;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import http.JsonReply;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the GrassrootsHealth study service that studies.GrassrootsHealthStudy calls: POSTs of
 * JSON to {base}join, {base}signout and {base}dose, each carrying "action" and "uppid" (the participant
 * identifier). A join without uppid registers a new participant and answers {"status":"registered",
 * "uppid":id}; a join with a known uppid answers {"status":"ok","uppid":id}; an unknown one
 * {"status":"unknown participant","uppid":"0"}. Doses (action DoseAdded / DoseRemoved) and sign-outs
 * of a joined participant answer {"status":"ok"}; otherwise a status naming the refusal. GET
 * {base}doses?uppid=id lists the participant's doses. Runs on the loopback address and a free port.
 */
public final class StudiesServer implements AutoCloseable {

    private final HttpServer server;
    /** Participant identifier to its participation ("None" once signed out). */
    private final Map<String, String> participants = new HashMap<>();
    private final Map<String, List<JsonElement>> doses = new HashMap<>();

    public StudiesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/join", ex -> answer(ex, join(read(ex))));
        server.createContext("/signout", ex -> answer(ex, signOut(read(ex))));
        server.createContext("/dose", ex -> answer(ex, dose(read(ex))));
        server.createContext("/doses", ex -> {
            String query = ex.getRequestURI().getQuery();
            String uppid = query != null && query.startsWith("uppid=") ? query.substring(6) : null;
            JsonArray list = new JsonArray();
            doses(uppid).forEach(list::add);
            answer(ex, list);
        });
        server.start();
    }

    /** The base URL to put in the "studies_service_url" preference. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** The doses the participant has sent and not removed. */
    public synchronized List<JsonElement> doses(String uppid) {
        List<JsonElement> list = doses.get(uppid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The participation the participant last joined with, "None" after sign-out, null if unknown. */
    public synchronized String participation(String uppid) {
        return participants.get(uppid);
    }

    private synchronized JsonObject join(JsonObject request) {
        String participation = text(request, "participation");
        if (!"FullParticipation".equals(participation) && !"ShareDataOnly".equals(participation)) {
            return reply("bad participation", "0");
        }
        String uppid = text(request, "uppid");
        if (uppid == null || uppid.isEmpty()) {
            uppid = UUID.randomUUID().toString().substring(0, 8);
            participants.put(uppid, participation);
            doses.put(uppid, new ArrayList<>());
            return reply("registered", uppid);
        }
        if (!participants.containsKey(uppid)) {
            return reply("unknown participant", "0");
        }
        participants.put(uppid, participation);
        return reply("ok", uppid);
    }

    private synchronized JsonObject signOut(JsonObject request) {
        String uppid = text(request, "uppid");
        if (!isJoined(uppid)) {
            return reply("not a participant", "0");
        }
        participants.put(uppid, "None");
        return reply("ok", uppid);
    }

    private synchronized JsonObject dose(JsonObject request) {
        String uppid = text(request, "uppid");
        if (!isJoined(uppid)) {
            return reply("not a participant", "0");
        }
        JsonElement dose = request.get("dose");
        if (dose == null || !dose.isJsonObject()) {
            return reply("no dose", uppid);
        }
        String action = text(request, "action");
        if ("DoseAdded".equals(action)) {
            doses.get(uppid).add(dose);
        } else if ("DoseRemoved".equals(action)) {
            if (!doses.get(uppid).remove(dose)) {
                return reply("no such dose", uppid);
            }
        } else {
            return reply("bad action", uppid);
        }
        return reply("ok", uppid);
    }

    private boolean isJoined(String uppid) {
        String participation = uppid == null ? null : participants.get(uppid);
        return participation != null && !participation.equals("None");
    }

    private static String text(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject reply(String status, String uppid) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("uppid", uppid);
        return json;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = body.isEmpty() ? null : JsonParser.parseString(body);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void answer(HttpExchange exchange, JsonElement json) throws IOException {
        JsonReply.send(exchange, 200, json.toString());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
