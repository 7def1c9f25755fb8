package com.ixvivel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's own back end (a server that can't be had): plain Java on the JDK's HTTP
 * server, on 127.0.0.1. It answers the paths the app calls from its own data (Store, seeded from
 * stubs/server/data/*.json, or the folder named by the system property stubserver.data), changed by
 * what the app uploads; nothing is a canned answer. Replies are the shapes the app's parsing code
 * reads: form POSTs get the JSON envelope {"Code","Msg","Data"/"Result"}; SOAP 1.1 posts (cloudaqjc
 * CloudPlatformUtil, any path) are answered as &lt;MethodResponse&gt;&lt;MethodResult&gt;; any other GET
 * of [/files/]NAME serves an uploaded file, data/files/NAME, or NAME.zip built from a bundled NAME.db
 * (offline data: from data/files or the app's assets as the build makes them, or property stubserver.assets).
 * Paths match case-insensitively. The encryption lock is a licence: its binding is always refused.
 *
 * Seeded accounts (data/users.json holds md5 hashes, as the app sends them): organisation
 * "xmxt_admin" and personal "13800138000", password "123456" each.
 *
 * A module adds its paths in its own class com.ixvivel.stubserver.ModulePaths with
 * {@code static void register(StubServer s)} calling {@code s.on("/API/X/Y", r -> ...)} (form and
 * JSON posts, GETs) or {@code s.soap("MethodName", r -> ...)}, reading {@code r.get("field")},
 * {@code s.store} and replying with {@code ok(data)} or {@code fail(code, msg)}; then it adds one
 * line {@code ModulePaths.register(this);} in registerPaths() below. A path is registered once: one
 * that several modules call (CorePaths holds those) is refused a second time when the server starts.
 */
public final class StubServer {

    /** One path's answer: a Map or List (sent as JSON), a String, or byte[]. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private void registerPaths() {
        CorePaths.register(this);
        HostPaths.register(this);
        FhysPaths.register(this);
        JlpzPaths.register(this);
        ZlysPaths.register(this);
        WzysPaths.register(this);
        JzqyPaths.register(this);
        ZljcPaths.register(this);
        AqjcPaths.register(this);
    }

    /** A request: form fields (query, url-encoded, multipart or top-level JSON), files and body. */
    public static final class Req {
        public final String method, path, host;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;

        Req(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        /** The first of the named fields that is present (exact name, else any case), or "". */
        public String get(String... names) {
            for (String n : names) if (form.containsKey(n)) return form.get(n);
            for (String n : names) for (Map.Entry<String, String> e : form.entrySet()) if (e.getKey().equalsIgnoreCase(n)) return e.getValue();
            return "";
        }

        /** Base address of this server as the app reached it, for URLs in replies. */
        public String base() {
            return "http://" + host;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        store = new Store(new File(System.getProperty("stubserver.data", "stubs/server/data")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        registerPaths();
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a path's answer; a path already registered (by any module) is refused. */
    public void on(String path, Handler h) {
        if (routes.putIfAbsent(key(path), h) != null) throw new IllegalStateException("path registered twice: " + path);
    }

    public void soap(String method, Handler h) {
        on("soap:" + method, h);
    }

    private static String key(String path) {
        if (path.startsWith("soap:")) return path.toLowerCase();
        String k = ("/" + path).replaceAll("/+", "/").toLowerCase();
        return k.length() > 1 && k.endsWith("/") ? k.substring(0, k.length() - 1) : k;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return map("Code", 0, "Msg", "成功", "Data", data);
    }

    /** A refusal: no Data, so that the app's typed parsers still read Code and Msg. */
    public static Map<String, Object> fail(int code, String msg) {
        return map("Code", code, "Msg", msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = read(ex);
            Object answer;
            String soapMethod = null;
            Handler h = routes.get(key(r.path));
            if (h == null && r.body.length > 0 && new String(r.body, 0, Math.min(400, r.body.length), StandardCharsets.UTF_8).contains("Envelope")) {
                soapMethod = readSoap(r);
                h = routes.get(key("soap:" + soapMethod));
            }
            if (h == null && "GET".equals(r.method)) h = this::file;
            if (h == null) {
                System.out.println("[stubserver] no such path: " + r.method + " " + r.path + (soapMethod == null ? "" : " SOAP " + soapMethod));
                answer = null;
                status = 404;
            } else {
                answer = h.handle(r);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                String text = answer == null ? "" : answer instanceof String ? (String) answer : Json.write(answer);
                if (soapMethod != null && status == 200) {
                    type = "text/xml; charset=utf-8";
                    text = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                            + soapMethod + "Response xmlns=\"http://tempuri.org/\"><" + soapMethod + "Result>" + xmlEscape(text) + "</"
                            + soapMethod + "Result></" + soapMethod + "Response></soap:Body></soap:Envelope>";
                }
                out = text.getBytes(StandardCharsets.UTF_8);
            }
            if (answer == null && status == 200) {
                System.out.println("[stubserver] no such file: " + r.path);
                status = 404;
            }
        } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException e) {
            out = Json.write(fail(1, "参数错误: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            r.body = b.toByteArray();
        }
        decodeForm(ex.getRequestURI().getRawQuery(), r.form);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (ct.contains("multipart/form-data")) {
            readMultipart(r, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.startsWith("{")) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) Json.parse(text)).entrySet()) {
                Object v = e.getValue();
                r.form.put((String) e.getKey(), v instanceof Map || v instanceof List ? Json.write(v) : Store.str(v));
            }
        } else if (!text.startsWith("<")) {
            decodeForm(text, r.form);
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> form) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(Req r, String boundary) {
        String raw = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                r.files.put(name, bytes);
                r.form.put(name, fileName);
            } else if (name != null) {
                r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Reads a SOAP 1.1 call into the request's fields; returns the method name. */
    private static String readSoap(Req r) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body)).getDocumentElement();
        Element call = null;
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node c = n.getFirstChild(); c != null && call == null; c = c.getNextSibling()) if (c instanceof Element) call = (Element) c;
            }
        }
        if (call == null) throw new IllegalArgumentException("SOAP envelope without a call");
        for (Node p = call.getFirstChild(); p != null; p = p.getNextSibling()) {
            if (p instanceof Element) r.form.put(p.getLocalName(), p.getTextContent());
        }
        return call.getLocalName();
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** GET [/files]/NAME: an uploaded file, data/files/NAME, or NAME.zip made from a bundled NAME.db. */
    private Object file(Req r) throws IOException {
        String name = r.path.replaceFirst("^/+(files/)?", "");
        synchronized (store) {
            if (store.files.containsKey(name)) return store.files.get(name);
        }
        File f = new File(store.dir, "files/" + name);
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        if (!name.endsWith(".zip")) return null;
        String db = name.substring(0, name.length() - 4) + ".db";
        for (File d : new File[]{new File(store.dir, "files"), new File(System.getProperty("stubserver.assets", builtAssets()))}) {
            File dbFile = new File(d, db);
            if (!dbFile.isFile()) continue;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry(db));
                z.write(Files.readAllBytes(dbFile.toPath()));
                z.closeEntry();
            }
            return b.toByteArray();
        }
        return null;
    }

    /** The assets folder that the build makes (the .db files built from src/main/assets-sql), as Robolectric's config names it. */
    private static String builtAssets() {
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = StubServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            if (in != null) p.load(in);
        } catch (IOException e) {
            // no config on the class path: fall back to the source folder
        }
        return p.getProperty("android_merged_assets", "src/main/assets");
    }
}
