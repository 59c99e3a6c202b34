// Stands in for the app's find-phone server (the hosts under ".example" that the code names), so
// that the app's own requests can run on this machine: point NetworkConfig.serverBaseUrl (system
// property "findphone.server") at url(). It answers every path in the shape the app parses,
// {"stat":200,"msg":"...","data":{...}}, from what it was given: commands queued with queueCommand
// are handed out once by /request/pulling and /request/amend (data.waittingCmd), the cmdValid paths
// pass the commands that were queued, answer() sets the reply of a path, and every request is kept
// so a test can read what the app reported. Bodies sealed with SecurityKeyCipher are read with it,
// and the reply to such a request is sealed the same way. Loopback only.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vivo.seckeysdk.SecurityKeyCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    private final SecurityKeyCipher cipher;
    private HttpServer server;
    private final List<String> pending = new ArrayList<>();
    private final List<String> queued = new ArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();

    /** cipher: the one the app seals its bodies with (null when it sends them plain). */
    public AppServer(SecurityKeyCipher cipher) {
        this.cipher = cipher;
    }

    /** Starts on a free loopback port and returns the base URL to point the app at. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // The lock is not held while the server stops: a request still being answered needs it.
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** A command text in the server's format ("...#vivo#name#...*id*hash*sign") for the phone to pull. */
    public synchronized void queueCommand(String command) {
        pending.add(command);
        queued.add(command);
    }

    /** The whole JSON reply that path gets from now on. */
    public synchronized void answer(String path, String json) {
        answers.put(path, json);
        failures.remove(path);
    }

    /** path answers with this HTTP status and no body from now on. */
    public synchronized void fail(String path, int httpStatus) {
        failures.put(path, httpStatus);
    }

    /** The parameters of every request that reached path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        boolean sealed = cipher != null && params.containsKey(SecurityKeyCipher.KEY_DATA);
        int status = 200;
        String reply;
        try {
            if (sealed) {
                params = cipher.decryptRequest(params);
            }
            synchronized (this) {
                List<Map<String, String>> list = received.get(path);
                if (list == null) {
                    list = new ArrayList<>();
                    received.put(path, list);
                }
                list.add(params);
                Integer failure = failures.get(path);
                if (failure != null) {
                    status = failure;
                    reply = null;
                } else {
                    reply = reply(path, params);
                }
            }
            if (reply != null && sealed) {
                reply = cipher.encryptResponse(reply);
            }
        } catch (Exception e) {
            status = 400;
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String reply(String path, Map<String, String> params) throws JSONException {
        String given = answers.get(path);
        if (given != null) {
            return given;
        }
        JSONObject data = new JSONObject();
        if (path.endsWith("/request/pulling") || path.endsWith("/request/amend")) {
            data.put("waittingCmd", new JSONArray(pending).toString());
            pending.clear();
        } else if (path.endsWith("/cmdValid")) {
            data.put("cmdValidPassed", wasQueued(params.get("type"), params.get("cmdId")));
        }
        JSONObject root = new JSONObject();
        root.put("stat", 200);
        root.put("msg", "success");
        root.put("data", data);
        return root.toString();
    }

    private boolean wasQueued(String type, String cmdId) {
        if (cmdId == null) {
            return false;
        }
        for (String command : queued) {
            // The sim series (lostMode, simLock, remoteClose...) travels as "#sim#" with a subcode.
            if (command.contains("*" + cmdId + "*") && (type == null || command.contains("#" + type + "#")
                    || command.contains("#sim#"))) {
                return true;
            }
        }
        return false;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
