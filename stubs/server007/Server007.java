// Stand-in for the 007 server (channel login and token check), for runs and tests on this machine; see README.
// Run alone: java stubs/server007/Server007.java [port] [session lifetime in seconds] [game page URL]
package server007;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /channel/login {"uid","token"}: a new session, answered {"uid","auth","login_url"}; an empty
 * uid or token is refused (400). POST /token/check {"uid","auth"}: true while that session lives.
 */
public class Server007 {
    private final HttpServer server;
    private final long lifetimeMillis;
    private final String gamePage;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>(); // auth -> session

    private static class Session {
        final String uid;
        final long end;

        Session(String uid, long end) {
            this.uid = uid;
            this.end = end;
        }
    }

    private Server007(int port, long lifetimeMillis, String gamePage) throws IOException {
        this.lifetimeMillis = lifetimeMillis;
        this.gamePage = gamePage;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/channel/login", this::channelLogin);
        server.createContext("/token/check", this::tokenCheck);
        server.start();
    }

    public static Server007 start(int port, long lifetimeMillis, String gamePage) throws IOException {
        return new Server007(port, lifetimeMillis, gamePage);
    }

    public void stop() {
        server.stop(0);
    }

    private void channelLogin(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String uid = field(body, "uid");
        String token = field(body, "token");
        if (uid.isEmpty() || token.isEmpty()) {
            log("channel login refused: " + body);
            answer(exchange, 400, "{\"error\":\"uid and token are required\"}");
            return;
        }
        String auth = UUID.randomUUID().toString().replace("-", "");
        sessions.put(auth, new Session(uid, System.currentTimeMillis() + lifetimeMillis));
        String loginUrl = gamePage + "?uid=" + URLEncoder.encode(uid, StandardCharsets.UTF_8) + "&auth=" + auth;
        log("channel login uid=" + uid + " -> " + loginUrl);
        answer(exchange, 200, "{\"uid\":\"" + uid + "\",\"auth\":\"" + auth + "\",\"login_url\":\"" + loginUrl + "\"}");
    }

    private void tokenCheck(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = field(body, "auth");
        Session session = sessions.get(auth);
        boolean live = session != null && session.uid.equals(field(body, "uid"))
                && System.currentTimeMillis() < session.end;
        if (!live) {
            sessions.remove(auth);
        }
        log("token check auth=" + auth + " -> " + live);
        answer(exchange, 200, String.valueOf(live));
    }

    // a string field of a flat JSON object, "" when absent
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String msg) {
        System.out.println("[007 server] " + msg);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8007;
        long lifetimeSeconds = args.length > 1 ? Long.parseLong(args[1]) : 3600;
        String gamePage = args.length > 2 ? args[2] : "http://127.0.0.1:" + port + "/game/index.html";
        start(port, lifetimeSeconds * 1000, gamePage);
        log("listening on 127.0.0.1:" + port + ", sessions live " + lifetimeSeconds + " s");
    }
}
