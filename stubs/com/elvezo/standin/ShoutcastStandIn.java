// Stand-in for SHOUTcast's directory API (api.shoutcast.com, yp.shoutcast.com) and the vendor's version file (vendor.example), answering from stubs/shoutcast-stations.json.
package com.elvezo.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Re-reads the stations file on every request, then dispatches on Host and path. The list
 * endpoints filter or sort the stations and render the stationlist XML through sendList. The
 * tunein path returns a two-entry playlist for one station id, and the version path returns a
 * small JSON object.
 */
public class ShoutcastStandIn {

    public static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        // No dev key parameter k is checked here, while the real SHOUTcast directory API requires
        // one.
        Map<String, String> query = StandInServer.query(ex.getRequestURI().getRawQuery());
        JsonObject data = data();
        List<JsonObject> stations = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("stations")) {
            stations.add(e.getAsJsonObject());
        }
        if (host.equals("api.shoutcast.com") && path.equals("/legacy/Top500")) {
            Collections.sort(stations, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("lc").getAsInt() - a.get("lc").getAsInt();
                }
            });
            sendList(ex, stations, query);
        } else if (host.equals("api.shoutcast.com") && path.equals("/legacy/stationsearch")) {
            sendList(ex, matching(stations, query.get("search"), "name", "genre"), query);
        } else if (host.equals("api.shoutcast.com") && path.equals("/legacy/genresearch")) {
            sendList(ex, matching(stations, query.get("genre"), "genre"), query);
        } else if (host.equals("api.shoutcast.com") && path.equals("/station/nowplaying")) {
            sendList(ex, matching(stations, query.get("ct"), "ct"), query);
        } else if (host.equals("yp.shoutcast.com") && path.equals("/sbin/tunein-station.pls")) {
            JsonObject station = null;
            for (JsonObject s : stations) {
                if (s.get("id").getAsString().equals(query.get("id"))) {
                    station = s;
                }
            }
            if (station == null) {
                StandInServer.send(ex, 404, "text/plain", "no station " + query.get("id"));
                return;
            }
            String stream = "http://streams.stationhub.example/sc" + station.get("id").getAsString();
            String pls = "[playlist]\nNumberOfEntries=2\n"
                    + "File1=" + stream + "\nTitle1=" + station.get("name").getAsString() + "\nLength1=-1\n"
                    + "File2=" + stream + "/backup\nTitle2=" + station.get("name").getAsString() + "\nLength2=-1\n"
                    + "Version=2\n";
            StandInServer.send(ex, 200, "audio/x-scpls", pls);
        } else if (host.equals("vendor.example") && path.equals("/version_worldradio.txt")) {
            JsonObject version = new JsonObject();
            version.addProperty("version_code", data.get("version_code").getAsInt());
            version.addProperty("content", data.get("update_content").getAsString());
            StandInServer.send(ex, 200, "text/plain", version.toString());
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found: " + host + path);
        }
    }

    static JsonObject data() throws IOException {
        try (InputStream in = new FileInputStream(new File(StandInServer.DIR, "shoutcast-stations.json"))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // Stations whose given fields contain the words (query '+' already decoded to a space), any case.
    static List<JsonObject> matching(List<JsonObject> stations, String words, String... fields) {
        String needle = words == null ? "" : words.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : stations) {
            for (String field : fields) {
                if (s.get(field).getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(s);
                    break;
                }
            }
        }
        return found;
    }

    static void sendList(HttpExchange ex, List<JsonObject> stations, Map<String, String> query) throws IOException {
        // limit is read as a single count, while the real API also accepts a "start,count" form,
        // which parseInt rejects here.
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : stations.size();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stationlist>");
        xml.append("<tunein base=\"/sbin/tunein-station.pls\"/>");
        for (int i = 0; i < stations.size() && i < limit; i++) {
            JsonObject s = stations.get(i);
            xml.append("<station name=\"").append(esc(s, "name")).append("\" mt=\"audio/mpeg\" id=\"").append(esc(s, "id"))
                    .append("\" br=\"").append(esc(s, "br")).append("\" genre=\"").append(esc(s, "genre"))
                    .append("\" ct=\"").append(esc(s, "ct")).append("\" lc=\"").append(esc(s, "lc"))
                    .append("\" logo=\"").append(esc(s, "logo")).append("\"/>");
        }
        xml.append("</stationlist>");
        StandInServer.send(ex, 200, "text/xml; charset=utf-8", xml.toString());
    }

    static String esc(JsonObject s, String key) {
        return s.get(key).getAsString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
