/*
 * Stand-in for the push service's server: keeps alias bindings per device id and answers
 * POST /alias/bind (deviceId, alias, replace) and POST /alias/unbind (deviceId, type; 0 = all of the
 * device's aliases) with 200 "ok", or 400 and the reason. Listens on 127.0.0.1 only.
 */
package com.obnetra.push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushServer {
    private final HttpServer http;
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private int requests;

    private PushServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/alias/", this::handle);
        http.start();
    }

    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The aliases bound to a device id. */
    public synchronized Set<String> aliases(String deviceId) {
        return new LinkedHashSet<>(aliases.getOrDefault(deviceId, new LinkedHashSet<>()));
    }

    /** How many requests have come in. */
    public synchronized int requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String error = answer(exchange.getRequestURI().getPath(), form);
        byte[] out = (error == null ? "ok" : error).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(error == null ? 200 : 400, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Applies one request; null on success, else the reason. */
    private synchronized String answer(String path, Map<String, String> form) {
        requests++;
        String deviceId = form.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            return "deviceId missing";
        }
        Set<String> bound = aliases.computeIfAbsent(deviceId, k -> new LinkedHashSet<>());
        if (path.equals("/alias/bind")) {
            String alias = form.get("alias");
            if (alias == null || alias.isEmpty()) {
                return "alias missing";
            }
            if (Boolean.parseBoolean(form.get("replace"))) {
                bound.clear();
            }
            bound.add(alias);
            return null;
        }
        if (path.equals("/alias/unbind")) {
            if (!"0".equals(form.get("type"))) {
                return "unknown unbind type " + form.get("type");
            }
            bound.clear();
            return null;
        }
        return "unknown request " + path;
    }
}
