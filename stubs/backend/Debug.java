package backend;

/*
 * Part of the backend stand-in: endpoints for tests only (te.server + "/debug/..."), never called by the
 * app. They read what an SMS or the box would show a person, and act as the box or the service staff.
 *   lastCode?phone=             the last SMS code sent to the phone {phone, scene, code}
 *   addBox?imei=&sim=           makes a new box (a factory would)
 *   boxStatus?imei=&battery=&status=on|off   the box reports its state; its user is told (HwStatusMsg)
 *   hangup?flowId=              the box hangs up the call
 *   boxCall?imei=&sourceLang=&targetLang=    a call placed from the box itself (a "hw" record)
 *   translator?id=&online=0|1   a translator goes on or off line
 *   confirmPay?orderCode=       the payment service confirms that the order was paid (WeChat or Alipay would)
 *   user?phone=                 the user's id, box and packages
 *   dropPackages?phone=         the user has no package any more (not even the trial)
 *   state                       the whole state
 */

import backend.Store.Box;
import backend.Store.Code;
import backend.Store.Translator;
import backend.Store.User;

import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.nz;
import static backend.Backend.ok;

public class Debug {

    static String handle(String path, Map<String, String> p) {
        return Backend.store.apply(() -> route(path, p));
    }

    private static String route(String path, Map<String, String> p) {
        switch (path) {
            case "lastCode": {
                Code c = Backend.store.lastCode.get(nz(p.get("phone")));
                return c == null ? fail("No code was sent to " + p.get("phone"))
                        : ok(map("phone", c.phone, "scene", c.scene, "code", c.code));
            }
            case "addBox": {
                String imei = nz(p.get("imei"));
                if (imei.isEmpty() || Backend.store.boxes.containsKey(imei)) {
                    return fail("Empty or existing IMEI");
                }
                Box b = new Box();
                b.imei = imei;
                b.sim = p.get("sim") == null ? "139" + imei.substring(Math.max(0, imei.length() - 8)) : p.get("sim");
                b.dop = Store.date(System.currentTimeMillis());
                b.regTime = b.activationTime = b.lastOnline = System.currentTimeMillis();
                Backend.store.boxes.put(imei, b);
                return ok(map("imei", b.imei, "sim", b.sim));
            }
            case "boxStatus": {
                Box b = Backend.store.boxes.get(nz(p.get("imei")));
                if (b == null) {
                    return fail("No such box");
                }
                if (p.get("battery") != null) {
                    b.battery = p.get("battery");
                }
                if (p.get("status") != null) {
                    b.status = p.get("status");
                }
                b.lastOnline = System.currentTimeMillis();
                Backend.calls.sendStatus(b);
                return ok(map("imei", b.imei, "battery", b.battery, "status", b.status, "userId", nz(b.userId)));
            }
            case "hangup":
                return Backend.calls.boxHangup(p.get("flowId"));
            case "boxCall":
                return Backend.calls.boxCall(p.get("imei"), p.get("sourceLang"), p.get("targetLang"));
            case "translator": {
                Translator t = Backend.store.translators.get(nz(p.get("id")));
                if (t == null) {
                    return fail("No such translator");
                }
                t.online = !"0".equals(p.get("online"));
                return ok(map("id", t.id, "online", t.online));
            }
            case "confirmPay": {
                Store.Order o = Backend.store.orders.get(nz(p.get("orderCode")));
                if (o == null) {
                    return fail("No such order");
                }
                o.confirmed = true;
                return ok(map("orderCode", o.orderCode));
            }
            case "user": {
                User u = Backend.store.userByPhone(nz(p.get("phone")));
                return u == null ? fail("No such user") : ok(u);
            }
            case "dropPackages": {
                User u = Backend.store.userByPhone(nz(p.get("phone")));
                if (u == null) {
                    return fail("No such user");
                }
                u.packages.clear();
                return ok(map("phone", u.phone));
            }
            case "state":
                return ok(Backend.store);
            default:
                return fail("No such debug path " + path);
        }
    }
}
