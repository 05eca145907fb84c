// Stub server (stubs/): answers on this machine for the servers that the app names, which can't
// be reached here: news.example (config, images, rss.xml feeds), pipes.yahoo.com (the deals feed)
// and push.example:8086 (push registrations). A hosts file points those names at 127.0.0.1.
// Run it alone with `java stubs/server/StubServer.java` (as root, for port 80); the tests start it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files are found relative to the working directory, so it must run from the folder holding
 * stubs/, or every file request gets 404.
 */
public class StubServer {
    /** The folder of the files that it serves: config.xml, its images, posts.tsv and deals.xml. */
    public static File dir = new File("stubs/server");
    /** The client ids registered for push messages. */
    public static final Set<String> clients = ConcurrentHashMap.newKeySet();
    /**
     * Set after the first start even when a port failed to bind, so a failed port is never
     * retried.
     */
    private static boolean started;

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Listens on ports 80 and 8086 of this machine, once. */
    public static synchronized void start() throws IOException {
        if (started) return;
        for (int port : new int[] {80, 8086}) {
            try {
                // Only the loopback address is bound, where the hosts file sends the app's server
                // names; backlog 0 takes the system default.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", StubServer::answer);
                server.start();
            } catch (BindException e) {
                System.err.println("StubServer: port " + port + " is taken: " + e.getMessage());
            }
        }
        started = true;
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // Splits on & and each pair on its first =, decoding both sides:
        // type=REGISTER&client_id=id-1 gives type REGISTER and client_id id-1. A key without =
        // maps to an empty string, and a repeated key keeps its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        byte[] body;
        if (path.equals("/client.php")) {
            body = push(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/rss.xml")) {
            String rss = rss(query);
            body = rss == null ? null : rss.getBytes(StandardCharsets.UTF_8);
        } else {
            // Only the last path segment names the file, so /img/a/logo.png reads logo.png from
            // dir; the deals feed path reads deals.xml.
            File file = new File(dir, path.equals("/pipes/pipe.run") ? "deals.xml" : new File(path).getName());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** REGISTER records client_id (in place of old_id), UNREGISTER removes it; both answer OK. */
    static String push(Map<String, String> query) {
        String id = query.get("client_id");
        // A missing or empty client_id is refused whatever the type, as the test with an empty id
        // relies on.
        if (id == null || id.isEmpty()) return "ERROR";
        if ("REGISTER".equals(query.get("type"))) {
            // old_id is removed before client_id is added, so re-registering with the same id
            // still leaves it in the set.
            if (query.get("old_id") != null) clients.remove(query.get("old_id"));
            clients.add(id);
            return "OK";
        }
        if ("UNREGISTER".equals(query.get("type"))) {
            clients.remove(id);
            return "OK";
        }
        return "ERROR";
    }

    /** The feed of posts.tsv (id, days old, views, title, link, description, a post a line), or null without it. */
    static String rss(Map<String, String> query) throws IOException {
        File file = new File(dir, "posts.tsv");
        if (!file.isFile()) return null;
        List<String[]> posts = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) posts.add(line.split("\t"));
        }
        String period = query.getOrDefault("period", "top");
        // period picks the age limit in days: weekly 7, monthly 30, anything else or none no
        // limit; a post 10 days old stays in monthly and leaves weekly.
        int days = period.equals("weekly") ? 7 : period.equals("monthly") ? 30 : Integer.MAX_VALUE;
        posts.removeIf(post -> Integer.parseInt(post[1]) > days);
        // popular orders by views, highest first, through the negated count; any other sortby puts
        // the newest, fewest days old, first.
        posts.sort("popular".equals(query.get("sortby"))
                ? Comparator.comparingInt(post -> -Integer.parseInt(post[2]))
                : Comparator.comparingInt(post -> Integer.parseInt(post[1])));
        // The posts parameter, default 20, is capped at the number left: 3 posts with posts=20
        // gives 3.
        int count = Math.min(posts.size(), Integer.parseInt(query.getOrDefault("posts", "20")));

        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n<title>Galaxy W</title>\n");
        for (String[] post : posts.subList(0, count)) {
            // Dates count back from now, so the same file gives dates that move forward with the
            // clock.
            String date = ZonedDateTime.now().minusDays(Integer.parseInt(post[1])).format(DateTimeFormatter.RFC_1123_DATE_TIME);
            rss.append("<item><title>").append(xml(post[3])).append("</title><link>").append(xml(post[4]))
                    .append("</link><description>").append(xml(post[5])).append("</description><pubDate>").append(date)
                    .append("</pubDate><guid>").append(post[0]).append("</guid></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    static String xml(String text) {
        // & is replaced first, so the & of the entities added after it is not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
