// Part of the stub server standing in for the app's servers: one HTTP request with its parameters.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Method, path (without the store server's context prefix), query and form parameters merged (UTF-8). */
public final class Request {
    public final HttpExchange exchange;
    public final String method;
    /** The path the handler is registered under, e.g. /managerLogin.action. */
    public final String path;
    /** The store server context prefix that was stripped ("" or e.g. /c2). */
    public final String prefix;
    /** The chain (custid) whose store server this request reached, or null on the other servers. */
    public final String chain;
    public final String contentType;
    public final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    Request(HttpExchange ex, String path, String prefix, String chain) throws IOException {
        this.exchange = ex;
        this.method = ex.getRequestMethod();
        this.path = path;
        this.prefix = prefix;
        this.chain = chain;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct.toLowerCase();
        this.body = ex.getRequestBody().readAllBytes();
        parse(ex.getRequestURI().getRawQuery());
        if (contentType.startsWith("multipart/form-data")) {
            // Multipart uploads stay in `body`: their handlers read the parts with Multipart.parse.
        } else if (contentType.isEmpty() || contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The first value of a parameter (query string first, then form), "" when absent. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** All values of a parameter. */
    public List<String> params(String name) {
        return params.getOrDefault(name, List.of());
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public Map<String, List<String>> all() {
        return params;
    }

    @Override
    public String toString() {
        return method + " " + prefix + path + " " + params;
    }
}
