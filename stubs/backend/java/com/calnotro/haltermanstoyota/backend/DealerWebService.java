/*
 * Stands in for the car dealer's web service (api/WebserviceMasterController.php), which can't be had here.
 * Tests and the launcher start it on 127.0.0.1 (free port) and point the app at it via dealer.api.url.
 * State lives in memory, seeded from /dealer-data.json. It reads HTTP on a plain server socket: the app
 * sends some request JSON raw in the query (only spaces as %20), which com.sun.net.httpserver refuses (400).
 */
package com.calnotro.haltermanstoyota.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class DealerWebService {

    /** Fields a call is refused without. */
    private static final Map<String, List<String>> REQUIRED = Map.of(
            "createOrUpdateProfile", List.of("firstName", "email"),
            "savePartsInquiry", List.of("Description"),
            "SubmitQuoteRequest", List.of("make", "mileage"),
            "submitApplnInfo", List.of("AppointmentService", "AppointmentDate"),
            "saveReferral", List.of("firstName", "phoneNumber"),
            "saveCollisionReport", List.of("accidentDate", "otherDriverName"),
            "getDeals", List.of("storeId"));

    private final ServerSocket socket;
    private final JsonObject data;
    private final Map<String, List<JsonObject>> calls = new HashMap<>();

    private DealerWebService(JsonObject data) throws IOException {
        this.data = data;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "dealer-ws");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static DealerWebService start() {
        try (InputStreamReader in = new InputStreamReader(
                DealerWebService.class.getResourceAsStream("/dealer-data.json"), UTF_8)) {
            return new DealerWebService(JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static DealerWebService startAndPoint() {
        DealerWebService service = start();
        System.setProperty("dealer.api.url", service.url());
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized List<JsonObject> calls(String webservice) {
        return new ArrayList<>(calls.getOrDefault(webservice, List.of()));
    }

    public JsonObject data() {
        return data;
    }

    private void acceptLoop() {
        try {
            while (true) {
                serve(socket.accept()); // one call at a time; each answer closes its connection
            }
        } catch (IOException closed) {
            // stop() closed the socket
        }
    }

    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), ISO_8859_1));
            String line = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            String target = line == null ? "" : new String(line.substring(line.indexOf(' ') + 1,
                    line.lastIndexOf(' ')).getBytes(ISO_8859_1), UTF_8);
            int q = target.indexOf('?');
            boolean found = (q < 0 ? target : target.substring(0, q)).equals("/api/WebserviceMasterController.php");
            byte[] bytes = (found ? answer(target.substring(q + 1)) : result(1, "not found")).toString().getBytes(UTF_8);
            client.getOutputStream().write(("HTTP/1.1 " + (found ? "200 OK" : "404 Not Found")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
            client.getOutputStream().write(bytes);
        } catch (IOException | RuntimeException e) {
            System.out.println("[dealer-ws] failed: " + e);
        }
    }

    /** The query is split on the first "&json=": a raw JSON may hold '&' of its own. */
    private JsonObject answer(String query) {
        int j = query.indexOf("&json=");
        String dbName = query.startsWith("db_name=")
                ? URLDecoder.decode(query.substring(8, j < 0 ? query.length() : j), UTF_8) : "";
        JsonObject request;
        try {
            request = JsonParser.parseString(j < 0 ? "" : URLDecoder.decode(query.substring(j + 6), UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            System.out.println("[dealer-ws] bad json -> 1");
            return result(1, "bad json");
        }
        String name = text(request, "webservice");
        JsonObject answer;
        synchronized (this) {
            calls.computeIfAbsent(name, k -> new ArrayList<>()).add(request);
            answer = dbName.isEmpty() ? result(1, "db_name missing") : dispatch(name, request);
        }
        System.out.println("[dealer-ws] " + name + " -> " + answer.get("resultCode"));
        return answer;
    }

    private JsonObject dispatch(String name, JsonObject req) {
        for (String field : REQUIRED.getOrDefault(name, List.of())) {
            if (text(req, field).trim().isEmpty()) {
                return result(1, field + " is required");
            }
        }
        switch (name) {
            case "saveDownloadCounts":
            case "SaveOnlineBooking":
            case "savePartsInquiry":
            case "SubmitQuoteRequest":
            case "submitApplnInfo":
            case "dealViewedCustomers":
            case "reminderClickedDetails":
            case "saveReferral":
            case "saveCollisionReport": return save(name, req);
            case "createOrUpdateProfile": return profile(req);
            case "forceUpdateStatus": return merged("app");
            case "GetInfo": {
                JsonObject a = merged("dealer");
                if (!"true".equals(text(req, "getOnlineBookingUrl"))) {
                    a.remove("onlineBookingUrl");
                }
                return a;
            }
            case "allGeoFencingDeals": return with("deals", data.get("geofenceDeals"));
            case "getDealStores": return with("stores", data.get("stores"));
            case "getDeals": return with("deals", select("deals", "storeId", text(req, "storeId")));
            case "getDealDetails": return first("deal", "deals", "dealId", text(req, "dealId"));
            case "getServiceReminder": return first("reminder", "reminders", "alertId", text(req, "AlertID"));
            case "getStaffs": return merged("staff");
            case "getInventory": {
                JsonArray makes = new JsonArray();
                data.getAsJsonArray("inventory").forEach(v -> {
                    if (!makes.contains(v.getAsJsonObject().get("make"))) {
                        makes.add(v.getAsJsonObject().get("make"));
                    }
                });
                String make = text(req, "make");
                JsonObject a = with("vehicles", make.isEmpty() ? data.get("inventory") : select("inventory", "make", make));
                a.add("makes", makes);
                return a;
            }
            default: return result(1, "unknown webservice");
        }
    }

    /** New user id for userId 0 (or absent), update for a known id. */
    private JsonObject profile(JsonObject req) {
        JsonObject profiles = data.getAsJsonObject("profiles");
        String userId = text(req, "userId");
        if (userId.isEmpty() || userId.equals("0")) {
            userId = data.get("nextUserId").getAsString();
            data.addProperty("nextUserId", data.get("nextUserId").getAsInt() + 1);
        } else if (!profiles.has(userId)) {
            return result(1, "unknown userId");
        }
        JsonObject stored = req.deepCopy();
        stored.addProperty("userId", Integer.parseInt(userId));
        profiles.add(userId, stored);
        JsonObject a = result(0, "profile saved");
        a.addProperty("userId", Integer.parseInt(userId));
        return a;
    }

    /** Keeps a form's request under data().received.<name>. */
    private JsonObject save(String name, JsonObject req) {
        JsonObject received = data.getAsJsonObject("received");
        if (!received.has(name)) {
            received.add(name, new JsonArray());
        }
        received.getAsJsonArray(name).add(req.deepCopy());
        return result(0, "saved");
    }

    /** An answer holding every field of one seed object. */
    private JsonObject merged(String seed) {
        JsonObject a = result(0, null);
        data.getAsJsonObject(seed).deepCopy().entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private JsonArray select(String list, String field, String value) {
        JsonArray found = new JsonArray();
        data.getAsJsonArray(list).forEach(e -> {
            if (value.equalsIgnoreCase(text(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        });
        return found;
    }

    private JsonObject first(String field, String list, String key, String value) {
        JsonArray found = select(list, key, value);
        return found.isEmpty() ? result(1, "unknown " + field) : with(field, found.get(0));
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject with(String field, JsonElement value) {
        JsonObject a = result(0, null);
        a.add(field, value.deepCopy());
        return a;
    }

    private static JsonObject result(int code, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("resultCode", code);
        if (message != null) {
            a.addProperty("message", message);
        }
        return a;
    }
}
