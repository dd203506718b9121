/*
 * Stand-in for the back end and collector of the library com.lanviza, a server that can't be had:
 * a small working replacement, HTTPS on 127.0.0.1 with a self-signed certificate
 * (collector/collector.p12 on the class path, made with keytool), JDK HttpsServer + Gson, state in
 * memory. It serves POST <base>?method=<ApiConstants.METHOD_*>, one method per call the library makes.
 * Clients trust it through trustInThisJvm() or clientSslContext().
 */
package collector;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanviza.util.ApiConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CollectorServer {

    private static final String KEYSTORE = "/collector/collector.p12";
    private static final char[] PASSWORD = "collector".toCharArray();

    private final Gson gson = new Gson();
    private final HttpsServer server;
    private final String base;

    // State (guarded by this)
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private int nextTesterId = 1;

    /** An app the collector knows: its token, the options it gives and the newest version it offers. */
    public static class App {
        public final String token;
        public final String options;
        public final int versionCode;
        public final String versionName;
        public final int projectId;
        public final int buildId;

        App(String token, String options, int versionCode, String versionName, int projectId) {
            this.token = token;
            this.options = options;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.projectId = projectId;
            this.buildId = projectId * 100 + versionCode;
        }
    }

    /** A session it started, with the fields of the start request. */
    public static class Session {
        public final String token;
        public final App app;
        public final Map<String, String> startParams;
        public final int testerId;
        public final String secret;

        Session(String token, App app, Map<String, String> startParams, int testerId, String secret) {
            this.token = token;
            this.app = app;
            this.startParams = startParams;
            this.testerId = testerId;
            this.secret = secret;
        }
    }

    /** One request other than a start: query and form fields, multipart files, the raw (gunzipped) body. */
    public static class Received {
        public final String method;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final byte[] body;

        Received(String method, Map<String, String> params, Map<String, byte[]> files, byte[] body) {
            this.method = method;
            this.params = params;
            this.files = files;
            this.body = body;
        }

        public String sessionToken() {
            return params.get("sessionToken");
        }
    }

    private CollectorServer(int port) throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        base = "https://127.0.0.1:" + server.getAddress().getPort() + "/services/";
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- API for tests and main ----

    /** Starts on the port, 0 for a free one. */
    public static CollectorServer start(int port) {
        try {
            return new CollectorServer(port);
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** The server URL to give the library (setServerUrl), also the collector endpoint it hands out. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Knows the app token from now on; an app older than versionCode gets an update offer (fail 101). */
    public synchronized App registerApp(String appToken, String options, int versionCode, String versionName) {
        App app = new App(appToken, options, versionCode, versionName, apps.size() + 1);
        apps.put(appToken, app);
        return app;
    }

    public synchronized List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /** The events received for a session token, in order. */
    public synchronized List<JsonObject> events(String sessionToken) {
        List<JsonObject> list = events.get(sessionToken);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /**
     * The requests received with this method: METHOD_METADATA screenshots, METHOD_SESSION_INFO,
     * METHOD_SCREENSHOTS and CRASH_METHOD crashes, METHOD_FEEDBACK, METHOD_IDENTIFY,
     * METHOD_BUILD_INFO, METHOD_USER_INFO session ends, METHOD_DATA event batches...
     */
    public synchronized List<Received> received(String method) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.method.equals(method)) {
                list.add(r);
            }
        }
        return list;
    }

    /** An SSLContext that trusts the collector's certificate. */
    public static SSLContext clientSslContext() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            return ssl;
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes this JVM's default HTTPS socket factory, which the library's HttpSender uses, trust the collector. */
    public static void trustInThisJvm() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSslContext().getSocketFactory());
    }

    /** Arguments: [port (default 8443) [app token [options]]]. */
    public static void main(String[] args) {
        CollectorServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        if (args.length > 1) {
            s.registerApp(args[1], args.length > 2 ? args[2] : "", 0, null);
        }
        System.out.println("Collector listening on " + s.baseUrl());
    }

    // ---- HTTP ----

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = CollectorServer.class.getResourceAsStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                body = null;
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
                body = null;
            } else if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            out = answer(params.remove("method"), params, files, body);
        } catch (RuntimeException e) {
            out = new JsonObject();
            out.addProperty("status", "fail");
            out.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JsonObject answer(String method, Map<String, String> p, Map<String, byte[]> files, byte[] body) {
        JsonObject out = new JsonObject();
        if (ApiConstants.METHOD_DEFAULT.equals(method)) {
            return start(p);
        }
        received.add(new Received(method, p, files, body));
        if (ApiConstants.METHOD_DATA.equals(method)) {
            String json = body != null ? new String(body, StandardCharsets.UTF_8) : p.get("data");
            List<JsonObject> list = events.computeIfAbsent(p.get("sessionToken"), k -> new ArrayList<JsonObject>());
            for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("events")) {
                list.add(e.getAsJsonObject());
            }
        } else if (ApiConstants.METHOD_LOGS.equals(method)) {
            // the background uploader resumes a session to learn its collector
            if (!sessions.containsKey(p.get("sessionToken"))) {
                return fail(out, 100);
            }
            out.addProperty("endpointAddress", base);
        }
        out.addProperty("status", "ok");
        return out;
    }

    private JsonObject start(Map<String, String> p) {
        JsonObject out = new JsonObject();
        App app = apps.get(p.get(ApiConstants.APP_TOKEN_KEY));
        if (app == null && p.containsKey(ApiConstants.SESSION_ID)) {
            // an offline session: "testerId-projectId-buildId-secret" from earlier credentials
            String[] id = p.get(ApiConstants.SESSION_ID).split("-", 4);
            for (Session s : sessions.values()) {
                if (id.length == 4 && id[0].equals(String.valueOf(s.testerId)) && id[3].equals(s.secret)) {
                    app = s.app;
                }
            }
        }
        if (app == null) {
            return fail(out, 107);
        }
        String options = p.get("options");
        boolean ignoreUpdate = options != null && options.contains("ignore-auto-update");
        if (!ignoreUpdate && app.versionCode > toInt(p.get("bundleVersion"))) {
            out.addProperty("appName", p.get("bundleDisplayName"));
            out.addProperty("newVersion", app.versionName);
            out.addProperty("upgradeUrl", base.replace("/services/", "/apps/" + app.token + ".apk"));
            return fail(out, 101);
        }

        Session s = new Session(UUID.randomUUID().toString(), app, p, nextTesterId++, UUID.randomUUID().toString());
        sessions.put(s.token, s);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("testerId", s.testerId);
        credentials.addProperty("secret", s.secret);
        out.addProperty("status", "ok");
        out.addProperty("sessionToken", s.token);
        out.addProperty("endpointAddress", base);
        out.addProperty("project", app.projectId);
        out.addProperty("build", app.buildId);
        out.addProperty("serverEndpoint", base);
        out.addProperty("options", app.options);
        out.add("credentials", credentials);
        out.addProperty("sessionUrl", base.replace("/services/", "/sessions/" + s.token));
        out.addProperty("requestBuildInfo", true);
        return out;
    }

    private static JsonObject fail(JsonObject out, int code) {
        out.addProperty("status", "fail");
        out.addProperty("code", code);
        return out;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Text parts go to params, parts with a file name to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        // ISO-8859-1 keeps every byte as one char, so parts are cut as text and turned back to bytes
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
