// Stand-in for AMap's web service, the server behind the search SDK, which cannot be reached here:
// a loopback HTTPS server on port 443 that does the real search over the places in pois.tsv.
// Settings alone point the SDK at it: a hosts file (jdk.net.hosts.file) maps the service's hosts to
// 127.0.0.1, and javax.net.ssl.keyStore / trustStore hold the certificate that the build makes.
package webservice;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

public final class AmapWebService {
    private static final String OK = "{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\"";

    private record Place(String id, String name, String address, LatLng point, String cityCode) {
    }

    private final List<Place> places = new ArrayList<>();

    private AmapWebService() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AmapWebService.class.getResourceAsStream("pois.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                places.add(new Place(f[0], f[1], f[2],
                        new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[3])), f[5]));
            }
        }
    }

    /** Serves on 127.0.0.1:443 unless this JVM already does (Robolectric may load this class in several sandboxes). */
    public static void start() throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        AmapWebService service = new AmapWebService();
        // Every path and method reaches this handler; the key the real service demands is never
        // checked.
        server.createContext("/", exchange -> {
            try (exchange) {
                byte[] reply = service.answer(exchange).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.start();
    }

    private String answer(HttpExchange exchange) throws Exception {
        Map<String, String> q = params(exchange);
        String path = exchange.getRequestURI().getPath();
        int size = Integer.parseInt(q.getOrDefault("page_size", "20"));
        int skip = (Integer.parseInt(q.getOrDefault("page_num", "1")) - 1) * size;
        String keywords = q.getOrDefault("keywords", "");
        if (path.equals("/v3/geocode/regeo") || path.equals("/v5/place/around")) {
            LatLng center = point(q.get("location"));
            if (Double.isNaN(center.latitude) || Double.isNaN(center.longitude)) {
                return "{\"status\":\"0\",\"info\":\"INVALID_PARAMS\",\"infocode\":\"20000\"}";
            }
            double radius = Double.parseDouble(q.getOrDefault("radius", "1000"));
            // Matching is a plain substring of the name, where the real search also looks at
            // addresses and types; empty keywords match every place.
            List<Place> found = places.stream()
                    .filter(p -> distance(center, p) <= radius)
                    .filter(p -> p.name().contains(keywords))
                    .sorted(Comparator.comparingDouble(p -> distance(center, p)))
                    .collect(Collectors.toList());
            // The real reverse geocode fills addressComponent and sends pois only with
            // extensions=all; here both are fixed: an empty component, pois always.
            if (path.startsWith("/v3")) {
                JSONObject regeocode = new JSONObject()
                        .put("formatted_address", found.isEmpty() ? "" : found.get(0).address())
                        .put("addressComponent", new JSONObject())
                        .put("pois", json(found.stream().limit(size).collect(Collectors.toList()), center));
                return OK + ",\"regeocode\":" + regeocode + "}";
            }
            return place(found, skip, size, center);
        }
        if (path.equals("/v5/place/text")) {
            // Region must equal a city code exactly; the real service also takes city names and
            // adcodes.
            String region = q.getOrDefault("region", "");
            List<Place> found = places.stream()
                    .filter(p -> p.name().contains(keywords))
                    .filter(p -> region.isEmpty() || region.equals(p.cityCode()))
                    .collect(Collectors.toList());
            return place(found, skip, size, null);
        }
        // An unknown path gets an empty success, where the real service answers with an error.
        return OK + "}";
    }

    private static String place(List<Place> found, int skip, int size, LatLng center) throws JSONException {
        List<Place> page = found.stream().skip(skip).limit(size).collect(Collectors.toList());
        return OK + ",\"count\":\"" + found.size() + "\",\"pois\":" + json(page, center) + "}";
    }

    private static JSONArray json(List<Place> found, LatLng center) throws JSONException {
        JSONArray pois = new JSONArray();
        for (Place p : found) {
            JSONObject poi = new JSONObject().put("id", p.id()).put("name", p.name()).put("address", p.address())
                    .put("location", p.point().longitude + "," + p.point().latitude).put("citycode", p.cityCode());
            if (center != null) {
                poi.put("distance", String.valueOf(Math.round(distance(center, p))));
            }
            pois.put(poi);
        }
        return pois;
    }

    private static double distance(LatLng center, Place p) {
        return AMapUtils.calculateLineDistance(center, p.point());
    }

    private static LatLng point(String lngLat) {
        String[] f = lngLat.split(",");
        return new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[0]));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
