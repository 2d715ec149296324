package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's web service (POST /school/webservices/index.php?act=...) and for the
 * bus GPS tracker (GET /api/getData.php), neither of which can be reached here. It keeps the
 * school's tables in memory, seeded from stubs/seed.json or from data a test loads, and every act
 * computes its answer from the request and those tables.
 *
 * Plain http is reached through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so absolute-URI requests for any host land here; https reaches port 443
 * through the hosts file stubs/hosts, with the key the build made (target/stubs.p12).
 *
 * Run alone: mvn -B -q test-compile exec:java -Dexec.mainClass=standin.StandIn -Dexec.classpathScope=test
 */
public class StandIn {

    interface Act {
        JSONObject answer(Map<String, String> p) throws JSONException;
    }

    private static final Map<String, Act> ACTS = new HashMap<>();
    private static JSONObject tables;
    private static HttpServer http, https;

    /** The acts asked for over plain http, which the school's calls never use. */
    public static final Set<String> plainActs = ConcurrentHashMap.newKeySet();

    /** Milliseconds each answer waits, for a test of a slow network. */
    public static volatile long delay;

    static {
        Acts.register(ACTS);
    }

    public static synchronized void start() throws Exception {
        if (tables == null) {
            load(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))), StandardCharsets.UTF_8));
        }
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18080)), 50);
        http.createContext("/", StandIn::handle);
        http.start();
        String keystore = System.getProperty("stub.keystore", "target/stubs.p12");
        if (Files.exists(Paths.get(keystore))) {
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpsPort", 443)), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
            https = secure;
            https.createContext("/", StandIn::handle);
            https.start();
        }
    }

    /** Stops answering, like a server out of reach; start() answers again. */
    public static synchronized void stop() {
        for (HttpServer server : new HttpServer[]{http, https}) {
            if (server != null) {
                server.stop(0);
            }
        }
        http = https = null;
    }

    /** Replaces every table with those of the given JSON object. */
    public static synchronized void load(String json) {
        try {
            tables = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The rows of a table, created empty when missing. */
    public static synchronized JSONArray rows(String table) {
        if (!tables.has(table)) {
            try {
                tables.put(table, new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return tables.optJSONArray(table);
    }

    public static synchronized JSONObject object(String table) throws JSONException {
        return tables.optJSONObject(table);
    }

    /** The first row of the table whose field holds the value, or null. */
    public static JSONObject find(String table, String field, String value) {
        JSONArray rows = rows(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(field).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    // Robolectric installs Conscrypt as the first provider; the JDK's own TLS fails after that, so
    // the server's context comes from Conscrypt whenever it is there.
    private static SSLContext tls(String keystore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            Map<String, String> p = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), p);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
            if (p.containsKey("act") && !(exchange instanceof HttpsExchange)) {
                plainActs.add(p.get("act"));
            }
            Thread.sleep(delay);
            String path = exchange.getRequestURI().getPath();
            Act act = path.endsWith("/api/getData.php") ? ACTS.get("tracker") : ACTS.get(p.get("act"));
            if (act == null) {
                code = 404;
                reply = new JSONObject().put("success", false).put("message", "Unknown act " + p.get("act")).toString();
            } else {
                synchronized (StandIn.class) {
                    reply = act.answer(p).toString();
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = "{\"success\":false,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in answering on 127.0.0.1:" + Integer.getInteger("http.proxyPort", 18080) + " (http) and :443 (https)");
        Thread.currentThread().join();
    }
}
