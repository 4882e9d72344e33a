package backend;

/*
 * The state of the backend stand-in (stands in for the app maker's database): users, SMS codes, boxes,
 * translators, goods and the packages bought from them, orders, calls and their records, favourites,
 * feedback, upload tokens. Kept in memory; with -Dte.state=<file> also saved to and read from a JSON file.
 * Every handler works on it while holding its lock (synchronized (Backend.store)).
 */

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        String userId, phone, password, avatar = "", imei = "";
        long regTime;
        Map<String, String> deviceInfo = new LinkedHashMap<>();
        Map<String, Long> favourites = new LinkedHashMap<>();
        List<Pkg> packages = new ArrayList<>();
    }

    public static class Code {
        String phone, scene, code;
        long time;
    }

    public static class Box {
        String imei, sim, battery = "100", status = "on", signal = "4", dop, manuFacturers = "TE Devices",
                softwareVersion = "1.0.3", tag = "", userId;
        long regTime, activationTime, lastOnline;
    }

    public static class Translator {
        String id, nickName, image = "", phone, motherLang, type = "FullTime";
        List<String> langs = new ArrayList<>();
        boolean online = true;
        String flowId;  // the call it is in, null when free
    }

    public static class Goods {
        String goodsId, name, goodsType, level;
        int minutes, days;
        double price;
        boolean forSale;
    }

    public static class Pkg {
        String userPkgId, goodsId, name, goodsType, level;
        int minutes, used;
        long buyTime, deadline;
        List<Map<String, String>> usage = new ArrayList<>();
    }

    public static class Order {
        String orderCode, userId, goodsId, channel, status = "unpaid", kind = "buy", debtCode;
        int buyCount = 1;
        double money;
        long createTime;
        // set by the payment service's confirmation alone (debug/confirmPay)
        boolean confirmed;
        // debt orders
        int consumeMins;
    }

    public static class Call {
        String flowId, userId, imei, sim, translatorId, sourceLang = "", targetLang = "", tag = "", origin = "app",
                state = "calling", serviceType;
        List<String[]> thirds = new ArrayList<>();  // phone, state (calling/connected/failed/hungup), callSid, joinTime
        long createTime, startTime, endTime;
        boolean sdk;
    }

    Map<String, User> users = new LinkedHashMap<>();
    Map<String, Code> codes = new LinkedHashMap<>();  // phone + "|" + scene
    Map<String, Code> lastCode = new LinkedHashMap<>();  // phone
    Map<String, Box> boxes = new LinkedHashMap<>();
    Map<String, Translator> translators = new LinkedHashMap<>();
    Map<String, Goods> goods = new LinkedHashMap<>();
    Map<String, Order> orders = new LinkedHashMap<>();
    Map<String, Call> calls = new LinkedHashMap<>();
    List<Map<String, String>> feedback = new ArrayList<>();
    List<Map<String, String>> exceptions = new ArrayList<>();
    Map<String, Long> uploadTokens = new LinkedHashMap<>();
    Map<String, String> config = new LinkedHashMap<>();
    long seq = 10000;

    transient String file;

    static Store load(String file) {
        Store s = null;
        if (file != null && new File(file).isFile()) {
            try {
                s = Backend.GSON.fromJson(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8), Store.class);
            } catch (Exception e) {
                Backend.log("state file unreadable, starting fresh: " + e);
            }
        }
        if (s == null) {
            s = new Store();
            s.seed();
        }
        s.file = file;
        return s;
    }

    /** Runs a request's work under the store's lock and saves what it changed. */
    synchronized String apply(java.util.function.Supplier<String> work) {
        String r = work.get();
        save();
        return r;
    }

    synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            File f = new File(file);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Files.write(f.toPath(), Backend.GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Backend.log("cannot save state: " + e);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    /** Boxes, translators, goods and settings the service starts with. */
    void seed() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 5; i++) {
            Box b = new Box();
            b.imei = "86500000000000" + i;
            b.sim = "1380000000" + i;
            b.dop = "2017-03-0" + i;
            b.regTime = now;
            b.activationTime = now;
            b.lastOnline = now;
            boxes.put(b.imei, b);
        }
        translator("9001", "Li Na", "13900000001", "1", "1", "2");
        translator("9002", "John Smith", "13900000002", "2", "2", "1");
        translator("9003", "Sato Yuki", "13900000003", "3", "3", "1", "2");
        translator("9004", "Kim Min", "13900000004", "4", "4", "1");
        translator("9005", "Marie Dubois", "13900000005", "5", "5", "1", "2");
        translator("9006", "Hans Mueller", "13900000006", "6", "6", "2");
        goods("1", "Trial package", "TimesGoods", "", 30, 30, 0, false);
        goods("2", "100 minutes", "TimesGoods", "vip", 100, 180, 99, true);
        goods("3", "Half year", "HalfYearGoods", "vvip", 0, 183, 999, true);
        goods("4", "Full year", "AllYearGoods", "svip", 0, 365, 1799, true);
        goods("5", "Minutes over the package", "DebtGoods", "", 1, 0, 1.5, false);
        config.put("TimesOutUnitPrice", "1.5");
        config.put("ServicePhone", "4000000000");
        config.put("MaxThirdPhones", "3");
    }

    private void translator(String id, String name, String phone, String mother, String... langs) {
        Translator t = new Translator();
        t.id = id;
        t.nickName = name;
        t.phone = phone;
        t.motherLang = mother;
        t.image = "";
        for (String l : langs) {
            t.langs.add(l);
        }
        translators.put(id, t);
    }

    private void goods(String id, String name, String type, String level, int minutes, int days, double price, boolean forSale) {
        Goods g = new Goods();
        g.goodsId = id;
        g.name = name;
        g.goodsType = type;
        g.level = level;
        g.minutes = minutes;
        g.days = days;
        g.price = price;
        g.forSale = forSale;
        goods.put(id, g);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Gives a user a package of the goods; unlimited goods have minutes 0. */
    Pkg grant(User u, Goods g) {
        Pkg p = new Pkg();
        p.userPkgId = nextId();
        p.goodsId = g.goodsId;
        p.name = g.name;
        p.goodsType = g.goodsType;
        p.level = g.level;
        p.minutes = g.minutes;
        p.buyTime = System.currentTimeMillis();
        p.deadline = p.buyTime + g.days * 24L * 3600 * 1000;
        u.packages.add(p);
        return p;
    }

    static boolean unlimited(Pkg p) {
        return "HalfYearGoods".equals(p.goodsType) || "AllYearGoods".equals(p.goodsType);
    }

    /** UnUse, InUse, UseUp or Expired. */
    static String status(Pkg p) {
        if (System.currentTimeMillis() > p.deadline) {
            return "Expired";
        }
        if (unlimited(p)) {
            return p.used > 0 ? "InUse" : "UnUse";
        }
        if (p.used >= p.minutes) {
            return "UseUp";
        }
        return p.used > 0 ? "InUse" : "UnUse";
    }

    static boolean active(Pkg p) {
        String s = status(p);
        return "InUse".equals(s) || "UnUse".equals(s);
    }

    Order unpaidDebt(User u) {
        for (Order o : orders.values()) {
            if (o.userId.equals(u.userId) && "debt".equals(o.kind) && "unpaid".equals(o.status)) {
                return o;
            }
        }
        return null;
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
