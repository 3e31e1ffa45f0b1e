/*
 * Stand-in for the app's backend (api.telmevo.example and the other placeholder hosts the code names)
 * and for WeChat's HTTPS API. It is not part of the product: tests and the start run use it in-process.
 *
 * How it is reached: start() listens on 127.0.0.1 (free ports) and points the JVM's standard proxy
 * settings at itself (http.proxyHost/Port, https.proxyHost/Port, an empty http.nonProxyHosts), so
 * OkHttp, xUtils, Glide and HttpURLConnection keep the app's URLs and hosts. Plain HTTP arrives as proxy
 * requests (absolute URI; com.sun.net.httpserver routes them by path). HTTPS arrives as CONNECT at a
 * small tunnel listener that answers 200 and pipes the stream to an HttpsServer with a certificate made
 * at run time by the JDK's keytool (SANs: HTTPS_HOSTS), trusted through javax.net.ssl.trustStore and
 * SSLContext.setDefault. Every endpoint is routed by PATH, whatever the host. Each request is logged
 * ("[stub] POST host path {params}"); unknown paths get 404 and a log line.
 *
 * Add an endpoint: in your area's class (StartApi, LoginApi, NewsApi, EditorApi, VideoApi, ProfileApi,
 *   ActivityApi, WalletApi, WeChatApi) add to register():
 *     server.route("/TelmeVoInterface/Students/Interface/V1/Data", req -> {
 *         JSONObject me = server.store().studentByToken(req.token());
 *         if (me == null) return Reply.fail("请重新登录");
 *         return Reply.ok(...);
 *     });
 *   Request: get(name) plain query/form field, value(key) a field of the `param` JSON (else the plain
 *   field), intValue(key, def), token(), files (multipart uploads), bodyText(). Reply: ok(data) =
 *   {status:true,data}, fail(message) = {status:false,data:{message}}, json(anything), text(type, s).
 *   Store (server.store()): table(name)/rows(name)/find(table, field, value)/nextId/object(name) over
 *   seed.json, Store.page(list, page) (10 a page), student(id), studentByToken(token),
 *   issueToken(student), author(studentId) (the author fields of a list row), issueCode(phone) /
 *   takeCode(phone, code) (the code goes to the log: there is no SMS), saveFile(name, bytes) (served
 *   back at the returned URL). StartApi.newsItem/videoItem give a news or video row as the lists
 *   show it. Handlers run one at a time.
 * Add seed data: your own top-level keys in stubs/server/seed.json (a JSON array of rows each).
 *   Field names are the ones the app's parsers read (students use "iD", as Tool.resetConstant does).
 *   Pictures: any http://api.telmevo.example/img/<name>.png is served as a small generated PNG.
 *   Seeded students carry a ready "token" (tests may log in by setting Constant.UserID/UserToken).
 * Write a test: extend top.telmevo.sina.AppTestCase (server started, its state and Constant's user
 *   fields reset before each test); loginAs(studentId) logs a seeded student in as the app keeps a
 *   login; waitFor(() -> condition, ms) runs the main looper until the condition holds;
 *   lastRequest(path) shows what reached the server; lastCode(phone) gives the last check code sent;
 *   server.store() reads or changes the data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    /** the HTTPS hosts the app calls: the certificate names them all (add one here if you meet another) */
    public static final String[] HTTPS_HOSTS = {"api.telmevo.example", "www.news-service.example", "api.example",
            "www.newsapp.example", "www.news-api.example", "www.feedback-host.example", "www.api.example",
            "news-backend.example", "www.service.example", "api.weixin.qq.com", "api.mch.weixin.qq.com"};

    public interface Handler {
        Reply handle(Request req) throws Exception;
    }

    private static final String PASS = "stubserver";
    private static StubServer instance;

    private final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final List<Request> history = new ArrayList<>();
    private SSLContext clientTls;
    private String trustStore;
    private int httpPort;
    private int tunnelPort;

    /** starts the server once (per class loader) and points this JVM's proxy and trust settings at it */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.boot();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            instance = s;
        }
        instance.pointJvmHere();
        return instance;
    }

    private StubServer() {
        store.reset();
        prefixRoutes.put("/files/", req -> {
            String name = req.path.substring("/files/".length());
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            byte[] b = store.file(name);
            return b == null ? Reply.notFound() : new Reply(200, type == null ? "application/octet-stream" : type, b);
        });
        prefixRoutes.put("/img/", req -> new Reply(200, "image/png", store.image(req.path.substring(5))));
        StartApi.register(this);
        LoginApi.register(this);
        NewsApi.register(this);
        EditorApi.register(this);
        VideoApi.register(this);
        ProfileApi.register(this);
        ActivityApi.register(this);
        WalletApi.register(this);
        WeChatApi.register(this);
    }

    // ---- for the endpoint classes

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Store store() {
        return store;
    }

    public static void log(String line) {
        System.out.println("[stub] " + line);
    }

    // ---- for tests

    /** back to the seed: tables, tokens, codes, files and the request log */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
        synchronized (history) {
            history.clear();
        }
    }

    /** the requests whose path ends with the given path (e.g. "V1/Data" or the full path), oldest first */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (history) {
            for (Request r : history) if (r.path.endsWith(path)) list.add(r);
        }
        return list;
    }

    /** the last request whose path ends with the given path, or null */
    public Request lastRequest(String path) {
        List<Request> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    // ---- the server

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            Handler h = routes.get(req.path);
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (h == null && req.path.startsWith(e.getKey())) h = e.getValue();
            }
            log(req.method + " " + req.host + " " + req.path + " " + shorten(req.params)
                    + (req.files.isEmpty() ? "" : " files=" + req.files.keySet()) + (h == null ? "  -> 404" : ""));
            try {
                synchronized (store) {
                    reply = h == null ? Reply.notFound() : h.handle(req);
                }
            } finally {
                synchronized (history) {
                    history.add(req); // once handled, so a test that sees it sees its effect too
                }
            }
        } catch (Throwable e) {
            log("error in " + ex.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String shorten(Map<String, String> params) {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            b.append(b.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(v.length() > 300 ? v.substring(0, 300) + "..." : v);
        }
        return b.append('}').toString();
    }

    private void boot() throws Exception {
        // The JDK's TLS classes set themselves up once per JVM, from the security providers present
        // then; Robolectric puts Conscrypt first, which breaks that set-up (EC curves), so it is
        // done here with Conscrypt out of the list for a moment.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        int at = java.util.Arrays.asList(java.security.Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
        SSLContext serverTls;
        try {
            serverTls = makeCertificate();
            serverTls.createSSLEngine();
            clientTls.createSSLEngine();
        } finally {
            if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, at);
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        Exception[] failed = new Exception[1];
        // created on a daemon thread, so the servers' own threads are daemons and never hold the JVM open
        Thread t = new Thread(() -> {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", this::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stub-server")));
                    s.start();
                }
                httpPort = http.getAddress().getPort();
                ServerSocket tunnel = new ServerSocket(0, 50, lo);
                tunnelPort = tunnel.getLocalPort();
                int httpsPort = https.getAddress().getPort();
                daemon(() -> acceptTunnels(tunnel, httpsPort), "stub-tunnel").start();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        t.join();
        if (failed[0] != null) throw failed[0];
        log("listening on 127.0.0.1:" + httpPort + " (http proxy) and :" + tunnelPort + " (https proxy)");
    }

    private void pointJvmHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(clientTls);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // CONNECT host:443 -> "200", then the raw stream goes to the HttpsServer (which speaks TLS)
    private void acceptTunnels(ServerSocket tunnel, int httpsPort) {
        while (true) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> tunnel(client, httpsPort), "stub-tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client, int httpsPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
            boolean connect = head.toString().startsWith("CONNECT ");
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort);
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                upstream.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            }
            java.util.concurrent.atomic.AtomicInteger done = new java.util.concurrent.atomic.AtomicInteger();
            daemon(() -> pump(upstream, client, done), "stub-tunnel").start();
            pump(client, upstream, done);
        } catch (IOException e) {
            close(client);
        }
    }

    // copies one direction; the second direction to finish closes both sockets
    private static void pump(Socket from, Socket to, java.util.concurrent.atomic.AtomicInteger done) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            done.incrementAndGet();
        }
        if (done.incrementAndGet() >= 2) {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // a key pair made by the JDK's keytool (once per JVM, in a temp dir), a trust store with its certificate
    private SSLContext makeCertificate() throws Exception {
        String ks = System.getProperty("stubserver.keystore");
        if (ks == null || !new File(ks).isFile()) {
            File dir = Files.createTempDirectory("stubserver").toFile();
            dir.deleteOnExit();
            ks = new File(dir, "server.p12").getPath();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HTTPS_HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub server", "-ext", san.toString(), "-keystore", ks, "-storetype", "PKCS12",
                    "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
            String out = new String(Request.readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
            new File(ks).deleteOnExit();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub", load(ks).getCertificate("stub"));
            File ts = new File(dir, "trust.p12");
            try (FileOutputStream o = new FileOutputStream(ts)) {
                trust.store(o, PASS.toCharArray());
            }
            ts.deleteOnExit();
            System.setProperty("stubserver.keystore", ks);
        }
        trustStore = new File(new File(ks).getParentFile(), "trust.p12").getPath();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(load(ks), PASS.toCharArray());
        SSLContext server = SSLContext.getInstance("TLS", "SunJSSE");
        server.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(load(trustStore));
        clientTls = SSLContext.getInstance("TLS", "SunJSSE");
        clientTls.init(null, tmf.getTrustManagers(), null);
        return server;
    }

    private static KeyStore load(String path) throws Exception {
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(path)) {
            k.load(in, PASS.toCharArray());
        }
        return k;
    }
}
