/* Stand-in for the worker app's server: the account calls of useraction.php. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker records (users.json "workers") hold: wuid, wmobile, passwd, wcheck ("incomplete" = not yet sent
 * setuserinfo, "review", "rejected" with wreason, "approved"), wstate (100 = blacklisted, read by the order
 * side), wpush, wpersonname, widcard, widcardface/widcardback/wlogo (file names in the data folder),
 * wdistrictid (home area id), wdiids (service area ids, areas of the home city), wmcids (craft ids), the four
 * scores, wlevel and webi. getuserinfo derives names, the province/city ids and URLs from them.
 */
final class UserActions {
    private static final String U = "useraction.php";

    private UserActions() {
    }

    static void register(Backend b) {
        b.on(U, "login", UserActions::login);
        b.on(U, "getuserinfo", r -> profile(r.store(), r.worker()));
        b.on(U, "androidversion", UserActions::androidversion);
        b.on(U, "sendvcode", UserActions::sendvcode);
        b.on(U, "userreg", UserActions::userreg);
        b.on(U, "setuserinfo", UserActions::setuserinfo);
        b.on(U, "getdistrictinfos", r -> r.store().list("districts"));
        b.on(U, "getmainclassinfos", r -> r.store().list("crafts"));
        b.on(U, "forgotpwd", UserActions::forgotpwd);
        b.on(U, "modifypwd", UserActions::modifypwd);
        b.on(U, "setpushmsg", r -> push(r, "1"));
        b.on(U, "setnotpushmsg", r -> push(r, "0"));
        b.on(U, "logout", r -> {
            r.logout();
            return "已退出";
        });
        b.on(U, "uploadlogo", UserActions::uploadlogo);
        b.on(U, "setservicearea", UserActions::setservicearea);
        b.on(U, "setmcids", UserActions::setmcids);
        b.on(U, "feedback", UserActions::feedback);
        b.on(U, "recommendworker", UserActions::recommendworker);
        b.on(U, "getebiinfo", UserActions::getebiinfo);
    }

    /** the review rules of a worker's calls: 90 info incomplete, 65 under review, 70 rejected (reason in result) */
    static void gate(JSONObject w) throws Reply {
        String check = w.getString("wcheck");
        if ("incomplete".equals(check)) {
            throw Reply.fail(90, "信息未完善");
        } else if ("review".equals(check)) {
            throw Reply.fail(65, "正在审核中");
        } else if ("rejected".equals(check)) {
            String why = w.getString("wreason");
            throw Reply.fail(70, why == null || why.isEmpty() ? "未知" : why);
        }
    }

    /** right mobile and password: a new session for the worker, then the review rules; result = wuid */
    static Object login(Request r) throws Reply {
        String mobile = need(r, "mobile").trim();
        JSONObject w = r.store().find("workers", "wmobile", mobile);
        if (w == null || !need(r, "passwd").equals(w.getString("passwd"))) {
            throw Reply.fail(1, "账号或密码错误");
        }
        r.login(w.getString("wuid"));
        gate(w);
        return w.getString("wuid");
    }

    /** the profile the screens read into User_Bean */
    static JSONObject profile(Store s, JSONObject w) {
        JSONObject p = new JSONObject();
        for (String k : new String[]{"wuid", "wpersonname", "wmobile", "wpush", "wdistrictid",
                "wresponsescore", "wattitudescore", "wqualityscore", "wcleanscore"}) {
            p.put(k, w.getString(k) == null ? "" : w.getString(k));
        }
        p.put("wlogoimage", s.fileUrl(w.getString("wlogo")));
        JSONObject[] home = locate(s, w.getString("wdistrictid"));
        p.put("wdistrict", home == null ? "" : home[0].getString("name") + " " + home[1].getString("name")
                + " " + home[2].getString("name"));
        p.put("wserviceproviceid", home == null ? "" : home[0].getString("id"));
        p.put("wservicecityid", home == null ? "" : home[1].getString("id"));
        JSONArray diids = new JSONArray();
        StringBuilder areas = new StringBuilder();
        for (String id : strings(w.getJSONArray("wdiids"))) {
            JSONObject a = home == null ? null : child(home[1], id);
            if (a != null) {
                diids.add(id);
                areas.append(areas.length() > 0 ? " " : "").append(a.getString("name"));
            }
        }
        p.put("wdiids", diids);
        p.put("wserviceareas", areas.toString());
        JSONArray mcids = new JSONArray();
        for (String id : strings(w.getJSONArray("wmcids"))) {
            JSONObject c = s.find("crafts", "mcid", id);
            if (c != null) {
                JSONObject m = new JSONObject();
                m.put("mcid", id);
                m.put("mcname", c.getString("mcname"));
                mcids.add(m);
            }
        }
        p.put("mcids", mcids);
        p.put("hotline", s.data().getString("hotline"));
        return p;
    }

    /**
     * Version_Model {update, pkgurl}: update is versions.update when the caller's version is below the current
     * one (the larger of versioncode and minversion), else 0; pkgurl is the package under /files/.
     */
    static Object androidversion(Request r) {
        JSONObject v = r.store().data().getJSONObject("versions");
        int current = Math.max(v.getIntValue("versioncode"), v.getIntValue("minversion"));
        String mine = r.param("version");
        JSONObject o = new JSONObject();
        o.put("update", mine != null && mine.matches("\\d+") && Integer.parseInt(mine) < current ? v.getIntValue("update") : 0);
        o.put("pkgurl", r.store().fileUrl(v.getString("pkgfile")));
        o.put("versioncode", current);
        return o;
    }

    /** a random 4-digit code for the mobile, kept in "smscodes" and "sent" to the SMS file */
    static Object sendvcode(Request r) throws Reply {
        String mobile = mobile(r);
        String code = String.format("%04d", Backend.RANDOM.nextInt(10000));
        r.store().data().getJSONObject("smscodes").put(mobile, code);
        sms(r.store(), mobile, code);
        return "验证码已发送";
    }

    /** a new worker (info incomplete) for a new mobile with its SMS code; starts its session; result = wuid */
    static Object userreg(Request r) throws Reply {
        Store s = r.store();
        String mobile = mobile(r);
        if (s.find("workers", "wmobile", mobile) != null) {
            throw Reply.fail(55, "用户已存在");
        }
        String passwd = need(r, "passwd");
        if (passwd.trim().length() < 6) {
            throw Reply.fail(1, "密码位数不能小于6位");
        }
        JSONObject codes = s.data().getJSONObject("smscodes");
        if (!need(r, "vcode").trim().equals(codes.getString(mobile))) {
            throw Reply.fail(1, "验证码错误");
        }
        codes.remove(mobile);
        JSONObject w = new JSONObject();
        w.put("wuid", s.nextId(""));
        w.put("wmobile", mobile);
        w.put("passwd", passwd);
        w.put("wcheck", "incomplete");
        w.put("wreason", "");
        w.put("wstate", 0);
        w.put("wpush", "1");
        w.put("wdiids", new JSONArray());
        w.put("wmcids", new JSONArray());
        w.put("wlevel", "1");
        w.put("webi", "0");
        w.put("wcreatetime", Store.now());
        s.list("workers").add(w);
        r.login(w.getString("wuid"));
        return w.getString("wuid");
    }

    /** the identity form (multipart): kept on the worker with both photos, which then waits for review */
    static Object setuserinfo(Request r) throws Reply {
        Store s = r.store();
        JSONObject w = r.account();
        String name = need(r, "wpersonname").trim();
        String idcard = need(r, "widcard").trim();
        File face = r.file("widcardface"), back = r.file("widcardback");
        if (name.isEmpty()) {
            throw Reply.fail(1, "请输入您的真实姓名");
        }
        if (!idcard.matches("\\d{17}[\\dXx]")) {
            throw Reply.fail(1, "请输入合法的身份证号码");
        }
        if (face == null || back == null || face.length() == 0 || back.length() == 0) {
            throw Reply.fail(1, "请上传身份证照片");
        }
        JSONObject[] home = locate(s, need(r, "wdistrictid"));
        if (home == null) {
            throw Reply.fail(1, "所在地区无效");
        }
        JSONArray areas = areaIds(home, need(r, "wserviceids"));
        JSONArray crafts = craftIds(s, need(r, "wmcids"));
        w.put("wpersonname", name);
        w.put("widcard", idcard.toUpperCase());
        w.put("widcardface", face.getName());
        w.put("widcardback", back.getName());
        w.put("wdistrictid", home[2].getString("id"));
        w.put("wdiids", areas);
        w.put("wmcids", crafts);
        w.put("wcheck", "review");
        w.put("wreason", "");
        return "提交成功，请等待审核";
    }

    /** mobile and the session's captcha: a new 6-digit password for that worker, sent by SMS */
    static Object forgotpwd(Request r) throws Reply {
        String mobile = need(r, "mobile").trim();
        Object code = r.session().attrs.get("vcode");
        if (code == null || !code.equals(need(r, "vcode").trim())) {
            throw Reply.fail(1, "验证码错误");
        }
        JSONObject w = r.store().find("workers", "wmobile", mobile);
        if (w == null) {
            throw Reply.fail(1, "该手机号尚未注册");
        }
        r.session().attrs.remove("vcode");
        String pw = String.format("%06d", Backend.RANDOM.nextInt(1000000));
        w.put("passwd", pw);
        sms(r.store(), mobile, pw);
        return "新密码已通过短信发送";
    }

    static Object modifypwd(Request r) throws Reply {
        JSONObject w = r.worker();
        if (!need(r, "oldpwd").equals(w.getString("passwd"))) {
            throw Reply.fail(1, "原密码错误");
        }
        String pw = need(r, "newpwd");
        if (pw.trim().length() < 6) {
            throw Reply.fail(1, "新密码位数不能小于6位");
        }
        w.put("passwd", pw);
        return "修改成功";
    }

    static Object push(Request r, String on) throws Reply {
        r.worker().put("wpush", on);
        return on;
    }

    /** keeps the new avatar file; getuserinfo serves it back as wlogoimage */
    static Object uploadlogo(Request r) throws Reply {
        JSONObject w = r.worker();
        File f = r.file("userlogo");
        if (f == null || f.length() == 0) {
            throw Reply.fail(60, "请求参数无效");
        }
        w.put("wlogo", f.getName());
        return r.store().fileUrl(f);
    }

    /** diids "id" or "id1,id2,": areas of the worker's home city */
    static Object setservicearea(Request r) throws Reply {
        JSONObject w = r.worker();
        JSONObject[] home = locate(r.store(), w.getString("wdistrictid"));
        if (home == null) {
            throw Reply.fail(1, "所在地区无效");
        }
        w.put("wdiids", areaIds(home, need(r, "diids")));
        return "修改成功";
    }

    /** mcids "mcid1,mcid2,": crafts of the catalogue */
    static Object setmcids(Request r) throws Reply {
        JSONObject w = r.worker();
        w.put("wmcids", craftIds(r.store(), need(r, "mcids")));
        return "修改成功";
    }

    static Object feedback(Request r) throws Reply {
        String wuid = r.wuid();
        String text = need(r, "feedback").trim();
        if (text.isEmpty()) {
            throw Reply.fail(1, "请填写反馈内容");
        }
        JSONObject f = new JSONObject();
        f.put("wuid", wuid);
        f.put("feedback", text);
        f.put("createtime", Store.now());
        r.store().list("feedbacks").add(f);
        return "反馈成功";
    }

    /** a worker recommended by this one: name, a mobile not yet registered, crafts */
    static Object recommendworker(Request r) throws Reply {
        Store s = r.store();
        String wuid = r.wuid();
        String name = need(r, "personname").trim();
        String mobile = mobile(r);
        JSONArray crafts = craftIds(s, need(r, "mcids"));
        if (name.isEmpty()) {
            throw Reply.fail(1, "请输入被推荐师傅的姓名");
        }
        if (s.find("workers", "wmobile", mobile) != null) {
            throw Reply.fail(1, "该师傅已经注册");
        }
        JSONObject rec = new JSONObject();
        rec.put("wuid", wuid);
        rec.put("personname", name);
        rec.put("mobile", mobile);
        rec.put("mcids", crafts);
        rec.put("createtime", Store.now());
        s.list("recommends").add(rec);
        return "推荐成功";
    }

    static Object getebiinfo(Request r) throws Reply {
        JSONObject w = r.worker();
        JSONObject o = new JSONObject();
        o.put("wuid", w.getString("wuid"));
        o.put("wlevel", w.getString("wlevel") == null ? "" : w.getString("wlevel"));
        o.put("webi", w.getString("webi") == null ? "0" : w.getString("webi"));
        return o;
    }

    // ---- helpers ----

    /** a field the call must carry: retno 60 without it */
    static String need(Request r, String name) throws Reply {
        String v = r.param(name);
        if (v == null) {
            throw Reply.fail(60, "请求参数无效");
        }
        return v;
    }

    static String mobile(Request r) throws Reply {
        String m = need(r, "mobile").trim();
        if (!m.matches("1\\d{10}")) {
            throw Reply.fail(1, "手机号码错误");
        }
        return m;
    }

    /** [province, city, area] of an area id in the district tree, or null */
    static JSONObject[] locate(Store s, String areaId) {
        if (areaId == null) {
            return null;
        }
        for (Object p : s.list("districts")) {
            for (Object c : ((JSONObject) p).getJSONArray("down")) {
                JSONObject a = child((JSONObject) c, areaId);
                if (a != null) {
                    return new JSONObject[]{(JSONObject) p, (JSONObject) c, a};
                }
            }
        }
        return null;
    }

    private static JSONObject child(JSONObject node, String id) {
        JSONArray down = node.getJSONArray("down");
        for (Object o : down == null ? new JSONArray() : down) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** "a,b," → ids, each an area of the home city; at least one */
    private static JSONArray areaIds(JSONObject[] home, String list) throws Reply {
        JSONArray ids = new JSONArray();
        for (String id : split(list)) {
            if (child(home[1], id) == null) {
                throw Reply.fail(1, "服务区域无效");
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            throw Reply.fail(1, "请选择服务区域");
        }
        return ids;
    }

    /** "a,b," → ids, each a craft of the catalogue; at least one */
    private static JSONArray craftIds(Store s, String list) throws Reply {
        JSONArray ids = new JSONArray();
        for (String id : split(list)) {
            if (s.find("crafts", "mcid", id) == null) {
                throw Reply.fail(1, "服务工种无效");
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            throw Reply.fail(1, "请选择服务项目");
        }
        return ids;
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String x : list.split(",")) {
            if (!x.trim().isEmpty() && !out.contains(x.trim())) {
                out.add(x.trim());
            }
        }
        return out;
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getString(i));
            }
        }
        return out;
    }

    /** where the SMS would go: -Dbackend.sms, default <data folder>/sms.txt */
    static File smsFile(Store s) {
        String f = System.getProperty("backend.sms");
        return f != null ? new File(f) : new File(s.dataDir(), "sms.txt");
    }

    /** "sends" an SMS: appends "mobile code" to the SMS file and prints it */
    static void sms(Store s, String mobile, String code) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(smsFile(s), true), StandardCharsets.UTF_8)) {
            out.write(mobile + " " + code + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("SMS to " + mobile + ": " + code);
    }
}
