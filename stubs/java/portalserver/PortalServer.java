// Stand-in for the portal server, which can't be had here: a small HTTP server on localhost that
// answers the app's two requests from the data file stubs/portal-data.json.
//   GET /app/info?appId=A                  the app info of app A
//   GET /page/data?loadId=L&orgId=O        the panels of a page; L is "appId,pageId", or the page
//                                          id alone; O is an org id, -1 for every panel
// Answers are JSON; an unknown app or page gets {"code":404,"msg":"unknown page"}.
package portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class PortalServer {

    private final HttpServer server;
    private final JsonObject data;

    private PortalServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app/info", exchange -> reply(exchange, appInfo(query(exchange))));
        server.createContext("/page/data", exchange -> reply(exchange, pageData(query(exchange))));
        server.start();
    }

    /** Starts the server on localhost with the data file at dataPath. */
    public static PortalServer start(String dataPath, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            return new PortalServer(new JsonParser().parse(reader).getAsJsonObject(), port);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject appInfo(Map<String, String> query) {
        if (!String.valueOf(data.get("appId").getAsInt()).equals(query.get("appId"))) {
            return error();
        }
        return data.getAsJsonObject("appInfo");
    }

    private JsonObject pageData(Map<String, String> query) {
        String[] loadId = query.getOrDefault("loadId", "").split(",");
        if (loadId.length == 2 && !loadId[0].equals(String.valueOf(data.get("appId").getAsInt()))) {
            return error();
        }
        JsonArray page = data.getAsJsonObject("pages").getAsJsonArray(loadId[loadId.length - 1]);
        if (page == null || loadId.length > 2) {
            return error();
        }
        int orgId = Integer.parseInt(query.getOrDefault("orgId", "-1"));
        JsonArray panels = new JsonArray();
        for (JsonElement panel : page) {
            if (orgId == -1 || panel.getAsJsonObject().get("orgId").getAsInt() == orgId) {
                panels.add(panel);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("panels", panels);
        return answer;
    }

    private static JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 404);
        answer.addProperty("msg", "unknown page");
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
