// Stand-in for the app's backend (the PHP service under AppUtils.apiUrl, which can't be had here):
// a small JDK HTTP server on 127.0.0.1 with the users in memory, written from the app's callers.
// register.php, udetails.php, live.php and adcount.php answer JSON with a "responseCode".
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    static final String[] REQUIRED = {"name", "mobile", "email", "imei", "gender", "bdate", "bmonth", "byear"};
    static final String[] STORED = {"name", "mobile", "email", "imei", "model", "make", "city", "pincode", "gender", "bdate", "bmonth", "byear"};
    static final long DAY = 24L * 60 * 60 * 1000;

    /** Registered users by imei: the registered fields, "refcount", "registeredAt" and "fcmid". */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** Opened ads reported by imei. */
    public final Map<String, Integer> adCounts = new ConcurrentHashMap<>();
    /** Ad settings handed to the app by udetails and live. */
    public final Map<String, String> adSettings = new ConcurrentHashMap<>();
    /** Milliseconds added to the server's clock, so that days since registration can pass. */
    public volatile long clockOffset;

    private HttpServer server;

    public BackendServer() {
        adSettings.put("dfpnetwork", "/6499/example/native");
        adSettings.put("dfptemplate", "10104090");
        adSettings.put("AdmobUnit", "ca-app-pub-3940256099942544/6300978111");
        adSettings.put("switch", "0");
    }

    /** Starts on a free port of 127.0.0.1 and returns the api url to give AppUtils.apiUrl. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject reply = answer(exchange.getRequestURI().getPath(), params(exchange));
                byte[] body = reply.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(reply.has("responseCode") ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api2/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    JSONObject answer(String path, Map<String, String> params) {
        try {
            JSONObject reply = new JSONObject();
            if (path.endsWith("/register.php")) {
                return reply.put("responseCode", register(params));
            }
            Map<String, String> user = params.get("imei") == null ? null : users.get(params.get("imei"));
            if (path.endsWith("/udetails.php")) {
                if (user == null) {
                    return reply.put("responseCode", "Failed");
                }
                for (String field : STORED) {
                    reply.put(field, user.containsKey(field) ? user.get(field) : "");
                }
                long days = (System.currentTimeMillis() + clockOffset - Long.parseLong(user.get("registeredAt"))) / DAY;
                reply.put("proplan", "Free Screen Damage Protection").put("refcount", user.get("refcount")).put("days", String.valueOf(days));
                return withAdSettings(reply).put("responseCode", "Found");
            }
            if (path.endsWith("/live.php")) {
                if (user != null && params.get("fcmid") != null) {
                    user.put("fcmid", params.get("fcmid"));
                }
                return withAdSettings(reply).put("verify", user != null).put("responseCode", "Updated");
            }
            if (path.endsWith("/adcount.php") && params.get("imei") != null) {
                adCounts.merge(params.get("imei"), 1, Integer::sum);
                return reply.put("responseCode", "Updated");
            }
            return reply;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String register(Map<String, String> params) {
        for (String field : REQUIRED) {
            if (params.get(field) == null || params.get(field).trim().isEmpty()) {
                return "No Data";
            }
        }
        Map<String, String> user = new ConcurrentHashMap<>();
        for (String field : STORED) {
            if (params.get(field) != null) {
                user.put(field, params.get(field));
            }
        }
        user.put("refcount", "0");
        user.put("registeredAt", String.valueOf(System.currentTimeMillis() + clockOffset));
        if (users.putIfAbsent(params.get("imei"), user) != null) {
            return "Failed To Add";
        }
        String referrer = params.get("referrer");
        for (Map<String, String> other : users.values()) {
            if (other != user && referrer != null && referrer.equals(other.get("mobile"))) {
                other.put("refcount", String.valueOf(Integer.parseInt(other.get("refcount")) + 1));
            }
        }
        return "Added Successfully";
    }

    private JSONObject withAdSettings(JSONObject reply) throws org.json.JSONException {
        for (Map.Entry<String, String> setting : adSettings.entrySet()) {
            reply.put(setting.getKey(), setting.getValue());
        }
        return reply;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        decode(body.toString("UTF-8"), params);
        return params;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
