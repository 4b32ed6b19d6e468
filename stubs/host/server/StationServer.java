package server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Station API stand-in: a small server on this machine for the calls of PetrolStationApi
 * (stations inside a latitude/longitude box, stations by uuid, POST report), serving the stations
 * of stations.json beside it, plain placeholder brand icons, and the directions request that
 * DetailActivity builds, answered with the real distance between its two points.
 * start() runs one per JVM on a free loopback port and points the app's settings at it.
 */
public final class StationServer {

    private static StationServer instance;

    public final String baseUrl;
    /** The reports the server accepted, as JSON objects. */
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    /** The requests the server received, newest last. */
    public final List<HttpExchange> requests = new CopyOnWriteArrayList<>();

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final List<Map<String, Object>> stations;

    @SuppressWarnings("unchecked")
    private StationServer() throws IOException {
        try (InputStream in = StationServer.class.getResourceAsStream("stations.json")) {
            stations = (List<Map<String, Object>>) json.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sprit/rest/2/petrolstations", this::stations);
        server.createContext("/sprit/rest/2/report", this::report);
        server.createContext("/sprit/icons/", this::icon);
        server.createContext("/maps/api/directions/json", this::directions);
        server.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public static synchronized StationServer start() {
        if (instance == null) {
            try {
                instance = new StationServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sprit.api.baseUrl", instance.baseUrl);
            System.setProperty("sprit.directions.baseUrl", instance.baseUrl + "maps/api/directions/json");
        }
        return instance;
    }

    private void stations(HttpExchange exchange) throws IOException {
        requests.add(exchange);
        Map<String, List<String>> query = query(exchange);
        if (!query.containsKey("uuid") && (number(query, "latitudeStart") > number(query, "latitudeEnd")
                || number(query, "longitudeStart") > number(query, "longitudeEnd"))) {
            error(exchange, 400, "A box starts before it ends");
            return;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> station : stations) {
            if (query.containsKey("uuid") ? query.get("uuid").contains(station.get("uuid")) : inside(station, query)) {
                found.add(station);
            }
        }
        send(exchange, 200, "application/json", json.toJson(found).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean inside(Map<String, Object> station, Map<String, List<String>> query) {
        double latitude = (Double) station.get("latitude"), longitude = (Double) station.get("longitude");
        return number(query, "latitudeStart") <= latitude && latitude <= number(query, "latitudeEnd")
                && number(query, "longitudeStart") <= longitude && longitude <= number(query, "longitudeEnd");
    }

    @SuppressWarnings("unchecked")
    private void report(HttpExchange exchange) throws IOException {
        requests.add(exchange);
        Map<String, Object> report = (Map<String, Object>) json.fromJson(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean known = stations.stream().anyMatch(station -> station.get("uuid").equals(report.get("uuid")));
        if (!known) {
            error(exchange, 404, "Unknown petrol station " + report.get("uuid"));
            return;
        }
        reports.add(report);
        send(exchange, 204, null, new byte[0]);
    }

    /** A plain square in a colour of the icon's name. */
    private void icon(HttpExchange exchange) throws IOException {
        requests.add(exchange);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.8f, 0.8f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The great-circle distance from origin to destination, in the form the directions API has. */
    private void directions(HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = query(exchange);
        String[] from = query.get("origin").get(0).split(","), to = query.get("destination").get(0).split(",");
        double lat1 = Math.toRadians(Double.parseDouble(from[0])), lat2 = Math.toRadians(Double.parseDouble(to[0]));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        // This is the straight-line haversine distance on a sphere of radius 6371 km, unlike the
        // Directions API, whose distance is the length of a route along roads.
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(a));
        Map<String, Object> distance = Map.of("text", String.format(Locale.ROOT, "%.1f km", meters / 1000), "value", Math.round(meters));
        // The reply holds only routes[0].legs[0].distance and has no status field, which a
        // Directions API reply always carries.
        Object body = Map.of("routes", List.of(Map.of("legs", List.of(Map.of("distance", distance)))));
        send(exchange, 200, "application/json", json.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** An error body of the form model.Error reads. */
    private void error(HttpExchange exchange, int status, String description) throws IOException {
        send(exchange, status, "application/json", json.toJson(Map.of("description", description)).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> query = new java.util.HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.computeIfAbsent(decode(parts[0]), k -> new ArrayList<>()).add(parts.length > 1 ? decode(parts[1]) : "");
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static double number(Map<String, List<String>> query, String name) {
        return Double.parseDouble(query.get(name).get(0));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
