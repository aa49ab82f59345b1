package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the portal that the app talks to, which can't be had here: a small HTTP server on
 * this machine, written from the app's callers. Every action is a POST (urlencoded or multipart)
 * to base + "/" + ACTION, where base is what SYSTEM_Global.getApiBaseUrl() returns once the system
 * property portal.url points at this server. Replies take the forms that the app parses:
 * compact XML (rss/channel/item), STATUS##SPLIT##text lines, HTML and files. What the app sends is
 * kept in a {@link Store}, so later calls return it.
 */
public class Portal {
    public static final String PATH = "/talikhidmat/cats";

    /** One request: its fields, its uploaded files and the account its credentials name. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public Store.Account user;

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A reply: body bytes and content type. */
    public static class Reply {
        final byte[] body;
        final String type;

        public Reply(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        public static Reply text(String text) {
            return new Reply(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        public static Reply xml(String xml) {
            return new Reply(xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        }

        public static Reply html(String html) {
            return new Reply(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    public final Store store;
    final Map<String, Function<Request, Reply>> actions = new HashMap<>();
    private HttpServer server;
    /** The base URL once started; links to kept files are made from it. */
    public String base = "";

    public Portal(Store store) {
        this.store = store;
        Accounts.register(this);
        Directory.register(this);
        Cases.register(this);
        NewCases.register(this);
        Officer.register(this);
        Web.register(this);
        Maps.register(this);
    }

    /** The URL that serves a kept file's path, or "" for no path. */
    public String link(String path) {
        return path.isEmpty() ? "" : base + "/" + path;
    }

    public void on(String action, Function<Request, Reply> handler) {
        actions.put(action, handler);
    }

    /** Starts on 127.0.0.1 at the given port (0 for any free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String action = path.startsWith(PATH + "/") ? path.substring(PATH.length() + 1) : path;
            Request request = new Request();
            readForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            request.user = store.authenticate(request.params);
            Web.tieDevice(store, request);
            Function<Request, Reply> handler = actions.get(action);
            Upload file = store.files.get(action);
            if (handler == null && file != null) {
                handler = r -> new Reply(file.data, file.contentType);
            }
            reply = handler == null ? null : handler.apply(request);
        } catch (RuntimeException e) {
            reply = Reply.text("ERROR##SPLIT##" + e);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into fields and files. */
    static void readMultipart(byte[] body, String boundary, Request into) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                into.params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                into.files.put(name, new Upload(fileName, type, data));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the stand-in on its own: java portal.Portal [port]. */
    public static void main(String[] args) throws Exception {
        Portal portal = new Portal(Store.load());
        String base = portal.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Portal stand-in at " + base);
    }
}
