// Stand-in for the app's servers (station API, images, registration, terms page, track service) on 127.0.0.1:80/443, answering from stubs/standin-data.json.
package com.elvezo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

    static final String DIR = System.getProperty("standin.dir", "stubs");
    static final String STREAM_BASE = "http://streams.stationhub.example/";
    static final String IMAGE_BASE = "http://api.stationhub.example/images/";

    // Robolectric may load this class in more than one sandbox class loader: the running servers and the
    // registrations are kept JVM-wide in the system properties, under these keys.
    private static final String KEY_SERVERS = "standin.servers";
    private static final String KEY_REGISTRATIONS = "standin.registrations";

    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY_SERVERS) != null) {
                return;
            }
            System.setProperty("java.awt.headless", "true");
            try {
                SSLContext ssl = sslContext();
                HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
                HttpHandler handler = new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        route(ex);
                    }
                };
                // Another JVM on this machine (a parallel test run) may hold the ports: wait for them, up to 5 minutes.
                long deadline = System.currentTimeMillis() + 300000;
                while (!free(80) || !free(443)) {
                    if (System.currentTimeMillis() > deadline) {
                        throw new java.net.BindException("127.0.0.1:80/443 stay taken by another process");
                    }
                    System.out.println("stand-in server: 127.0.0.1:80/443 are taken by another process, waiting");
                    Thread.sleep(2000);
                }
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                http.createContext("/", handler);
                http.setExecutor(Executors.newCachedThreadPool(daemon()));
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", handler);
                https.setExecutor(Executors.newCachedThreadPool(daemon()));
                http.start();
                https.start();
                List<Object> servers = new ArrayList<Object>();
                servers.add(http);
                servers.add(https);
                System.getProperties().put(KEY_SERVERS, servers);
                System.getProperties().put(KEY_REGISTRATIONS, new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>());
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized void stop() {
        synchronized (System.getProperties()) {
            List<Object> servers = (List<Object>) System.getProperties().remove(KEY_SERVERS);
            if (servers != null) {
                ((HttpServer) servers.get(0)).stop(0);
                ((HttpsServer) servers.get(1)).stop(0);
            }
        }
    }

    /** Registrations received by gcm_engine.php, each a map of imei_number, android_id, registration_id. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> registrations() {
        Object list = System.getProperties().get(KEY_REGISTRATIONS);
        return list == null ? new ArrayList<Map<String, String>>() : (List<Map<String, String>>) list;
    }

    private static boolean free(int port) {
        try (java.net.ServerSocket socket = new java.net.ServerSocket()) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(DIR, "standin.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    static JsonObject data() throws IOException {
        try (InputStream in = new FileInputStream(new File(DIR, "standin-data.json"))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static void route(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (host.equals("api.shoutcast.com") || host.equals("yp.shoutcast.com") || host.equals("vendor.example")) {
                ShoutcastStandIn.handle(ex);
            } else if (host.equals("api.stationhub.example") && method.equals("GET") && path.equals("/stations")) {
                send(ex, 200, "application/json", directory().toString());
            } else if (host.equals("api.stationhub.example") && method.equals("GET") && path.equals("/search")) {
                send(ex, 200, "application/json", search(query.get("q")).toString());
            } else if (path.startsWith("/images/") || path.startsWith("/logos/")) {
                send(ex, 200, "image/png", image(path.substring(path.lastIndexOf('/') + 1)));
            } else if (host.equals("www.stationhub.example") && method.equals("POST") && path.equals("/gcm_php_files/gcm_engine.php")) {
                send(ex, 200, "application/json", register(ex.getRequestBody()).toString());
            } else if (host.equals("www.stationhub.example") && path.equals("/fmterms.html")) {
                send(ex, 200, "text/html; charset=utf-8", terms());
            } else if (host.equals("www.radiotracks.example") && path.equals("/fmtrack.aspx")) {
                send(ex, 200, "application/json", tracks(query.get("stationname")).toString());
            } else {
                send(ex, 404, "text/plain", "not found: " + host + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("   [server] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                    + ex.getRequestURI() + " -> " + code + " (" + body.length + " bytes)");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject station(JsonObject s) {
        JsonObject o = new JsonObject();
        String slug = s.get("slug").getAsString();
        o.addProperty("stationName", s.get("stationName").getAsString());
        o.addProperty("stationURL", STREAM_BASE + slug);
        o.addProperty("imageURL", IMAGE_BASE + slug + ".png");
        o.addProperty("category", s.get("category").getAsString());
        o.addProperty("listeners", s.get("listeners").getAsString());
        o.addProperty("bitrate", s.get("bitrate").getAsString());
        o.addProperty("description", s.get("description").getAsString());
        return o;
    }

    static JsonObject directory() throws IOException {
        JsonObject data = data();
        JsonObject dir = new JsonObject();
        JsonArray categories = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.getAsString());
            categories.add(o);
        }
        JsonArray stations = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("stations")) {
            stations.add(station(s.getAsJsonObject()));
        }
        dir.add("categories", categories);
        dir.add("stations", stations);
        dir.add("menuLinks", data.getAsJsonArray("menuLinks"));
        return dir;
    }

    static JsonArray search(String q) throws IOException {
        String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            String hay = (s.get("stationName").getAsString() + "\n" + s.get("category").getAsString() + "\n"
                    + s.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (hay.contains(needle)) {
                found.add(station(s));
            }
        }
        return found;
    }

    static JsonArray tracks(String stationName) throws IOException {
        JsonArray tracks = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (stationName != null && s.get("stationName").getAsString().equalsIgnoreCase(stationName.trim())) {
                for (JsonElement t : s.getAsJsonArray("tracks")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", t.getAsJsonObject().get("title").getAsString());
                    o.addProperty("artist", t.getAsJsonObject().get("artist").getAsString());
                    tracks.add(o);
                }
            }
        }
        return tracks;
    }

    static JsonObject register(InputStream body) {
        JsonObject answer = new JsonObject();
        JsonObject user = null;
        try {
            JsonElement req = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8));
            if (req.isJsonObject() && req.getAsJsonObject().get("user") != null && req.getAsJsonObject().get("user").isJsonObject()) {
                user = req.getAsJsonObject().getAsJsonObject("user");
            }
        } catch (RuntimeException e) {
            user = null;
        }
        String regId = user == null ? "" : string(user, "registration_id");
        if (regId.isEmpty()) {
            answer.addProperty("success", 0);
            answer.addProperty("error", user == null ? "body must be {\"user\":{...}}" : "registration_id is empty");
            return answer;
        }
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("imei_number", string(user, "imei_number"));
        reg.put("android_id", string(user, "android_id"));
        reg.put("registration_id", regId);
        registrations().add(reg);
        answer.addProperty("success", 1);
        return answer;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String terms() throws IOException {
        JsonObject data = data();
        StringBuilder html = new StringBuilder("<html><head><title>Terms of Use</title></head><body><h1>Terms of Use</h1>");
        html.append("<p>Station Hub lists ").append(data.getAsJsonArray("stations").size())
                .append(" radio stations. Streams belong to their broadcasters and are relayed as they are.</p>");
        html.append("<p>Broadcasters may ask for their channel to be removed at contact@stationhub.example.</p></body></html>");
        return html.toString();
    }

    /**
     * Each name gives a flat 256x256 PNG in one colour, taken from the low 24 bits of the name's
     * hashCode, so the same name always gets the same colour.
     */
    static byte[] image(String name) throws IOException {
        int rgb = name.hashCode();
        Color color = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
