/*
 * Stand-in for the app's server (its real server can't be had): a small HTTP server on this machine
 * (JDK com.sun.net.httpserver + gson). This file holds the HTTP side: it parses form and multipart
 * requests, answers every path in the envelope {"rspCod","rspMsg","rspData"} (UTF-8 JSON), serves
 * uploaded files back under /tlq_upload/..., and offers start/stop/main. What each path does is in
 * Api.java (one table); the data lives in Store.java, seeded from /server/seed.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The last SMS code issued per mobile number (also printed on the console when issued). */
    static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private StubServer(int port) throws IOException {
        File uploadDir = Files.createTempDirectory("tlq_upload").toFile();
        api = new Api(new Store(uploadDir));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "tlq-stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
    }

    /** Starts the stand-in on the port (0 = a free port) and returns the running instance. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        System.out.println("[stub-server] listening on port " + s.getPort() + ", uploads in " + s.api.store.uploadDir);
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Stops the server and removes its upload folder. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        api.store.deleteUploads();
    }

    /**
     * For tests: the last SMS code issued for this mobile number (null if none). The stand-in also
     * prints every code it issues on the console, as the SMS gateway would send it.
     */
    public static String smsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/tlq_upload/")) {
            File f = api.store.uploadFile(path.substring("/tlq_upload/".length()));
            if (f == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
            }
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Req q = parse(ex);
            envelope.put("rspCod", Api.OK);
            envelope.put("rspMsg", "成功");
            envelope.put("rspData", api.handle(q));
        } catch (Fail f) {
            envelope.put("rspCod", f.code);
            envelope.put("rspMsg", f.getMessage());
            envelope.put("rspData", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.put("rspCod", Api.ERR);
            envelope.put("rspMsg", "系统错误：" + e);
            envelope.put("rspData", null);
        }
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- request parsing

    /** One request: its path, its text params (query + body) and its uploaded file parts. */
    static class Req {
        final String path;
        final String base;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        /** Names of the files this call stored (for calls that answer them). */
        final List<String> stored = new ArrayList<>();

        Req(String path, String base) {
            this.path = path;
            this.base = base;
        }

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        boolean has(String key) {
            return !p(key).isEmpty();
        }

        String need(String key) {
            if (!has(key)) throw new Fail(Api.ERR_PARAM, "缺少参数：" + key);
            return p(key);
        }

        List<Part> parts(String... fields) {
            List<Part> out = new ArrayList<>();
            for (Part part : files) {
                for (String f : fields) {
                    if (f.equals(part.field) && part.data.length > 0) out.add(part);
                }
            }
            return out;
        }
    }

    static class Part {
        final String field, fileName;
        final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** A failed call: answered as an envelope with this code and message (and no data). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        Req q = new Req(ex.getRequestURI().getPath(), "http://" + host);
        parseForm(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return q;
        if (type.startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b < 0) throw new Fail(Api.ERR_PARAM, "multipart 缺少 boundary");
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(body, boundary, q);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), q.p);
        }
        return q;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException e) {
                throw new Fail(Api.ERR_PARAM, "请求参数编码错误：" + pair);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    q.files.add(new Part(name, fileName, data));
                } else {
                    q.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "").split("\r\n")[0];
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
