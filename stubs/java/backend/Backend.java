/*
 * Stand-in for the worker app's server (useraction.php / orderaction.php), which cannot be had: a small
 * HTTP server on the JDK's com.sun.net.httpserver at 127.0.0.1, doing the real work on its Store.
 * POST (x-www-form-urlencoded or multipart/form-data) /useraction.php or /orderaction.php with a "type" field
 * answers {"retno":0,"result":...} or {"retno":N,"msg":...,"result":...}; GET /useraction.php?type=vcode
 * answers a PNG captcha; GET /files/<name> serves stored files and seed images.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

    /** one call type: the returned object is sent as result (null as ""), a thrown Reply as a failure */
    public interface Action {
        Object handle(Request r) throws Reply;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
    }

    /** starts the server on 127.0.0.1:port (0 = any free port) over a new store seeded afresh */
    public static Backend start(int port) throws IOException {
        String dir = System.getProperty("backend.data");
        File dataDir = dir != null ? new File(dir) : Files.createTempDirectory("backend-data").toFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend b = new Backend(server, new Store(dataDir));
        b.store.baseUrl = b.baseUrl();
        UserActions.register(b);
        WalletActions.register(b);
        OrderActions.register(b);
        server.createContext("/", b::serve);
        server.setExecutor(b.pool);
        server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** registers a call type of "useraction.php" or "orderaction.php"; returns the one it replaces */
    public Action on(String script, String type, Action action) {
        return actions.put(script + "?" + type, action);
    }

    Session newSession() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) {
            id.append(String.format("%02x", x));
        }
        Session s = new Session(id.toString());
        sessions.put(s.id, s);
        return s;
    }

    void endSession(Session s) {
        sessions.remove(s.id);
    }

    /** the live session of a PHPSESSID, or null: where a run reads the captcha code ("vcode" in its attrs) */
    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        Request r = null;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, File> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), "UTF-8", params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                multipart(body, attr(ct, "boundary"), params, files);
            } else if (body.length > 0) {
                String cs = attr(ct == null ? "" : ct, "charset");
                form(new String(body, StandardCharsets.ISO_8859_1), cs == null ? "UTF-8" : cs, params);
            }
            r = new Request(this, params, files, sessionOf(ex));
            String script = path.substring(1);
            String type = params.get("type");
            if ("useraction.php".equals(script) && "vcode".equals(type)) {
                String code = String.format("%04d", RANDOM.nextInt(10000));
                r.session().attrs.put("vcode", code);
                out = captcha(code);
                contentType = "image/png";
            } else if ("useraction.php".equals(script) || "orderaction.php".equals(script)) {
                out = JSON.toJSONString(call(script, type, r)).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
                contentType = "text/plain";
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject err = new JSONObject();
            err.put("retno", 1);
            err.put("msg", "服务器错误：" + e);
            err.put("result", err.get("msg"));
            out = err.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if (r != null && r.newCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.newCookie + "; Path=/");
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Runs one call under the store's lock. A call whose "version" is below versions.minversion answers
     * retno 2 (forced update), except androidversion, which the update itself asks.
     */
    private JSONObject call(String script, String type, Request r) {
        JSONObject o = new JSONObject();
        Action a = type == null ? null : actions.get(script + "?" + type);
        synchronized (store.lock()) {
            try {
                if (a == null) {
                    throw Reply.fail(80, "无效操作");
                }
                JSONObject v = store.data().getJSONObject("versions");
                String version = r.param("version");
                if (v != null && version != null && !"androidversion".equals(type)
                        && version.matches("\\d+") && Integer.parseInt(version) < v.getIntValue("minversion")) {
                    throw Reply.fail(2, "请升级到最新版本");
                }
                Object res = a.handle(r);
                o.put("retno", 0);
                o.put("result", res == null ? "" : res);
            } catch (Reply f) {
                o.put("retno", f.retno);
                o.put("msg", f.msg);
                o.put("result", f.msg);
            }
        }
        return o;
    }

    private Session sessionOf(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("PHPSESSID") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    /** GET /files/<name>: the data folder, then the seed folder's files/ */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] out = null;
        if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".")) {
            File f = new File(store.dataDir(), name);
            out = f.isFile() ? Files.readAllBytes(f.toPath()) : Store.seed("files/" + name);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String n = name.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** a=1&b=2 into params (decoded in the given charset) */
    private static void form(String text, String charset, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], charset), kv.length > 1 ? URLDecoder.decode(kv[1], charset) : "");
        }
    }

    /** a parameter of a header value, e.g. boundary or charset, unquoted; null if absent */
    private static String attr(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + name + "=\"?([^\";]*)\"?").matcher(header);
        return m.find() ? m.group(1).trim() : null;
    }

    /** multipart/form-data: text parts into params (in their charset, else UTF-8), file parts saved into the data folder */
    private void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, File> files) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = Math.max(from, next - 2);
            String disposition = "", partType = "";
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    disposition = line;
                } else if (l.startsWith("content-type:")) {
                    partType = line;
                }
            }
            String name = attr(disposition, "name");
            String filename = attr(disposition, "filename");
            if (name != null && filename != null) {
                int dot = filename.lastIndexOf('.');
                String ext = dot >= 0 ? filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
                File f = new File(store.dataDir(), store.nextId("f") + ext);
                Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, from, to));
                files.put(name, f);
            } else if (name != null) {
                String cs = attr(partType, "charset");
                params.put(name, new String(body, from, to - from, cs == null ? "UTF-8" : cs));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** the captcha image: the digits drawn with java.awt (headless), or with a built-in 3x5 font where AWT fails */
    static byte[] captcha(String code) throws IOException {
        int w = 80, h = 30;
        try {
            System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0xEEF2F7));
            g.fillRect(0, 0, w, h);
            for (int i = 0; i < 5; i++) {
                g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
                g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
            }
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(RANDOM.nextInt(0x80), RANDOM.nextInt(0x80), RANDOM.nextInt(0x80)));
                g.drawString(code.substring(i, i + 1), 8 + i * 18, 22 + RANDOM.nextInt(5) - 2);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Throwable awtMissing) {
            int[] font = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};
            int[] px = new int[w * h];
            java.util.Arrays.fill(px, 0xEEF2F7);
            for (int i = 0; i < code.length(); i++) {
                int glyph = font[code.charAt(i) - '0'];
                for (int y = 0; y < 20; y++) {
                    for (int x = 0; x < 12; x++) {
                        if ((glyph >> (14 - (y / 4) * 3 - x / 4) & 1) != 0) {
                            px[(5 + y) * w + 8 + i * 18 + x] = 0x203060;
                        }
                    }
                }
            }
            return png(w, h, px);
        }
    }

    /** a PNG (8-bit RGB) of w*h pixels 0xRRGGBB, encoded by hand */
    static byte[] png(int w, int h, int[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int p = rgb[y * w + x];
                    z.write(p >> 16 & 0xFF);
                    z.write(p >> 8 & 0xFF);
                    z.write(p & 0xFF);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** starts the server on args[0] (default 8080) and runs until killed */
    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend at " + b.baseUrl() + " (data folder " + b.store().dataDir() + ", SMS codes in "
                + UserActions.smsFile(b.store()) + ")");
        Thread.currentThread().join();
    }
}
