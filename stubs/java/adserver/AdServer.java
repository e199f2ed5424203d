// Stand-in for the ad server (not part of this checkout): a small HTTP server on 127.0.0.1 that
// answers the SDK's requests. Point the SDK at it with the system property
// jp.obnotia.vamp.server=<the URL it prints>.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes: one line each in the constructor, {@code route(path, handler)}.
 * <ul>
 * <li>/mediation?placement=ID&amp;... : the networks to try for the placement, as JSON
 * {"type":"mediation","networks":[...]}. Placements: "noad" (empty list), "notmediation" (a
 * direct, non-mediated placement), "error" (HTTP 500), "fallback" (a Tapjoy placement without
 * a name, then a working one), "timeout" (a Tapjoy placement without a name, then the network
 * "Slow", which tests provide and which never loads); any other id gets Tapjoy's "video"
 * placement.</li>
 * <li>/vast?ad=ID&amp;adid=... : a VAST document for the video player: one InLine ad with an
 * mp4 MediaFile and an end-card image Companion, both under /media/, and the adid as its
 * "userId" Extension. Ads: "noad" (an empty VAST), "error" (HTTP 500), "wrapper" (a Wrapper
 * whose VASTAdTagURI is the ad "video").</li>
 * <li>/media/NAME : a file of the folder stubs/media (relative to the working directory):
 * video.mp4 (a one-second 160x90 H.264 clip) and endcard.png.</li>
 * </ul>
 * Every request's path and query are kept, in order, for {@link #requests()}.
 */
public class AdServer {
    public interface Handler {
        void handle(HttpExchange exchange, Map<String, String> query) throws IOException;
    }

    static final String TAPJOY_KEY = "tapjoy-sdk-key";

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/mediation", this::mediation);
        route("/vast", this::vast);
        route("/media/", this::media);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println(server.url());
    }

    public void route(String path, final Handler handler) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                handler.handle(exchange, query(exchange.getRequestURI().getRawQuery()));
            } finally {
                exchange.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The path and query of each request served so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String tapjoy(String id, int weight, String placement) {
        return "{\"id\":\"" + id + "\",\"adnw\":\"Tapjoy\",\"weight\":" + weight
                + ",\"key\":\"" + TAPJOY_KEY + "\",\"placement\":\"" + placement + "\"}";
    }

    private void mediation(HttpExchange exchange, Map<String, String> query) throws IOException {
        String placement = query.getOrDefault("placement", "");
        String networks;
        switch (placement) {
            case "error":
                respond(exchange, 500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
                return;
            case "notmediation":
                respond(exchange, 200, "application/json", "{\"type\":\"direct\"}".getBytes(StandardCharsets.UTF_8));
                return;
            case "noad":
                networks = "";
                break;
            case "fallback":
                networks = tapjoy("1", 10, "") + "," + tapjoy("2", 5, "video");
                break;
            case "timeout":
                networks = tapjoy("1", 10, "") + ",{\"id\":\"2\",\"adnw\":\"Slow\",\"weight\":5}";
                break;
            default:
                networks = tapjoy("1", 10, "video");
        }
        String body = "{\"type\":\"mediation\",\"placement\":\"" + placement + "\",\"networks\":[" + networks + "]}";
        respond(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void vast(HttpExchange exchange, Map<String, String> query) throws IOException {
        String ad = query.getOrDefault("ad", "");
        String adid = query.getOrDefault("adid", "");
        String body;
        switch (ad) {
            case "error":
                respond(exchange, 500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
                return;
            case "noad":
                body = "<VAST version=\"3.0\"/>";
                break;
            case "wrapper":
                body = "<VAST version=\"3.0\"><Ad id=\"wrapper\"><Wrapper><AdSystem>AdServer</AdSystem>"
                        + "<VASTAdTagURI><![CDATA[" + url() + "/vast?ad=video]]></VASTAdTagURI></Wrapper></Ad></VAST>";
                break;
            default:
                body = "<VAST version=\"3.0\"><Ad id=\"" + ad + "\"><InLine><AdSystem>AdServer</AdSystem>"
                        + "<AdTitle>" + ad + "</AdTitle><Creatives><Creative><Linear><Duration>00:00:01</Duration>"
                        + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"160\" height=\"90\">"
                        + url() + "/media/video.mp4</MediaFile></MediaFiles></Linear></Creative>"
                        + "<Creative><CompanionAds><Companion width=\"160\" height=\"90\">"
                        + "<StaticResource creativeType=\"image/png\">" + url() + "/media/endcard.png</StaticResource>"
                        + "</Companion></CompanionAds></Creative></Creatives>"
                        + (adid.isEmpty() ? "" : "<Extensions><Extension type=\"userId\">" + adid + "</Extension></Extensions>")
                        + "</InLine></Ad></VAST>";
        }
        exchange.getResponseHeaders().set("X-AdVideo-Soundenabled", "1");
        respond(exchange, 200, "application/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange exchange, Map<String, String> query) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        File file = new File("stubs/media", name);
        if (!file.isFile()) {
            respond(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(exchange, 200, name.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file.toPath()));
    }
}
