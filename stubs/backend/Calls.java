package backend;

/*
 * Stand-in for the far side of a call, which cannot be had here: the box (its phone line into the
 * conference), the translators and the third parties, and the maker's call service that drives them.
 * After appcall/call it tells the caller over XMPP, as the "admin" account, what happens to the call it
 * stored, in the tips com.brarilin.te_hw.chat.ChatManager parses (subject "TipsMessage"):
 *   HwReceivedMsg:{TranslatorInfoBean}      a translator took the order
 *   HwStartMsg:{ServiceIMMessageBean}       the conference is up
 *   HwCallSuccessMsg / HwCallFailedlMsg / HwHungUpMsg:{ServiceIMMessageBean}  per party (type hardwear,
 *                                           translator or third, phoneNo)
 *   HwStatusMsg:{battery,status,imei}       the box's state
 * Timing (ms, system properties): te.delay.accept (1000), te.delay.start (1000), te.delay.line (300).
 * A third-party number that is not a dialable number (5 to 20 digits after an optional "+") fails.
 */

import backend.Store.Box;
import backend.Store.Call;
import backend.Store.Order;
import backend.Store.Pkg;
import backend.Store.Translator;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.nz;
import static backend.Backend.ok;

public class Calls {

    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /** One thread sends every message, so they reach the app in the order they were made. */
    final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    final long acceptDelay = Long.parseLong(Backend.setting("te.delay.accept", "1000"));
    final long startDelay = Long.parseLong(Backend.setting("te.delay.start", "1000"));
    final long lineDelay = Long.parseLong(Backend.setting("te.delay.line", "300"));

    static boolean live(Call c) {
        return "calling".equals(c.state) || "accepted".equals(c.state) || "talking".equals(c.state);
    }

    Call activeCallOf(User u) {
        for (Call c : Backend.store.calls.values()) {
            if (c.userId.equals(u.userId) && live(c) && !c.sdk) {
                return c;
            }
        }
        return null;
    }

    private Call newCall(User u, Translator t) {
        Call c = new Call();
        c.flowId = "HW" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + Backend.store.nextId();
        c.userId = u.userId;
        c.createTime = System.currentTimeMillis();
        c.translatorId = t.id;
        t.flowId = c.flowId;
        Backend.store.calls.put(c.flowId, c);
        return c;
    }

    /** appcall/call: serviceType 4 any translator of the two languages, 1 the given translator. */
    String call(User u, Map<String, String> p) {
        Box b = u.imei.isEmpty() ? null : Backend.store.boxes.get(u.imei);
        if (b == null) {
            return fail("Bind a device first");
        }
        Map<String, Object> perm = AppApi.permissions(u);
        if (!"1".equals(perm.get("call"))) {
            return fail(Backend.store.unpaidDebt(u) != null ? "Pay the open order first" : "No package in force");
        }
        if ("off".equals(b.status)) {
            return fail("The device is off");
        }
        if (activeCallOf(u) != null) {
            return ok(map("code", "300001", "flowId", activeCallOf(u).flowId, "msg", "A call is already going on"));
        }
        String serviceType = nz(p.get("serviceType"));
        Translator t = null;
        String src = nz(p.get("sourceLanguageId"));
        String tar = nz(p.get("targetLanguageId"));
        if ("1".equals(serviceType)) {
            if (!"1".equals(perm.get("directTr"))) {
                return fail("Calling a chosen translator needs a VIP package");
            }
            Translator x = Backend.store.translators.get(nz(p.get("translatorId")));
            if (x == null) {
                return fail("No such translator");
            }
            if (x.online && x.flowId == null) {
                t = x;
            }
        } else if ("4".equals(serviceType)) {
            List<Translator> free = AppApi.matching(src, tar, true);
            if (!free.isEmpty()) {
                t = free.get(0);
            }
        } else {
            return fail("Unknown service type " + serviceType);
        }
        if (t == null) {
            return ok(map("code", "300002", "flowId", "", "msg", "No translator is free now"));
        }
        Call c = newCall(u, t);
        c.imei = b.imei;
        c.sim = b.sim;
        c.serviceType = serviceType;
        c.sourceLang = src;
        c.targetLang = tar;
        c.tag = "0".equals(perm.get("industrySelect")) ? "" : nz(p.get("translatorTag"));
        String thirds = nz(p.get("thridPhone"));
        for (String ph : thirds.split(",")) {
            if (!ph.trim().isEmpty()) {
                c.thirds.add(new String[]{ph.trim(), "calling", "CA" + Backend.store.nextId(), ""});
            }
        }
        final String flowId = c.flowId;
        timer.schedule(() -> accept(flowId), acceptDelay, TimeUnit.MILLISECONDS);
        return ok(map("code", "300000", "flowId", c.flowId, "msg", "Waiting for the translator"));
    }

    private void accept(String flowId) {
        synchronized (Backend.store) {
            Call c = Backend.store.calls.get(flowId);
            if (c == null || !"calling".equals(c.state)) {
                return;
            }
            c.state = "accepted";
            Translator t = Backend.store.translators.get(c.translatorId);
            tip(c.userId, "HwReceivedMsg", map("flowId", c.flowId, "userName", t.nickName, "image", t.image,
                    "userid", t.id, "version", "1.3.0"), c.flowId);
            Backend.store.save();
        }
        timer.schedule(() -> start(flowId), startDelay, TimeUnit.MILLISECONDS);
    }

    private void start(String flowId) {
        synchronized (Backend.store) {
            Call c = Backend.store.calls.get(flowId);
            if (c == null || !"accepted".equals(c.state)) {
                return;
            }
            c.state = "talking";
            c.startTime = System.currentTimeMillis();
            Translator t = Backend.store.translators.get(c.translatorId);
            tip(c.userId, "HwStartMsg", party(c, "hardwear", c.sim, c.flowId), c.flowId);
            tip(c.userId, "HwCallSuccessMsg", party(c, "hardwear", c.sim, "CA" + c.imei), c.flowId);
            tip(c.userId, "HwCallSuccessMsg", party(c, "translator", t.phone, "CA" + t.id), c.flowId);
            Backend.store.save();
        }
        for (int i = 0; ; i++) {
            synchronized (Backend.store) {
                Call c = Backend.store.calls.get(flowId);
                if (i >= c.thirds.size()) {
                    break;
                }
                dialThird(c, c.thirds.get(i));
            }
        }
    }

    private static Map<String, Object> party(Call c, String type, String phone, String callSid) {
        return map("flowId", c.flowId, "phoneNo", phone, "type", type, "callSid", callSid, "conferenceSid", "CF" + c.flowId);
    }

    private void dialThird(Call c, String[] third) {
        final String flowId = c.flowId;
        timer.schedule(() -> {
            synchronized (Backend.store) {
                Call cc = Backend.store.calls.get(flowId);
                if (cc == null || !"talking".equals(cc.state) || !"calling".equals(third[1])) {
                    return;
                }
                boolean dialable = third[0].matches("\\+?[0-9]{5,20}");
                third[1] = dialable ? "connected" : "failed";
                third[3] = Store.time(System.currentTimeMillis());
                tip(cc.userId, dialable ? "HwCallSuccessMsg" : "HwCallFailedlMsg", party(cc, "third", third[0], third[2]), flowId);
                Backend.store.save();
            }
        }, lineDelay, TimeUnit.MILLISECONDS);
    }

    /** appcall/dynamicJoinConference: phoneNo (one or several, comma separated), roomName = flowId. */
    String join(User u, Map<String, String> p) {
        Call c = Backend.store.calls.get(nz(p.get("roomName")));
        if (c == null || !c.userId.equals(u.userId)) {
            return fail("No such call");
        }
        if (!"talking".equals(c.state)) {
            return fail("The call is not connected");
        }
        int max = AppApi.parse(Backend.store.config.get("MaxThirdPhones"), 3);
        List<Object> list = new ArrayList<>();
        for (String ph : nz(p.get("phoneNo")).split(",")) {
            ph = ph.trim();
            if (ph.isEmpty()) {
                continue;
            }
            String[] found = null;
            int on = 0;
            for (String[] th : c.thirds) {
                if (th[0].equals(ph)) {
                    found = th;
                }
                if ("calling".equals(th[1]) || "connected".equals(th[1])) {
                    on++;
                }
            }
            if (found != null && ("calling".equals(found[1]) || "connected".equals(found[1]))) {
                list.add(map("callSid", found[2], "joinTime", found[3], "phoneNo", ph, "callFlag", "0"));
                continue;
            }
            if (on >= max) {
                return fail("At most " + max + " more numbers can join");
            }
            if (found == null) {
                found = new String[]{ph, "calling", "CA" + Backend.store.nextId(), ""};
                c.thirds.add(found);
            } else {
                found[1] = "calling";
            }
            found[3] = Store.time(System.currentTimeMillis());
            list.add(map("callSid", found[2], "joinTime", found[3], "phoneNo", ph, "callFlag", "1"));
            dialThird(c, found);
        }
        return ok(map("list", list));
    }

    /** appcall/hungup: before the conference is up the order is cancelled; after, the call ends. */
    String hungup(User u, Map<String, String> p) {
        Call c = Backend.store.calls.get(nz(p.get("flowId")));
        if (c == null || !c.userId.equals(u.userId)) {
            return fail("No such call");
        }
        if (!live(c)) {
            return fail("The call is already over");
        }
        if ("talking".equals(c.state)) {
            end(c);
        } else {
            cancel(c);
        }
        return ok(map("flowId", c.flowId, "state", c.state));
    }

    /** Ends a call that never got connected. */
    private void cancel(Call c) {
        c.state = "cancelled";
        c.endTime = System.currentTimeMillis();
        free(c);
    }

    private void free(Call c) {
        Translator t = Backend.store.translators.get(c.translatorId);
        if (t != null && c.flowId.equals(t.flowId)) {
            t.flowId = null;
        }
    }

    /** Ends a connected call: every line hangs up, the minutes are taken from the packages. */
    void end(Call c) {
        c.state = "ended";
        c.endTime = System.currentTimeMillis();
        free(c);
        if (c.sdk) {
            return;
        }
        for (String[] th : c.thirds) {
            if ("calling".equals(th[1]) || "connected".equals(th[1])) {
                th[1] = "hungup";
                tip(c.userId, "HwHungUpMsg", party(c, "third", th[0], th[2]), c.flowId);
            }
        }
        Translator t = Backend.store.translators.get(c.translatorId);
        tip(c.userId, "HwHungUpMsg", party(c, "translator", t == null ? "" : t.phone, "CA" + c.translatorId), c.flowId);
        tip(c.userId, "HwHungUpMsg", party(c, "hardwear", c.sim, "CA" + c.imei), c.flowId);
        User u = Backend.store.users.get(c.userId);
        if (u != null && c.startTime > 0) {
            consume(u, c, (int) Math.max(1, (c.endTime - c.startTime + 59999) / 60000));
        }
    }

    private void consume(User u, Call c, int minutes) {
        Map<String, String> use = new java.util.LinkedHashMap<>();
        use.put("srLang", c.sourceLang);
        use.put("tarLang", c.targetLang);
        use.put("createTime", Store.time(c.endTime));
        for (Pkg k : u.packages) {
            if (Store.active(k) && Store.unlimited(k)) {
                k.used += minutes;
                use.put("consumeMins", String.valueOf(minutes));
                k.usage.add(use);
                return;
            }
        }
        int left = minutes;
        for (Pkg k : u.packages) {
            if (left > 0 && Store.active(k)) {
                int take = Math.min(left, k.minutes - k.used);
                k.used += take;
                left -= take;
                Map<String, String> part = new java.util.LinkedHashMap<>(use);
                part.put("consumeMins", String.valueOf(take));
                k.usage.add(part);
            }
        }
        if (left > 0 && !"1".equals(AppApi.permissions(u).get("noArrearage"))) {
            Store.Goods g = Backend.store.goods.get("5");
            Order o = Backend.store.unpaidDebt(u);
            if (o == null) {
                o = new Order();
                o.orderCode = "D" + Backend.store.nextId();
                o.userId = u.userId;
                o.kind = "debt";
                o.goodsId = g.goodsId;
                o.buyCount = 0;
                o.createTime = System.currentTimeMillis();
                Backend.store.orders.put(o.orderCode, o);
            }
            o.buyCount += left;
            o.consumeMins += left;
            o.money += left * Double.parseDouble(Backend.store.config.getOrDefault("TimesOutUnitPrice", String.valueOf(g.price)));
        }
    }

    /** The box hangs up (its user presses the button): debug/hangup. */
    String boxHangup(String flowId) {
        Call c = Backend.store.calls.get(nz(flowId));
        if (c == null || !live(c)) {
            return fail("No such live call");
        }
        if ("talking".equals(c.state)) {
            end(c);
        } else {
            cancel(c);
            tip(c.userId, "HwCallFailedlMsg", party(c, "hardwear", c.sim, "CA" + c.imei), c.flowId);
        }
        return ok(map("flowId", c.flowId, "state", c.state));
    }

    /** Tells the box's user its state. */
    void sendStatus(Box b) {
        if (b.userId != null) {
            tip(b.userId, "HwStatusMsg", map("imei", b.imei, "battery", b.battery, "status", b.status), "");
        }
    }

    /** Sends "<tag>:<json>" from admin to the user, in order, off the caller's thread. */
    void tip(String userId, String tag, Object value, String thread) {
        final String body = tag + ":" + Backend.GSON.toJson(value);
        sender.execute(() -> {
            try {
                Backend.accounts.admin().send(userId + "@" + Xmpp.DOMAIN, "TipsMessage", body, thread);
                Backend.log("tip to " + userId + ": " + body);
            } catch (Exception e) {
                Backend.log("cannot send tip to " + userId + ": " + e);
            }
        });
    }

    /** Sends a plain SDK tip from a translator's own account. */
    void sdkTip(String translatorId, String userId, String body, String thread) {
        sender.execute(() -> {
            try {
                Backend.accounts.translator(translatorId).send(userId + "@" + Xmpp.DOMAIN + "/CORE", "TipsMessage", body, thread);
                Backend.log("sdk tip " + translatorId + " -> " + userId + ": " + body);
            } catch (Exception e) {
                Backend.log("cannot send sdk tip to " + userId + ": " + e);
            }
        });
    }

    // ---------------------------------------------------------------- the SDK's own calls

    Call sdkCall(User u, String src, String tar, String translatorId) {
        Translator t = null;
        if (!nz(translatorId).isEmpty()) {
            Translator x = Backend.store.translators.get(translatorId);
            if (x != null && x.online && x.flowId == null) {
                t = x;
            }
        } else {
            List<Translator> free = AppApi.matching(src, tar, true);
            t = free.isEmpty() ? null : free.get(0);
        }
        if (t == null) {
            return null;
        }
        Call c = newCall(u, t);
        c.sdk = true;
        c.sourceLang = src;
        c.targetLang = tar;
        final String flowId = c.flowId;
        timer.schedule(() -> {
            synchronized (Backend.store) {
                Call cc = Backend.store.calls.get(flowId);
                if (cc == null || !"calling".equals(cc.state)) {
                    return;
                }
                cc.state = "accepted";
                Translator tt = Backend.store.translators.get(cc.translatorId);
                sdkTip(tt.id, cc.userId, "TransnerInfoJsonStr:" + Backend.GSON.toJson(map("userid", tt.id,
                        "userName", tt.nickName, "image", tt.image, "version", "1.3.0")), flowId);
            }
        }, acceptDelay, TimeUnit.MILLISECONDS);
        return c;
    }

    /** Box-side call (reqFrom "hw" records): debug/boxCall. */
    String boxCall(String imei, String src, String tar) {
        Box b = Backend.store.boxes.get(nz(imei));
        if (b == null || b.userId == null) {
            return fail("No bound device " + imei);
        }
        User u = Backend.store.users.get(b.userId);
        List<Translator> free = AppApi.matching(nz(src), nz(tar), true);
        if (free.isEmpty()) {
            return fail("No translator is free now");
        }
        Call c = newCall(u, free.get(0));
        c.origin = "hw";
        c.imei = b.imei;
        c.sim = b.sim;
        c.sourceLang = src;
        c.targetLang = tar;
        c.state = "talking";
        c.startTime = System.currentTimeMillis();
        return ok(map("flowId", c.flowId));
    }
}
