/*
 * Stand-in for APICloud's app-management (MAM) server, which no one outside APICloud can run: a small HTTP
 * server on this machine's loopback that answers /AM_Service_API/CheckUpdate and /AM_Service_API/CheckSmartUpdate
 * from a releases file (see releases.txt beside this file).
 *   CheckUpdate (systemType, appVersion): the newest full version of that system above appVersion,
 *     {"status":1,"result":{"update":true,"version":..,"incNo":..,"source":..,"tip":..}}, or {"update":false}.
 *   CheckSmartUpdate (systemType, incNo, appVersion): the smart updates of that version above incNo,
 *     {"status":1,"result":[{"version":..,"incNo":..,"source":..,"tip":..}, ...]}.
 * Start: java -cp target/classes mamserver.MamServer stubs/mamserver/releases.txt 8090
 */
package mamserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MamServer {

    private final List<String[]> releases = new ArrayList<>();
    private final HttpServer server;

    public MamServer(Path releasesFile, int port) throws IOException {
        for (String line : Files.readAllLines(releasesFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                // system kind version incNo source tip
                releases.add(line.trim().split("\\s+", 6));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/AM_Service_API/CheckUpdate", exchange -> answer(exchange, false));
        server.createContext("/AM_Service_API/CheckSmartUpdate", exchange -> answer(exchange, true));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean smart) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        String system = form.getOrDefault("systemType", "");
        String version = form.getOrDefault("appVersion", "");
        StringBuilder result = new StringBuilder();
        if (smart) {
            int incNo = Integer.parseInt(form.getOrDefault("incNo", "0"));
            for (String[] release : releases) {
                if (release[0].equals(system) && release[1].equals("smart") && release[2].equals(version)
                        && Integer.parseInt(release[3]) > incNo) {
                    result.append(result.length() == 0 ? "[" : ",").append('{').append(fields(release)).append('}');
                }
            }
            result.append(result.length() == 0 ? "[]" : "]");
        } else {
            String[] newest = null;
            for (String[] release : releases) {
                if (release[0].equals(system) && release[1].equals("app")
                        && compareVersions(release[2], newest == null ? version : newest[2]) > 0) {
                    newest = release;
                }
            }
            result.append(newest == null ? "{\"update\":false}" : "{\"update\":true," + fields(newest) + "}");
        }
        byte[] body = ("{\"status\":1,\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String fields(String[] release) {
        return "\"version\":" + quote(release[2]) + ",\"incNo\":" + Integer.parseInt(release[3])
                + ",\"source\":" + quote(release[4]) + ",\"tip\":" + quote(release.length > 5 ? release[5] : "");
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    /** Compares dotted versions part by part as numbers: 1.10.0 is above 1.9.2. */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    public static void main(String[] args) throws IOException {
        MamServer server = new MamServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("MAM server on http://127.0.0.1:" + server.port());
    }
}
