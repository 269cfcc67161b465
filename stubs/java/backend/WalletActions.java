/* Stand-in for the worker app's server: the wallet calls of useraction.php. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wallet (wallet.json): "accountlog" is the bill, one line per credit or withdrawal
 * {uaid, wuid, uaoid, uacreatetime, uadesc, uaincome}, uaincome a signed amount "150.00" / "-100.00";
 * "waitpay" holds commissions not yet settled {wuid, uaoid, uacreatetime, uaincome}; "bankcards" the workers'
 * cards {ubid, wuid, bankid, personname, ubcard}; "banks" the banks a card can be of {bankid, bankname, bankimage}.
 * Rule: usablebalance = the sum of the worker's bill lines, waitbalance = the sum of its pending items,
 * balance = usable + pending. A finished order's commission is usable at once: credit() writes its income line
 * to the bill and settles (removes) a pending item of that order if there is one. A withdrawal is a negative
 * bill line, so it leaves the usable balance at once.
 */
public final class WalletActions {
    private static final String U = "useraction.php";

    private WalletActions() {
    }

    static void register(Backend b) {
        b.on(U, "getaccountinfo", WalletActions::getaccountinfo);
        b.on(U, "getwaitpayaccountinfos", r -> rows(r.store(), "waitpay", r.wuid(), false));
        b.on(U, "getaccountinfos", r -> rows(r.store(), "accountlog", r.wuid(), true));
        b.on(U, "getbanklist", WalletActions::getbanklist);
        b.on(U, "getbankinfos", WalletActions::getbankinfos);
        b.on(U, "addbankinfo", WalletActions::addbankinfo);
        b.on(U, "submitcashinfo", WalletActions::submitcashinfo);
    }

    /** a finished order's commission: an income line on the worker's bill (usable at once), its pending item settled */
    public static void credit(Store store, String wuid, String oid, double amount, String desc) {
        synchronized (store.lock()) {
            store.list("waitpay").removeIf(o -> wuid.equals(((JSONObject) o).getString("wuid"))
                    && oid.equals(((JSONObject) o).getString("uaoid")));
            line(store, wuid, oid, desc, BigDecimal.valueOf(amount));
        }
    }

    static Object getaccountinfo(Request r) throws Reply {
        Store s = r.store();
        String wuid = r.wuid();
        BigDecimal usable = sum(s, "accountlog", wuid), wait = sum(s, "waitpay", wuid);
        int cards = 0;
        for (Object o : s.list("bankcards")) {
            cards += wuid.equals(((JSONObject) o).getString("wuid")) ? 1 : 0;
        }
        JSONObject o = new JSONObject();
        o.put("balance", usable.add(wait).doubleValue());
        o.put("usablebalance", usable.doubleValue());
        o.put("waitbalance", wait.doubleValue());
        o.put("bankcardcount", cards);
        return o;
    }

    static Object getbanklist(Request r) throws Reply {
        r.wuid();
        JSONArray out = new JSONArray();
        for (Object o : r.store().list("banks")) {
            out.add(bank(r.store(), (JSONObject) o));
        }
        return out;
    }

    /** the worker's cards as UserBank_Bean: the number masked but for its last four digits */
    static Object getbankinfos(Request r) throws Reply {
        Store s = r.store();
        String wuid = r.wuid();
        JSONArray out = new JSONArray();
        for (Object o : s.list("bankcards")) {
            JSONObject c = (JSONObject) o;
            if (wuid.equals(c.getString("wuid"))) {
                JSONObject b = bank(s, s.find("banks", "bankid", c.getString("bankid")));
                String card = c.getString("ubcard");
                JSONObject row = new JSONObject();
                row.put("ubid", c.getString("ubid"));
                row.put("bankname", b.getString("bankname"));
                row.put("bankimage", b.getString("bankimage"));
                row.put("ubcard", "**** **** **** " + card.substring(card.length() - 4));
                out.add(row);
            }
        }
        return out;
    }

    /** bankid of the bank list, personname, cardid (12-19 digits, spaces dropped), not already bound */
    static Object addbankinfo(Request r) throws Reply {
        Store s = r.store();
        String wuid = r.wuid();
        String bankid = UserActions.need(r, "bankid").trim();
        String name = UserActions.need(r, "personname").trim();
        String card = UserActions.need(r, "cardid").replaceAll("\\s", "");
        if (s.find("banks", "bankid", bankid) == null) {
            throw Reply.fail(1, "请选择银行");
        }
        if (name.isEmpty()) {
            throw Reply.fail(1, "请输入持卡人姓名");
        }
        if (!card.matches("\\d{12,19}")) {
            throw Reply.fail(1, "银行卡号错误");
        }
        for (Object o : s.list("bankcards")) {
            JSONObject c = (JSONObject) o;
            if (wuid.equals(c.getString("wuid")) && card.equals(c.getString("ubcard"))) {
                throw Reply.fail(1, "该银行卡已绑定");
            }
        }
        JSONObject c = new JSONObject();
        c.put("ubid", s.nextId("ub"));
        c.put("wuid", wuid);
        c.put("bankid", bankid);
        c.put("personname", name);
        c.put("ubcard", card);
        s.list("bankcards").add(c);
        return c.getString("ubid");
    }

    /** ubid (one of the worker's cards) and jine (a positive amount, at most 2 decimals, at most the usable balance) */
    static Object submitcashinfo(Request r) throws Reply {
        Store s = r.store();
        String wuid = r.wuid();
        JSONObject card = s.find("bankcards", "ubid", UserActions.need(r, "ubid"));
        if (card == null || !wuid.equals(card.getString("wuid"))) {
            throw Reply.fail(1, "请选择您绑定的银行卡");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(UserActions.need(r, "jine").trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(1, "请输入正确的提现金额");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            throw Reply.fail(1, "请输入正确的提现金额");
        }
        if (amount.compareTo(sum(s, "accountlog", wuid)) > 0) {
            throw Reply.fail(1, "提现金额超过可用余额");
        }
        String no = card.getString("ubcard");
        JSONObject bank = s.find("banks", "bankid", card.getString("bankid"));
        line(s, wuid, s.nextId("TX"), "提现至" + (bank == null ? "" : bank.getString("bankname"))
                + "(尾号" + no.substring(no.length() - 4) + ")", amount.negate());
        return "提现申请已提交";
    }

    private static void line(Store s, String wuid, String oid, String desc, BigDecimal amount) {
        JSONObject l = new JSONObject();
        l.put("uaid", s.nextId("ua"));
        l.put("wuid", wuid);
        l.put("uaoid", oid);
        l.put("uacreatetime", Store.now());
        l.put("uadesc", desc);
        l.put("uaincome", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        s.list("accountlog").add(l);
    }

    private static BigDecimal sum(Store s, String key, String wuid) {
        BigDecimal t = BigDecimal.ZERO;
        for (Object o : s.list(key)) {
            JSONObject l = (JSONObject) o;
            if (wuid.equals(l.getString("wuid"))) {
                t = t.add(new BigDecimal(l.getString("uaincome")));
            }
        }
        return t;
    }

    /** the worker's rows of a list as WalletItem_Bean, newest first */
    private static JSONArray rows(Store s, String key, String wuid, boolean withDesc) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : s.list(key)) {
            JSONObject l = (JSONObject) o;
            if (wuid.equals(l.getString("wuid"))) {
                JSONObject row = new JSONObject();
                row.put("uaoid", l.getString("uaoid"));
                row.put("uacreatetime", l.getString("uacreatetime"));
                row.put("uaincome", l.getString("uaincome"));
                if (withDesc) {
                    row.put("uadesc", l.getString("uadesc"));
                }
                mine.add(row);
            }
        }
        Collections.reverse(mine);
        mine.sort((a, b) -> b.getString("uacreatetime").compareTo(a.getString("uacreatetime")));
        return new JSONArray(new ArrayList<Object>(mine));
    }

    private static JSONObject bank(Store s, JSONObject b) {
        JSONObject o = new JSONObject();
        o.put("bankid", b == null ? "" : b.getString("bankid"));
        o.put("bankname", b == null ? "" : b.getString("bankname"));
        o.put("bankimage", b == null ? "" : s.fileUrl(b.getString("bankimage")));
        return o;
    }
}
