/* Stand-in for the worker app's server: the order calls of orderaction.php. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Orders (orders.json "orders") hold the OrderInfo fields the screens read, plus: wuid (the worker it belongs to,
 * "" while open), omcid (a craft of "crafts"), odistrictid (an area of "districts"), odetailaddress, sid (a row of
 * "shops"), goods [{fcid, fccount}] of "merchandise", services [fcid] of "serviceitems", ccode (the customer's
 * confirm code), oappointments (every visit time set: {time, reason, at}), odeclined (workers who gave it up or
 * rejected it; it no longer shows to them), ocancels (their reasons), obeforepictures / oafterpictures (file URLs),
 * otmallstatus. omcname, omcimage (craft<mcid>.png), oaddress, ostatename and opcount are derived when sent.
 * Life cycle (ostate, as the screens route it): 25 open for grabbing, shown to the workers whose service areas and
 * crafts hold it → ordergrab → 50 waiting for an appointment; 30 dispatched to a worker → orderdispatch → 50, or
 * rejected → 25 again; 50 → setorderappointtime → 60 in work → setbeforepictures → 65 → setafterpictures → 70 →
 * verifyconfirmcode → 80 finished (history; the commission oprice is credited to the wallet). A Tmall order
 * (osubmittype "20") is signed at 60 (submittmallstatus sign) and finished by its hexiao.
 */
public final class OrderActions {
    private static final String O = "orderaction.php";
    static final String OPEN = "25", DISPATCHED = "30", WAITING = "50", BUILDING = "60", BUILT = "65", CHECKING = "70",
            FINISHED = "80";
    private static final String[] STATES = {OPEN, DISPATCHED, WAITING, BUILDING, BUILT, CHECKING, FINISHED};
    private static final String[] STATE_NAMES = {"待抢单", "待接单", "等待预约", "施工中", "已完工", "待核销", "已完成"};
    /** the keys of a list row (OrderItem_Bean) */
    private static final String[] ROW = {"oid", "omcname", "oebi", "opcount", "oprice", "omcimage", "ostate",
            "oaddress", "ostatename", "ocreatetime", "opappointedtime", "oovertime", "osubmittype", "tmallorderid",
            "tpid", "servicetype"};
    /** the keys of an order's detail (OrderInfo_Bean) */
    private static final String[] INFO = {"oid", "oebi", "omcimage", "suid", "ouid", "wuid", "uid", "osubmittype",
            "oworkcardid", "otmallprice", "oshopprice", "oworkerprice", "opersonname", "omobile", "odistrictid",
            "odetailaddress", "omcid", "omcname", "oproductproperties", "oremark", "oownerremark", "oworkerremark",
            "oscore", "ostate", "ocreatetime", "opappointedtime", "opsigntime", "oovertime", "oupdatetime",
            "ocancelreason", "oaddress", "oprice", "tmallorderid", "tpid", "servicetype"};

    private OrderActions() {
    }

    public static void register(Backend b) {
        b.on(O, "getorderstatinfo", OrderActions::getorderstatinfo);
        b.on(O, "getordergrabinfos", r -> rows(r.store(), grabbable(r.store(), r.worker())));
        b.on(O, "getorderdispatchinfos", r -> rows(r.store(), mine(r.store(), r.wuid(), DISPATCHED)));
        b.on(O, "getordertaskwaitlist", r -> rows(r.store(), mine(r.store(), r.wuid(), WAITING)));
        b.on(O, "getordertaskbuildlist", r -> rows(r.store(), mine(r.store(), r.wuid(), BUILDING, BUILT, CHECKING)));
        b.on(O, "getordertaskstatinfo", OrderActions::getordertaskstatinfo);
        b.on(O, "getorderinfobyoid", OrderActions::getorderinfobyoid);
        b.on(O, "ordergrab", OrderActions::ordergrab);
        b.on(O, "orderdispatch", OrderActions::orderdispatch);
        b.on(O, "ordergrabcancel", r -> reasons(r, "grabcancelreasons"));
        b.on(O, "orderdispatchcancel", r -> reasons(r, "dispatchcancelreasons"));
        b.on(O, "verifyordergrabcancel", OrderActions::verifyordergrabcancel);
        b.on(O, "verifyorderdispatchcancel", OrderActions::verifyorderdispatchcancel);
        b.on(O, "appointchangereason", r -> reasons(r, "appointchangereasons"));
        b.on(O, "setorderappointtime", OrderActions::setorderappointtime);
        b.on(O, "setbeforepictures", r -> pictures(r, "bp", BUILDING, BUILT, "obeforepictures"));
        b.on(O, "setafterpictures", r -> pictures(r, "ap", BUILT, CHECKING, "oafterpictures"));
        b.on(O, "verifyconfirmcode", OrderActions::verifyconfirmcode);
        b.on(O, "submittmallstatus", OrderActions::submittmallstatus);
        b.on(O, "getorderhisstatinfos", OrderActions::getorderhisstatinfos);
        b.on(O, "getorderhislist", OrderActions::getorderhislist);
    }

    /** Home: the carousel, the worker's wstate (100 = blacklisted) and the four counts of its grid */
    static Object getorderstatinfo(Request r) throws Reply {
        Store s = r.store();
        JSONObject w = r.worker();
        String wuid = w.getString("wuid");
        JSONArray images = new JSONArray();
        for (Object o : s.list("headimages")) {
            JSONObject h = (JSONObject) o, img = new JSONObject();
            img.put("image", url(s, h.getString("image")));
            img.put("url", url(s, h.getString("url")));
            images.add(img);
        }
        JSONObject res = new JSONObject();
        res.put("headimages", images);
        res.put("wstate", w.getIntValue("wstate"));
        res.put("grabcount", grabbable(s, w).size());
        res.put("dispatchcount", mine(s, wuid, DISPATCHED).size());
        res.put("taskcount", mine(s, wuid, WAITING, BUILDING, BUILT, CHECKING).size());
        res.put("hiscount", mine(s, wuid, FINISHED).size());
        return res;
    }

    /** My tasks: the orders waiting for an appointment and those in work */
    static Object getordertaskstatinfo(Request r) throws Reply {
        String wuid = r.wuid();
        JSONObject res = new JSONObject();
        res.put("waitcount", mine(r.store(), wuid, WAITING).size());
        res.put("buildcount", mine(r.store(), wuid, BUILDING, BUILT, CHECKING).size());
        return res;
    }

    /** an open order, or one of the worker's own: oinfo, sinfo (when it has a shop), opinfos, serviceinfos */
    static Object getorderinfobyoid(Request r) throws Reply {
        Store s = r.store();
        String wuid = r.wuid();
        JSONObject o = order(s, r.param("oid"));
        if (o == null || !(OPEN.equals(o.getString("ostate")) || wuid.equals(o.getString("wuid")))) {
            throw Reply.fail(1, "订单不存在");
        }
        JSONObject res = new JSONObject();
        res.put("oinfo", view(s, o, INFO));
        JSONObject shop = s.find("shops", "sid", o.getString("sid"));
        if (shop != null) {
            JSONObject sinfo = new JSONObject();
            sinfo.put("sname", shop.getString("sname"));
            sinfo.put("saddress", shop.getString("saddress"));
            sinfo.put("smobile", shop.getString("smobile"));
            res.put("sinfo", sinfo);
        }
        JSONArray goods = new JSONArray();
        for (Object g : read(o, "goods")) {
            JSONObject item = (JSONObject) g, m = s.find("merchandise", "fcid", item.getString("fcid"));
            if (m != null) {
                JSONObject row = new JSONObject();
                row.put("fcid", m.getString("fcid"));
                row.put("fcname", m.getString("fcname"));
                row.put("fccount", item.getString("fccount"));
                row.put("fcprice", m.getString("fcprice"));
                goods.add(row);
            }
        }
        res.put("opinfos", goods);
        JSONArray services = new JSONArray();
        for (Object id : read(o, "services")) {
            JSONObject v = s.find("serviceitems", "fcid", String.valueOf(id));
            if (v != null) {
                JSONObject row = new JSONObject();
                row.put("fcname", v.getString("fcname"));
                row.put("fcprice", v.getString("fcprice"));
                services.add(row);
            }
        }
        res.put("serviceinfos", services);
        return res;
    }

    /** grabs an open order of the worker's areas and crafts: it waits for the worker's appointment */
    static Object ordergrab(Request r) throws Reply {
        Store s = r.store();
        JSONObject w = r.worker();
        blacklist(w);
        JSONObject o = order(s, r.param("oid"));
        if (o == null) {
            throw Reply.fail(1, "订单不存在");
        }
        if (!OPEN.equals(o.getString("ostate"))) {
            throw Reply.fail(1, "该订单已被其他师傅抢走");
        }
        if (!serves(w, o)) {
            throw Reply.fail(1, "该订单不在您的服务区域或工种内");
        }
        o.put("wuid", w.getString("wuid"));
        o.put("ostate", WAITING);
        o.put("ograbtime", Store.now());
        touch(o);
        return "抢单成功";
    }

    /** accepts an order dispatched to the worker: it waits for the worker's appointment */
    static Object orderdispatch(Request r) throws Reply {
        JSONObject w = r.worker();
        blacklist(w);
        JSONObject o = order(r.store(), r.param("oid"));
        if (o == null || !DISPATCHED.equals(o.getString("ostate")) || !w.getString("wuid").equals(o.getString("wuid"))) {
            throw Reply.fail(1, "该派单已失效");
        }
        o.put("ostate", WAITING);
        o.put("oaccepttime", Store.now());
        touch(o);
        return "已接受";
    }

    /** gives up an open order with a reason: it stays open for the others and no longer shows to this worker */
    static Object verifyordergrabcancel(Request r) throws Reply {
        String wuid = r.wuid();
        String reason = reason(r, "opreason", "请选择放弃原因");
        JSONObject o = order(r.store(), r.param("oid"));
        if (o == null) {
            throw Reply.fail(1, "订单不存在");
        }
        if (!OPEN.equals(o.getString("ostate"))) {
            throw Reply.fail(1, "该订单已被其他师傅抢走");
        }
        cancel(o, wuid, "grab", reason);
        return "已放弃";
    }

    /** rejects an order dispatched to the worker with a reason: it goes back to the open orders of the others */
    static Object verifyorderdispatchcancel(Request r) throws Reply {
        String wuid = r.wuid();
        String reason = reason(r, "opreason", "请选择拒绝原因");
        JSONObject o = order(r.store(), r.param("oid"));
        if (o == null || !DISPATCHED.equals(o.getString("ostate")) || !wuid.equals(o.getString("wuid"))) {
            throw Reply.fail(1, "该派单已失效");
        }
        o.put("wuid", "");
        o.put("ostate", OPEN);
        cancel(o, wuid, "dispatch", reason);
        return "已拒绝";
    }

    /** books the visit of a waiting order (→ 60 in work), or changes the visit of one in work (with its reason) */
    static Object setorderappointtime(Request r) throws Reply {
        JSONObject o = own(r);
        String time = r.param("appointedtime");
        if (time == null || time.trim().isEmpty()) {
            throw Reply.fail(1, "请选择上门时间");
        }
        time = time.trim();
        JSONObject visit = new JSONObject();
        visit.put("time", time);
        String state = o.getString("ostate");
        if (WAITING.equals(state)) {
            visit.put("reason", "");
            o.put("ostate", BUILDING);
        } else if (BUILDING.equals(state)) {
            // a change from the visit-time screen has its reason; the booking screen sent again (a Tmall order
            // whose Tmall screen was left) has none
            String reason = r.param("appointchangereason");
            visit.put("reason", reason == null ? "" : reason.trim());
            visit.put("from", o.getString("opappointedtime"));
        } else {
            throw Reply.fail(1, "订单当前状态不能预约");
        }
        visit.put("at", Store.now());
        list(o, "oappointments").add(visit);
        o.put("opappointedtime", time);
        touch(o);
        return "预约成功";
    }

    /** keeps the photos PREFIX1..3 of the worker's order in state FROM as KEY and moves it to TO */
    static Object pictures(Request r, String prefix, String from, String to, String key) throws Reply {
        JSONObject o = own(r);
        if (!from.equals(o.getString("ostate"))) {
            throw Reply.fail(1, "订单状态已变更，请刷新");
        }
        JSONArray urls = photos(r, prefix);
        if (urls.isEmpty()) {
            throw Reply.fail(1, "请先进行拍照");
        }
        o.put(key, urls);
        if (BUILDING.equals(from)) {
            o.put("opsigntime", Store.now());
        }
        o.put("ostate", to);
        touch(o);
        return "上传成功";
    }

    /** the customer's confirm code closes an order waiting for it: finished, commission credited */
    static Object verifyconfirmcode(Request r) throws Reply {
        JSONObject o = own(r);
        if (!CHECKING.equals(o.getString("ostate"))) {
            throw Reply.fail(1, "订单还未完工，不能核销");
        }
        String code = r.param("ccode");
        if (code == null || !code.trim().equals(o.getString("ccode"))) {
            throw Reply.fail(1, "满意码错误，请向客户核对");
        }
        finish(r.store(), o);
        return "核销成功";
    }

    /** a Tmall order's result: sign (signed in at the visit) or hexiao (verified, with photos ap1..: finished) */
    static Object submittmallstatus(Request r) throws Reply {
        JSONObject o = own(r);
        if (!"20".equals(o.getString("osubmittype"))) {
            throw Reply.fail(1, "不是天猫订单");
        }
        if (!BUILDING.equals(o.getString("ostate"))) {
            throw Reply.fail(1, "订单状态已变更，请刷新");
        }
        String subtype = r.param("subtype");
        if ("sign".equals(subtype)) {
            o.put("opsigntime", Store.now());
            o.put("otmallstatus", "sign");
            touch(o);
        } else if ("hexiao".equals(subtype)) {
            o.put("oafterpictures", photos(r, "ap"));
            o.put("otmallstatus", "hexiao");
            finish(r.store(), o);
        } else {
            throw Reply.fail(60, "请求参数无效");
        }
        return "提交成功";
    }

    /** the history groups: one per month of the finished orders' oovertime, newest first, {id, n, c} */
    static Object getorderhisstatinfos(Request r) throws Reply {
        Map<String, Integer> months = new TreeMap<>(Comparator.reverseOrder());
        for (JSONObject o : mine(r.store(), r.wuid(), FINISHED)) {
            String month = month(o);
            if (month != null) {
                months.merge(month, 1, Integer::sum);
            }
        }
        JSONArray res = new JSONArray();
        for (Map.Entry<String, Integer> e : months.entrySet()) {
            JSONObject g = new JSONObject();
            g.put("id", e.getKey());
            g.put("n", e.getKey().substring(0, 4) + "年" + e.getKey().substring(5) + "月");
            g.put("c", e.getValue());
            res.add(g);
        }
        return res;
    }

    /** one history group (index = its id, a month yyyy-MM): its finished orders, last finished first */
    static Object getorderhislist(Request r) throws Reply {
        String wuid = r.wuid();
        String index = r.param("index");
        if (index == null) {
            throw Reply.fail(60, "请求参数无效");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : mine(r.store(), wuid, FINISHED)) {
            if (index.equals(month(o))) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((JSONObject o) -> o.getString("oovertime")).reversed());
        JSONArray res = new JSONArray();
        for (JSONObject o : found) {
            res.add(view(r.store(), o, ROW));
        }
        return res;
    }

    // ---- helpers

    private static Object reasons(Request r, String key) throws Reply {
        r.wuid();
        return r.store().list(key);
    }

    private static void blacklist(JSONObject w) throws Reply {
        if (w.getIntValue("wstate") == 100) {
            throw Reply.fail(75, "黑名单");
        }
    }

    private static JSONObject order(Store s, String oid) {
        return s.find("orders", "oid", oid);
    }

    /** the calling worker's own order named by oid, else retno 1 */
    private static JSONObject own(Request r) throws Reply {
        String wuid = r.wuid();
        JSONObject o = order(r.store(), r.param("oid"));
        if (o == null || !wuid.equals(o.getString("wuid"))) {
            throw Reply.fail(1, "订单不存在");
        }
        return o;
    }

    /** the worker's orders in one of these states, newest first */
    private static List<JSONObject> mine(Store s, String wuid, String... states) {
        List<JSONObject> res = new ArrayList<>();
        List<String> st = Arrays.asList(states);
        for (Object x : s.list("orders")) {
            JSONObject o = (JSONObject) x;
            if (wuid.equals(o.getString("wuid")) && st.contains(o.getString("ostate"))) {
                res.add(o);
            }
        }
        return newest(res);
    }

    /** the open orders of the worker's service areas and crafts that it has not given up, newest first */
    private static List<JSONObject> grabbable(Store s, JSONObject w) {
        List<JSONObject> res = new ArrayList<>();
        for (Object x : s.list("orders")) {
            JSONObject o = (JSONObject) x;
            if (OPEN.equals(o.getString("ostate")) && serves(w, o)
                    && !read(o, "odeclined").contains(w.getString("wuid"))) {
                res.add(o);
            }
        }
        return newest(res);
    }

    private static boolean serves(JSONObject w, JSONObject o) {
        return read(w, "wdiids").contains(o.getString("odistrictid")) && read(w, "wmcids").contains(o.getString("omcid"));
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        l.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("ocreatetime"))).reversed());
        return l;
    }

    /** the array under key of o, an empty one (not stored) if absent */
    private static JSONArray read(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** the array under key of o (created empty if absent) */
    private static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    private static JSONArray rows(Store s, List<JSONObject> orders) {
        JSONArray a = new JSONArray();
        for (JSONObject o : orders) {
            a.add(view(s, o, ROW));
        }
        return a;
    }

    /** the keys of o the app reads, with the derived ones: omcname, omcimage, oaddress, ostatename, opcount */
    private static JSONObject view(Store s, JSONObject o, String[] keys) {
        JSONObject craft = s.find("crafts", "mcid", o.getString("omcid"));
        JSONObject v = new JSONObject();
        for (String k : keys) {
            Object val;
            switch (k) {
                case "omcname":
                    val = craft == null ? o.get(k) : craft.getString("mcname");
                    break;
                case "omcimage":
                    val = url(s, "craft" + o.getString("omcid") + ".png");
                    break;
                case "oaddress":
                    val = area(s, o.getString("odistrictid")) + o.getString("odetailaddress");
                    break;
                case "ostatename":
                    int i = Arrays.asList(STATES).indexOf(o.getString("ostate"));
                    val = i < 0 ? "" : STATE_NAMES[i];
                    break;
                case "opcount":
                    val = String.valueOf(read(o, "oappointments").size());
                    break;
                default:
                    val = o.get(k);
            }
            if (val != null) {
                v.put(k, val);
            }
        }
        return v;
    }

    /** city and district name of a district id ("广州市天河区"), "" if unknown */
    private static String area(Store s, String id) {
        for (Object p : s.list("districts")) {
            for (Object c : read((JSONObject) p, "down")) {
                JSONObject city = (JSONObject) c;
                for (Object d : read(city, "down")) {
                    if (((JSONObject) d).getString("id").equals(id)) {
                        return city.getString("name") + ((JSONObject) d).getString("name");
                    }
                }
            }
        }
        return "";
    }

    /** a file name served under /files/ as its URL; a full URL or "" as it is */
    private static String url(Store s, String name) {
        if (name == null) {
            return "";
        }
        return name.startsWith("http://") || name.startsWith("https://") ? name : s.fileUrl(name);
    }

    /** the URLs of the uploaded files PREFIX1, PREFIX2, … (in their numbers' order, gaps skipped) */
    private static JSONArray photos(Request r, String prefix) {
        JSONArray urls = new JSONArray();
        for (int i = 1; i <= 9; i++) {
            File f = r.file(prefix + i);
            if (f != null) {
                urls.add(r.store().fileUrl(f));
            }
        }
        return urls;
    }

    /** the reason text sent as NAME, else retno 1 with MISSING */
    private static String reason(Request r, String name, String missing) throws Reply {
        String reason = r.param(name);
        if (reason == null || reason.trim().isEmpty()) {
            throw Reply.fail(1, missing);
        }
        return reason.trim();
    }

    private static void cancel(JSONObject o, String wuid, String type, String reason) {
        JSONArray declined = list(o, "odeclined");
        if (!declined.contains(wuid)) {
            declined.add(wuid);
        }
        JSONObject c = new JSONObject();
        c.put("wuid", wuid);
        c.put("type", type);
        c.put("reason", reason);
        c.put("at", Store.now());
        list(o, "ocancels").add(c);
        o.put("ocancelreason", reason);
        touch(o);
    }

    /** into the history: state 80, oovertime now, its commission (oprice) credited to the worker's wallet */
    private static void finish(Store s, JSONObject o) {
        o.put("ostate", FINISHED);
        o.put("oovertime", Store.now());
        touch(o);
        WalletActions.credit(s, o.getString("wuid"), o.getString("oid"), new BigDecimal(o.getString("oprice")).doubleValue(),
                "订单完成佣金");
    }

    /** the month (yyyy-MM) an order was finished in, null without oovertime */
    private static String month(JSONObject o) {
        String t = o.getString("oovertime");
        return t == null || t.length() < 7 ? null : t.substring(0, 7);
    }

    private static void touch(JSONObject o) {
        o.put("oupdatetime", Store.now());
    }
}
