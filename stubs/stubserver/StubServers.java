package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers the app talks to, which cannot be had here: the app server
 * (app-server.example:8099 over https and :8089, the agreement pages on :8090) and the content services
 * (service.picasso.adesk.com and live.wallpaper.doupingit.com on port 80, service.videowp.adesk.com over https on 443).
 * The host names reach this machine through stubs/hosts; https uses the certificate in stubs/stubserver.
 */
public class StubServers {

    static final String DIR = "stubs/stubserver/";
    private static final String PASSWORD = "stubpass";
    /** Shared by every copy of this class (Robolectric loads one per sandbox): stops the copy that holds the ports. */
    private static final String RUNNING = "stubserver.running";

    private static final List<HttpServer> servers = new ArrayList<>();
    private static AppServer appServer;
    private static final Runnable stopper = StubServers::stop;

    public static synchronized void start() {
        if (appServer != null) {
            return;
        }
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        try {
            AppServer app = new AppServer();
            ContentServer content = new ContentServer();
            HttpsConfigurator tls = new HttpsConfigurator(sslContext());
            HttpsServer api = HttpsServer.create();
            api.setHttpsConfigurator(tls);
            servers.add(listen(api, 8099, app));
            servers.add(listen(HttpServer.create(), 8089, app));
            servers.add(listen(HttpServer.create(), 8090, app::agreement));
            servers.add(listen(HttpServer.create(), 80, content));
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(tls);
            servers.add(listen(https, 443, content));
            appServer = app;
            System.getProperties().put(RUNNING, stopper);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub servers could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        appServer = null;
        System.getProperties().remove(RUNNING, stopper);
    }

    public static AppServer appServer() {
        return appServer;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub servers running: https://app-server.example:8099, app-server.example:8089/8090,"
                + " service.picasso.adesk.com:80, live.wallpaper.doupingit.com:80, https://service.videowp.adesk.com:443"
                + " (hosts: stubs/hosts)");
        Thread.currentThread().join();
    }

    private static HttpServer listen(HttpServer server, int port, HttpHandler handler) throws IOException {
        server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---- helpers shared by the servers ----

    static String file(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    static byte[] bytes(String name) throws IOException {
        return Files.readAllBytes(new File(DIR + name).toPath());
    }

    /** The placeholder picture for an image path: one of four solid colours, always the same for the same path. */
    static byte[] picture(String path) throws IOException {
        return bytes("picture" + (Math.floorMod(path.hashCode(), 4) + 1) + ".png");
    }

    /** Parameters of a query string or form body. */
    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static List<JSONObject> rows(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** limit items from offset; offsets past the end go round the list again, as a big catalogue answers any offset. */
    static <T> List<T> slice(List<T> list, int offset, int limit, boolean wrap) {
        if (wrap && !list.isEmpty()) {
            offset = offset % list.size();
        }
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, limit)))));
    }
}
