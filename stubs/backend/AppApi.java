/*
 * Each path is answered from the in-memory Store inside Backend.store.apply: login, verification
 * codes, registration and config need no login, and every other path needs a userId that Store
 * knows, so a known prefix with an unknown user is refused and an unknown path gives null;
 * verification codes are only written to the log, never sent as an SMS; and a reported payment
 * settles an order only after a separate confirmation call has marked it confirmed.
 */
package backend;

/*
 * Stand-in for the app maker's app API (what com.brarilin.te_hw.download.ApiHelper posts to
 * te.server + "/" + path, as a form with the common params userId, imei, phone, locale, udid, ...).
 * Replies {"result":"1","msg":..,"data":{..}} in the shapes the app's beans parse; a refusal has
 * result "0" and a msg. Works from the state in Store.
 */

import backend.Store.Box;
import backend.Store.Call;
import backend.Store.Code;
import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.Pkg;
import backend.Store.Translator;
import backend.Store.User;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.nz;
import static backend.Backend.ok;

public class AppApi {

    static final SecureRandom RANDOM = new SecureRandom();
    static final long CODE_VALID_MS = 10 * 60 * 1000;
    static final int PAGE = 20;

    // Reference data: id, English name, Chinese name.
    static final String[][] LANGUAGES = {
            {"1", "Chinese", "中文"}, {"2", "English", "英语"}, {"3", "Japanese", "日语"}, {"4", "Korean", "韩语"},
            {"5", "French", "法语"}, {"6", "German", "德语"}, {"7", "Russian", "俄语"}, {"8", "Spanish", "西班牙语"}};
    static final String[][] INDUSTRIES = {
            {"1", "General", "通用"}, {"2", "Business", "商务"}, {"3", "Medical", "医疗"}, {"4", "Travel", "旅游"},
            {"5", "Legal", "法律"}};
    // country code, calling code, English name, Chinese name
    static final String[][] COUNTRIES = {
            {"CN", "86", "China", "中国"}, {"US", "1", "United States", "美国"}, {"JP", "81", "Japan", "日本"},
            {"KR", "82", "Korea", "韩国"}, {"GB", "44", "United Kingdom", "英国"}, {"DE", "49", "Germany", "德国"},
            {"FR", "33", "France", "法国"}, {"SG", "65", "Singapore", "新加坡"}, {"HK", "852", "Hong Kong", "中国香港"}};

    static String handle(String path, Map<String, String> p) {
        return Backend.store.apply(() -> route(path, p));
    }

    private static String route(String path, Map<String, String> p) {
        switch (path) {
            case "user/login": return login(p);
            case "user/sendIdentifyCode": return sendCode(p);
            case "user/register": return register(p);
            case "config/getAppConfig": return appConfig();
            case "config/langList": return ok(map("list", langList(p.get("locale"))));
            case "config/countryCodeList": return ok(map("list", countryList(p.get("locale"))));
            case "config/getUptoken": return ok(map("token", Uploads.issueToken(), "baseUrl", Backend.server + "/files/"));
            default:
                break;
        }
        // Every other path is for a logged-in user.
        User u = Backend.store.users.get(nz(p.get("userId")));
        if (u == null) {
            return isKnown(path) ? fail("Please log in first") : null;
        }
        switch (path) {
            case "user/modifyPwd": return modifyPwd(u, p);
            case "user/feedBack": return feedBack(u, p);
            case "user/changeHead": return changeHead(u, p);
            case "user/bind": return bind(u, p);
            case "user/checkTranslatorNum": return checkTranslatorNum(p);
            case "user/collectTransList": return collectTransList(u, p);
            case "user/collectTranslator": return collectTranslator(u, p);
            case "user/addOrUpdateAppUserInfo": return addOrUpdateAppUserInfo(u, p);
            case "apphwinfo/getHdTag": return getHdTag(u, p);
            case "apphwinfo/setHdTag": return setHdTag(u, p);
            case "apphwinfo/hdInfo": return hdInfo(u);
            case "userpkg/getUserPkgs": return getUserPkgs(u, p);
            case "userpkg/getPkgsDetail": return getPkgsDetail(u, p);
            case "order/getAuthentications": return ok(permissions(u));
            case "order/getUnPaidOrder": return unPaidOrder(u);
            case "appcall/call": return Backend.calls.call(u, p);
            case "appcall/hungup": return Backend.calls.hungup(u, p);
            case "appcall/callRecord": return callRecord(u, p);
            case "appcall/dynamicJoinConference": return Backend.calls.join(u, p);
            case "cmdtohw/cmdset": return cmdset(u, p);
            case "wxPay/paySuccess": return paid(u, p.get("orderCode"), "wx");
            case "alipay/callbackFromClient": return paid(u, p.get("orderId"), "ali");
            default: return null;
        }
    }

    private static boolean isKnown(String path) {
        return path.matches("(user|apphwinfo|userpkg|order|appcall|cmdtohw|wxPay|alipay)/.*");
    }

    // ---------------------------------------------------------------- users

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The UserBean the app keeps: user, bound box and what was done (dealstatus 1 registered, 2 reset, 3 logged in). */
    static Map<String, Object> userBean(User u, String dealstatus, String msg) {
        Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
        return map("userId", u.userId, "phone", u.phone, "avatar", u.avatar,
                "imei", b == null ? "" : b.imei, "sim", b == null ? "" : b.sim,
                "battery", b == null ? "" : b.battery, "hdStatus", b == null ? "" : b.status,
                "bindStatus", b == null ? "0" : "1", "dealstatus", dealstatus, "msg", msg);
    }

    private static String login(Map<String, String> p) {
        User u = Backend.store.userByPhone(nz(p.get("phone")));
        if (u == null) {
            return fail("This phone number is not registered");
        }
        if (!u.password.equalsIgnoreCase(nz(p.get("password")))) {
            return fail("Wrong phone number or password");
        }
        Backend.accounts.ensure(u.userId, u.userId);
        return ok(userBean(u, "3", "Logged in"));
    }

    private static String sendCode(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        String scene = nz(p.get("scene"));
        if (phone.isEmpty()) {
            return fail("Phone number is empty");
        }
        User u = Backend.store.userByPhone(phone);
        if ("Register".equals(scene) && u != null) {
            return ok(map("status", "-1", "code", "", "msg", "This phone number is already registered"));
        }
        if ("Find".equals(scene) && u == null) {
            return ok(map("status", "0", "code", "", "msg", "This phone number is not registered"));
        }
        if (!"Register".equals(scene) && !"Find".equals(scene)) {
            return fail("Unknown scene " + scene);
        }
        Code c = new Code();
        c.phone = phone;
        c.scene = scene;
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        c.time = System.currentTimeMillis();
        Backend.store.codes.put(phone + "|" + scene, c);
        Backend.store.lastCode.put(phone, c);
        Backend.log("SMS to " + phone + " (" + scene + "): code " + c.code);
        return ok(map("status", "1", "code", "", "msg", "The code was sent"));
    }

    private static String register(Map<String, String> p) {
        String phone = nz(p.get("phone"));
        String scene = nz(p.get("scene"));
        String password = nz(p.get("password"));
        Code c = Backend.store.codes.get(phone + "|" + scene);
        if (c == null || !c.code.equals(p.get("code")) || System.currentTimeMillis() - c.time > CODE_VALID_MS) {
            return fail("Wrong or expired verification code");
        }
        if (password.isEmpty()) {
            return fail("Password is empty");
        }
        User u = Backend.store.userByPhone(phone);
        if ("Register".equals(scene)) {
            if (u != null) {
                return fail("This phone number is already registered");
            }
            u = new User();
            u.userId = Backend.port + Backend.store.nextId(); // the port keeps XMPP accounts of two backends apart
            u.phone = phone;
            u.password = password;
            u.regTime = System.currentTimeMillis();
            Backend.store.users.put(u.userId, u);
            // A new user gets the trial package.
            Backend.store.grant(u, Backend.store.goods.get("1"));
            Backend.store.codes.remove(phone + "|" + scene);
            Backend.accounts.ensure(u.userId, u.userId);
            return ok(userBean(u, "1", "Registered"));
        }
        if ("Find".equals(scene)) {
            if (u == null) {
                return fail("This phone number is not registered");
            }
            u.password = password;
            Backend.store.codes.remove(phone + "|" + scene);
            Backend.accounts.ensure(u.userId, u.userId);
            return ok(userBean(u, "2", "Password reset"));
        }
        return fail("Unknown scene " + scene);
    }

    private static String modifyPwd(User u, Map<String, String> p) {
        if (!u.password.equalsIgnoreCase(nz(p.get("oldPwd")))) {
            return fail("The current password is wrong");
        }
        if (nz(p.get("newPwd")).isEmpty()) {
            return fail("The new password is empty");
        }
        u.password = p.get("newPwd");
        return ok(null);
    }

    private static String feedBack(User u, Map<String, String> p) {
        String content = nz(p.get("content")).trim();
        if (content.isEmpty()) {
            return fail("Feedback is empty");
        }
        Backend.store.feedback.add(Collections.unmodifiableMap(new java.util.LinkedHashMap<>(
                Map.of("userId", u.userId, "content", content, "time", Store.time(System.currentTimeMillis())))));
        return ok(null);
    }

    private static String changeHead(User u, Map<String, String> p) {
        String head = nz(p.get("headImg"));
        if (head.isEmpty()) {
            return fail("No image");
        }
        u.avatar = head;
        return ok(null);
    }

    private static Map<String, Object> bindInfo(Box b) {
        return map("status", b.status, "dop", b.dop, "battery", b.battery, "manuFacturers", b.manuFacturers,
                "imei", b.imei, "sim", b.sim, "signal", b.signal, "regTime", Store.date(b.regTime),
                "activationTime", Store.date(b.activationTime), "softwareVersion", b.softwareVersion);
    }

    private static String bind(User u, Map<String, String> p) {
        String type = nz(p.get("type"));
        if ("Bind".equals(type)) {
            String imei = nz(p.get("imei")).trim();
            Box b = Backend.store.boxes.get(imei);
            if (b == null) {
                return ok(map("bindStatus", "0", "msg", "No device with this IMEI", "type", type));
            }
            if (b.userId != null && !b.userId.equals(u.userId)) {
                return ok(map("bindStatus", "2", "msg", "This device is bound to another account", "type", type));
            }
            if (!u.imei.isEmpty() && !u.imei.equals(imei)) {
                Box old = Backend.store.boxes.get(u.imei);
                if (old != null) {
                    old.userId = null;
                }
            }
            b.userId = u.userId;
            u.imei = imei;
            return ok(map("bindStatus", "1", "bindInfo", bindInfo(b), "msg", "Bound", "type", type));
        }
        if ("UnBind".equals(type)) {
            Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
            if (b == null) {
                return ok(map("bindStatus", "0", "msg", "No device is bound", "type", type));
            }
            if (Backend.calls.activeCallOf(u) != null) {
                return ok(map("bindStatus", "0", "msg", "The device is in a call", "type", type));
            }
            b.userId = null;
            u.imei = "";
            return ok(map("bindStatus", "3", "msg", "Unbound", "type", type));
        }
        return fail("Unknown type " + type);
    }

    static List<Translator> matching(String src, String tar, boolean freeOnly) {
        List<Translator> r = new ArrayList<>();
        for (Translator t : Backend.store.translators.values()) {
            if (t.online && t.langs.contains(src) && t.langs.contains(tar) && !src.equals(tar)
                    && (!freeOnly || t.flowId == null)) {
                r.add(t);
            }
        }
        return r;
    }

    private static String checkTranslatorNum(Map<String, String> p) {
        String src = nz(p.get("sourceLang"));
        String tar = nz(p.get("targetLang"));
        int all = matching(src, tar, false).size();
        int free = matching(src, tar, true).size();
        String state = free >= 2 ? "adequate" : all > 0 ? "busy" : "absent";
        return ok(map("resourceState", state, "onlineNum", String.valueOf(all), "freeNum", String.valueOf(free)));
    }

    static String langAbility(Translator t) {
        return String.join(",", t.langs);
    }

    private static String collectTransList(User u, Map<String, String> p) {
        int size = parse(p.get("pageSize"), 10);
        int num = Math.max(1, parse(p.get("pageNum"), 1));
        List<Map.Entry<String, Long>> favs = new ArrayList<>(u.favourites.entrySet());
        favs.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> list = new ArrayList<>();
        for (int i = (num - 1) * size; i < Math.min(favs.size(), num * size); i++) {
            Translator t = Backend.store.translators.get(favs.get(i).getKey());
            if (t == null) {
                continue;
            }
            list.add(map("collectTime", Store.time(favs.get(i).getValue()), "transOnLineStatus",
                    !t.online ? "TR_OFFLINE" : t.flowId == null ? "TR_ONLINE" : "TR_BUSY",
                    "translatorId", t.id, "image", t.image, "nickName", t.nickName, "phone", t.phone, "type", t.type,
                    "langAblity", langAbility(t), "motherLang", t.motherLang));
        }
        return ok(map("list", list, "totalCount", favs.size()));
    }

    private static String collectTranslator(User u, Map<String, String> p) {
        String id = nz(p.get("translatorId"));
        if (!Backend.store.translators.containsKey(id)) {
            return fail("No such translator");
        }
        String type = nz(p.get("type"));
        if ("collect".equalsIgnoreCase(type)) {
            if (!"1".equals(permissions(u).get("favorite"))) {
                return fail("Favourite translators need a VIP package");
            }
            u.favourites.put(id, System.currentTimeMillis());
            return ok(map("code", 4, "msg", "Collected"));
        }
        if ("unCollect".equalsIgnoreCase(type)) {
            if (u.favourites.remove(id) == null) {
                return ok(map("code", 6, "msg", "Not collected"));
            }
            return ok(map("code", 5, "msg", "Removed"));
        }
        return fail("Unknown type " + type);
    }

    private static String addOrUpdateAppUserInfo(User u, Map<String, String> p) {
        for (String k : new String[]{"udid", "deviceModel", "sysVersion", "system", "locale", "appVersion", "appVersionB"}) {
            if (p.get(k) != null) {
                u.deviceInfo.put(k, p.get(k));
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- config

    static boolean zh(String locale) {
        return locale != null && locale.startsWith("zh");
    }

    static List<Object> langList(String locale) {
        List<Object> l = new ArrayList<>();
        for (String[] x : LANGUAGES) {
            l.add(map("langId", x[0], "langName", zh(locale) ? x[2] : x[1]));
        }
        return l;
    }

    static String langName(String id) {
        for (String[] x : LANGUAGES) {
            if (x[0].equals(id)) {
                return x[1];
            }
        }
        return id;
    }

    static List<Object> countryList(String locale) {
        List<Object> l = new ArrayList<>();
        for (String[] x : COUNTRIES) {
            l.add(map("countryCode", x[0], "callingCode", x[1], "countryName", zh(locale) ? x[3] : x[2]));
        }
        return l;
    }

    /** The country of a full number (calling code first), longest code wins. */
    static String countryOfPhone(String phone) {
        String best = "";
        String name = "";
        String digits = nz(phone).replaceAll("^\\+|^00", "");
        if (!digits.matches("[0-9]{5,20}")) {
            return "";
        }
        for (String[] x : COUNTRIES) {
            if (digits.startsWith(x[1]) && x[1].length() > best.length()) {
                best = x[1];
                name = x[2];
            }
        }
        return name;
    }

    private static String appConfig() {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, String> e : Backend.store.config.entrySet()) {
            l.add(map("keyName", e.getKey(), "keyValue", e.getValue(), "remark", ""));
        }
        return ok(map("list", l));
    }

    // ---------------------------------------------------------------- box

    private static String getHdTag(User u, Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        for (String[] x : INDUSTRIES) {
            l.add(map("tagId", x[0], "tagContent", zh(p.get("locale")) ? x[2] : x[1]));
        }
        Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
        return ok(map("list", l, "belong", b == null ? "" : b.tag));
    }

    private static String setHdTag(User u, Map<String, String> p) {
        Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
        if (b == null) {
            return fail("No device is bound");
        }
        if (!"1".equals(permissions(u).get("industrySet"))) {
            return fail("Setting the industry needs a VVIP package");
        }
        String tag = nz(p.get("tag"));
        boolean known = false;
        for (String[] x : INDUSTRIES) {
            known |= x[0].equals(tag);
        }
        if (!known) {
            return fail("No such industry");
        }
        b.tag = tag;
        return ok(null);
    }

    private static String hdInfo(User u) {
        Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
        if (b == null) {
            return fail("No device is bound");
        }
        long online = Math.max(0, System.currentTimeMillis() - b.lastOnline) / 60000;
        return ok(map("onlineTime", online + " min", "imei", b.imei, "sim", b.sim, "manuFacturers", b.manuFacturers,
                "dop", b.dop, "activationTime", Store.date(b.activationTime), "regTime", Store.date(b.regTime),
                "softwareVersion", b.softwareVersion));
    }

    private static String cmdset(User u, Map<String, String> p) {
        Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
        if (b == null) {
            return fail("No device is bound");
        }
        String type = nz(p.get("type"));
        if ("POWEROFF".equals(type)) {
            if ("off".equals(b.status)) {
                return fail("The device is already off");
            }
            b.status = "off";
            Backend.calls.sendStatus(b);
            return ok("The device was told to power off");
        }
        return fail("Unknown command " + type);
    }

    // ---------------------------------------------------------------- packages, permissions, orders

    private static Map<String, Object> pkgBean(Pkg k) {
        String st = Store.status(k);
        String desc;
        switch (st) {
            case "UnUse": desc = "Not used"; break;
            case "InUse": desc = Store.unlimited(k) ? "In use" : "In use, " + (k.minutes - k.used) + " min left"; break;
            case "UseUp": desc = "Used up"; break;
            default: desc = "Expired"; break;
        }
        return map("userPkgId", k.userPkgId, "userPkgName", k.name, "timeServiceDeadlineTime", Store.date(k.deadline),
                "timeServiceTimes", String.valueOf(k.minutes), "pkgStatusDesc", desc,
                "pkgRemainderTimes", String.valueOf(Store.unlimited(k) ? 0 : Math.max(0, k.minutes - k.used)),
                "goodsType", k.goodsType, "pkgStatus", st);
    }

    private static String getUserPkgs(User u, Map<String, String> p) {
        int start = Math.max(0, parse(p.get("start"), 0));
        List<Pkg> all = new ArrayList<>(u.packages);
        Collections.reverse(all);
        List<Object> l = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++) {
            l.add(pkgBean(all.get(i)));
        }
        return ok(map("size", l.size(), "totalCount", all.size(), "list", l));
    }

    private static String getPkgsDetail(User u, Map<String, String> p) {
        Pkg k = null;
        for (Pkg x : u.packages) {
            if (x.userPkgId.equals(p.get("userPkgId"))) {
                k = x;
            }
        }
        if (k == null) {
            return fail("No such package");
        }
        int start = Math.max(0, parse(p.get("start"), 0));
        List<Map<String, String>> all = new ArrayList<>(k.usage);
        Collections.reverse(all);
        List<Object> l = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++) {
            l.add(all.get(i));
        }
        return ok(map("size", l.size(), "totalCount", all.size(), "list", l));
    }

    static final String[] LEVELS = {"", "vip", "vvip", "svip"};

    static int level(String l) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(l)) {
                return i;
            }
        }
        return 0;
    }

    /** What the user may do, from the packages in force and debts. */
    static Map<String, Object> permissions(User u) {
        int lv = 0;
        boolean any = false;
        for (Pkg k : u.packages) {
            if (Store.active(k)) {
                any = true;
                lv = Math.max(lv, level(k.level));
            }
        }
        boolean debt = Backend.store.unpaidDebt(u) != null;
        return map("svip", lv >= 3 ? "1" : "0", "vvip", lv >= 2 ? "1" : "0", "vip", lv >= 1 ? "1" : "0",
                "noArrearage", lv >= 3 ? "1" : "0", "favorite", lv >= 1 ? "1" : "0", "directTr", lv >= 1 ? "1" : "0",
                "industrySelect", lv >= 2 ? "1" : "0", "industrySet", lv >= 2 ? "1" : "0",
                "call", any && !debt ? "1" : "0");
    }

    private static String unPaidOrder(User u) {
        Order o = Backend.store.unpaidDebt(u);
        if (o == null) {
            return ok(map("hasOrder", "0"));
        }
        return ok(map("hasOrder", "1", "unPaidOrder", map("consumeMins", String.valueOf(o.consumeMins),
                "consumeMinsDesc", o.consumeMins + " min over the package", "consumeMoney", String.format("%.2f", o.money),
                "consumeDate", Store.time(o.createTime), "goodsId", o.goodsId, "buyCount", String.valueOf(o.buyCount))));
    }

    /**
     * The client reports a payment: once the payment service confirmed it (debug/confirmPay, a test's own
     * call), the order is settled and what it bought takes effect; otherwise it stays unpaid.
     */
    static String paid(User u, String orderCode, String channel) {
        Order o = Backend.store.orders.get(nz(orderCode));
        if (o == null || !o.userId.equals(u.userId)) {
            return fail("No such order");
        }
        if (!channel.equals(o.channel)) {
            return fail("The order was not paid through this channel");
        }
        if (!"paid".equals(o.status)) {
            if (!o.confirmed) {
                return fail("The payment service has not confirmed a payment of this order");
            }
            settle(u, o);
        }
        return ok(map("orderCode", o.orderCode, "status", o.status));
    }

    static void settle(User u, Order o) {
        o.status = "paid";
        if ("debt".equals(o.kind)) {
            return;
        }
        if (o.debtCode != null) {
            Order d = Backend.store.orders.get(o.debtCode);
            if (d != null) {
                d.status = "paid";
            }
        }
        Goods g = Backend.store.goods.get(o.goodsId);
        if (g != null && !"DebtGoods".equals(g.goodsType)) {
            for (int i = 0; i < o.buyCount; i++) {
                Backend.store.grant(u, g);
            }
        }
    }

    // ---------------------------------------------------------------- records

    /** appcall/callRecord: the user's records on the box SIM asked for ("sim"), of reqFrom app or hw, a page from start. */
    private static String callRecord(User u, Map<String, String> p) {
        String from = p.get("reqFrom") == null ? "app" : p.get("reqFrom");
        int start = Math.max(0, parse(p.get("start"), 0));
        List<Call> all = new ArrayList<>();
        for (Call c : Backend.store.calls.values()) {
            if (c.userId.equals(u.userId) && from.equals(c.origin) && !c.sdk && c.translatorId != null
                    && !"cancelled".equals(c.state) && nz(p.get("sim")).equals(c.sim)) {
                all.add(c);
            }
        }
        Collections.reverse(all);
        List<Object> l = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++) {
            Call c = all.get(i);
            Translator t = Backend.store.translators.get(c.translatorId);
            List<Object> phones = new ArrayList<>();
            for (String[] th : c.thirds) {
                phones.add(map("phoneNum", th[0], "phoneAddress", countryOfPhone(th[0])));
            }
            l.add(map("flowId", c.flowId, "translatorId", c.translatorId, "image", t == null ? "" : t.image,
                    "nickName", t == null ? "" : t.nickName, "sourceLang", c.sourceLang, "targetLang", c.targetLang,
                    "translatorAblity", t == null ? "" : langAbility(t), "onCalling", Calls.live(c) ? "1" : "0",
                    "createTime", Store.time(c.createTime), "phoneList", phones));
        }
        return ok(map("totalCount", String.valueOf(all.size()), "size", String.valueOf(l.size()), "list", l));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
