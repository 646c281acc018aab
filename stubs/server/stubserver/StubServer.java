// Part of the stub server standing in for the app's servers: starts the HTTP servers and dispatches to handlers.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HttpServer per port, each with a registry path -> handler. Paths are registered without the store
 * server's context prefix; "path?action=x" entries match requests whose parameter action is x before "path";
 * a path ending in "/" serves every path below it that has no handler of its own.
 */
public final class StubServer {
    public static final int CHAIN = 22002;  // chain-code server, /ClientManagement/...
    public static final int PUSH = 22005;   // push and message server, /apn/...
    public static final int FZONE = 22009;  // F-Zone service, /F-ZoneService/...
    public static final int STORE = 22080;  // store server (the port of the seed chains' deploy)
    public static final int SHOP = 80;      // shop-data service, m.shopdata.example and wx.shopdata.example

    /** Answers a request with a String (text/plain;charset=UTF-8) or a byte[]; null answers "". */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final Map<Integer, Map<String, Handler>> handlers = new ConcurrentHashMap<>();
    /** Store server ports -> context prefix ("" or "/c2") -> chain custid, from the chains' deploy. */
    private static final Map<Integer, Map<String, String>> prefixes = new ConcurrentHashMap<>();
    private static final Map<Integer, HttpServer> servers = new TreeMap<>();
    private static ExecutorService pool;
    private static boolean started;

    private StubServer() {
    }

    /** Starts every server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        readDeploys();
        ChainActions.register();
        StoreActions.register();
        PushActions.register();
        LoaderActions.register();
        ReportActions.register();
        FZoneActions.register();
        PictureActions.register(); // after FZoneActions: its downloadPic also answers staff heads (stype 3)
        PerformActions.register();
        ShopActions.register();
        BillActions.register();
        MsgActions.register();
        MallActions.register();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        listen(CHAIN);
        listen(PUSH);
        listen(FZONE);
        for (int port : storePorts()) {
            listen(port);
        }
        for (int port : handlers.keySet()) {
            listen(port);
        }
        started = true;
    }

    /** Stops every server (the registry stays; start() may be called again). */
    public static synchronized void stop() {
        for (HttpServer s : servers.values()) {
            s.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
        }
        started = false;
    }

    /** Registers (or replaces) the handler of a path on a port. */
    public static synchronized void register(int port, String path, Handler h) {
        handlers.computeIfAbsent(port, p -> new ConcurrentHashMap<>()).put(path, h);
        if (started) {
            listen(port);
        }
    }

    /** Registers a handler on every store server port (paths like /managerLogin.action). */
    public static synchronized void registerStore(String path, Handler h) {
        readDeploys();
        for (int port : storePorts()) {
            register(port, path, h);
        }
    }

    /** The ports named by the chains' deploy addresses. */
    public static Set<Integer> storePorts() {
        return prefixes.keySet();
    }

    private static void readDeploys() {
        if (!prefixes.isEmpty()) {
            return;
        }
        for (JsonElement e : Data.array("chains")) {
            JsonObject c = e.getAsJsonObject();
            String deploy = Data.str(c, "deploy");
            int slash = deploy.indexOf('/');
            String hostPort = slash < 0 ? deploy : deploy.substring(0, slash);
            String ctx = slash < 0 ? "" : deploy.substring(slash).replaceAll("/+$", "");
            int colon = hostPort.lastIndexOf(':');
            int port = colon < 0 ? 80 : Integer.parseInt(hostPort.substring(colon + 1));
            prefixes.computeIfAbsent(port, p -> new ConcurrentHashMap<>()).put(ctx, Data.str(c, "custid"));
        }
    }

    private static void listen(int port) {
        if (servers.containsKey(port)) {
            return;
        }
        try {
            InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpServer s = HttpServer.create(new InetSocketAddress(lo, port), 0);
            s.createContext("/", ex -> serve(port, ex));
            s.setExecutor(pool);
            s.start();
            servers.put(port, s);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: port " + port + " not free (another stub server running?)", e);
        }
    }

    private static void serve(int port, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String prefix = "";
            String chain = null;
            Map<String, String> pre = prefixes.get(port);
            if (pre != null) {
                for (Map.Entry<String, String> e : pre.entrySet()) {
                    String p = e.getKey();
                    if (!p.isEmpty() && path.startsWith(p + "/") && p.length() > prefix.length()) {
                        prefix = p;
                        chain = e.getValue();
                    }
                }
                if (prefix.isEmpty()) {
                    chain = pre.get("");
                }
                path = path.substring(prefix.length());
            }
            Request r = new Request(ex, path, prefix, chain);
            if (Boolean.getBoolean("stubs.log")) {
                System.err.println("stub " + port + ": " + r);
            }
            Map<String, Handler> hs = handlers.getOrDefault(port, Map.of());
            Handler h = r.has("action") ? hs.get(path + "?action=" + r.param("action")) : null;
            if (h == null) {
                h = hs.get(path);
            }
            if (h == null) {
                h = below(hs, path);
            }
            if (h == null) {
                System.err.println("stub " + port + ": no handler for " + r);
                send(ex, 404, "text/plain;charset=UTF-8", ("no stub for " + prefix + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = h.handle(r);
            if (out instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) out);
            } else {
                String text = out == null ? "" : out.toString();
                send(ex, 200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** The handler of the longest registered path ending in "/" that the path lies below, or null. */
    private static Handler below(Map<String, Handler> hs, String path) {
        String best = null;
        for (String p : hs.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : hs.get(best);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Starts the servers and waits (manual runs: java -Djdk.net.hosts.file=stubs/hosts ... stubserver.StubServer). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on 127.0.0.1 ports " + servers.keySet() + ", data from " + Data.dir());
        Thread.currentThread().join();
    }
}
