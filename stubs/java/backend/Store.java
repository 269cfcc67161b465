/* Stand-in for the worker app's server: its state, seeded from users.json, wallet.json and orders.json. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One mutable JSON object merged from the seed files under stubs/resources/backend (read from the class path
 * at /backend/, else from the folder named by -Dbackend.seed, default stubs/resources/backend). Top-level keys
 * of the seed files must not collide. A seed file's "placeholders" object ({"name.png":"RRGGBB"}) is not merged:
 * each name becomes a plain solid PNG in the data folder, served under /files/. Ids made by nextId start at
 * 100001, so seed ids stay below that.
 */
public class Store {
    static final String[] SEEDS = {"users.json", "wallet.json", "orders.json"};

    private final JSONObject data = new JSONObject();
    private final File dataDir;
    private final AtomicLong ids = new AtomicLong(100000);
    volatile String baseUrl = "http://127.0.0.1/";

    public Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        for (String name : SEEDS) {
            byte[] seed = seed(name);
            if (seed == null) {
                continue;
            }
            JSONObject part = JSON.parseObject(new String(seed, StandardCharsets.UTF_8));
            JSONObject images = (JSONObject) part.remove("placeholders");
            if (images != null) {
                for (String img : images.keySet()) {
                    placeholder(img, Integer.parseInt(images.getString(img), 16));
                }
            }
            for (String key : part.keySet()) {
                if (data.containsKey(key)) {
                    throw new IllegalStateException("seed key " + key + " of " + name + " is already taken");
                }
                data.put(key, part.get(key));
            }
        }
        JSONObject v = data.getJSONObject("versions");
        if (v != null && v.getString("pkgfile") != null && !new File(dataDir, v.getString("pkgfile")).exists()) {
            // the update package UpdateManager downloads: a zip (as an apk is) holding a note
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dataDir, v.getString("pkgfile"))))) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Stand-in update package, versionCode " + v.getIntValue("versioncode") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /** a seed file's bytes (class path /backend/NAME, else the seed folder), null if there is none */
    static byte[] seed(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        File f = new File(System.getProperty("backend.seed", "stubs/resources/backend"), name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private void placeholder(String name, int rgb) throws IOException {
        File f = new File(dataDir, name);
        if (f.exists()) {
            return;
        }
        int[] px = new int[96 * 96];
        java.util.Arrays.fill(px, rgb);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(Backend.png(96, 96, px));
        }
    }

    public JSONObject data() {
        return data;
    }

    /** the monitor every call of the server holds while it runs; hold it too when changing data() from outside */
    public Object lock() {
        return this;
    }

    public File dataDir() {
        return dataDir;
    }

    /** the URL under which the server serves this file of the data folder */
    public String fileUrl(File f) {
        return fileUrl(f.getName());
    }

    /** the URL of a file served under /files/ (data folder, then seed files/), "" for an empty name */
    public String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl + "files/" + name;
    }

    /** a new id: prefix + a number from 100001 up, unique in this store */
    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    /** the list under this top-level key (created empty if absent) */
    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            data.put(key, a);
        }
        return a;
    }

    /** the first object of the list data()[listKey] whose idKey equals id (as text), or null */
    public JSONObject find(String listKey, String idKey, String id) {
        if (id == null) {
            return null;
        }
        for (Object o : list(listKey)) {
            JSONObject row = (JSONObject) o;
            if (id.equals(row.getString(idKey))) {
                return row;
            }
        }
        return null;
    }

    /** the server's clock as the app shows times: yyyy-MM-dd HH:mm:ss */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
