package backend;

/*
 * Stand-in for the translation SDK's service (what com.te.iol8.telibrary.telibrary.ApiHttpClient posts to
 * te.server + "/sdk/" + path, the paths JniUtils gives), and for the public IP lookup the SDK asks
 * (te.server + "/ip/getIpInfo.php?ip="). Works from the state in Store; XMPP accounts on prosody are
 * made for the ids it hands out (user and password = the id).
 */

import backend.Store.Call;
import backend.Store.Translator;
import backend.Store.User;
import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.nz;
import static backend.Backend.ok;

public class SdkApi {

    static String handle(String path, Map<String, String> p, HttpExchange ex) {
        return Backend.store.apply(() -> route(path, p, ex));
    }

    private static String route(String path, Map<String, String> p, HttpExchange ex) {
        switch (path) {
            case "ping":
                return ok(map("time", String.valueOf(System.currentTimeMillis())));
            case "conversation/init": {
                User u = Backend.store.users.get(nz(p.get("clientId")));
                if (u == null) {
                    return fail("Unknown client " + p.get("clientId"));
                }
                if (!Backend.accounts.ensure(u.userId, u.userId)) {
                    return fail("The IM account cannot be made");
                }
                String s = Backend.server;
                return ok(map("ip", ex.getRemoteAddress().getAddress().getHostAddress(),
                        "utcTimestamp", String.valueOf(System.currentTimeMillis()), "userId", u.userId,
                        "token", Uploads.issueToken(), "qiNiuToken", Uploads.issueToken(),
                        "qiNiuUploadImageUrl", s + "/qiniu", "qiNiuBaseUrl", s + "/files/",
                        "xmppHost", Xmpp.HOST, "xmppPort", String.valueOf(Xmpp.PORT), "xmppDomain", Xmpp.DOMAIN));
            }
            case "conversation/login": {
                User u = Backend.store.userByPhone(nz(p.get("loginName")));
                if (u == null || !u.password.equalsIgnoreCase(nz(p.get("password")))) {
                    return fail("Wrong login name or password");
                }
                return ok(map("userId", u.userId));
            }
            case "conversation/languageList":
                return ok(map("list", AppApi.langList(p.get("locale"))));
            case "conversation/call": {
                User u = Backend.store.users.get(nz(p.get("userId")));
                if (u == null) {
                    return fail("Unknown user");
                }
                Call c = Backend.calls.sdkCall(u, nz(p.get("sourceLanguageId")), nz(p.get("targetLanguageId")), p.get("translatorId"));
                if (c == null) {
                    return ok(map("code", "300002", "flowId", "", "linkType", "ChatWithAgora", "msg", "No translator is free now"));
                }
                return ok(map("code", "300000", "flowId", c.flowId, "linkType", "ChatWithAgora",
                        "agoraAPPKey", "local", "agoraJoinChannelByKey", c.flowId));
            }
            case "conversation/getTranslatorByFlowId": {
                Call c = Backend.store.calls.get(nz(p.get("flowId")));
                if (c == null) {
                    return fail("No such flow");
                }
                Translator t = "calling".equals(c.state) ? null : Backend.store.translators.get(c.translatorId);
                return ok(map("translatorId", t == null ? "" : t.id, "translatorName", t == null ? "" : t.nickName,
                        "translatorIcon", t == null ? "" : t.image, "version", "1.3.0"));
            }
            case "conversation/start": {
                Call c = Backend.store.calls.get(nz(p.get("flowId")));
                if (c == null || !Calls.live(c)) {
                    return fail("No such live flow");
                }
                c.state = "talking";
                c.startTime = System.currentTimeMillis();
                return ok(null);
            }
            case "conversation/hangCall":
            case "conversation/cancelCall": {
                Call c = Backend.store.calls.get(nz(p.get("flowId")));
                if (c == null) {
                    return fail("No such flow");
                }
                if (Calls.live(c)) {
                    if ("talking".equals(c.state)) {
                        Backend.calls.end(c);
                    } else {
                        c.state = "cancelled";
                        c.endTime = System.currentTimeMillis();
                        Translator t = Backend.store.translators.get(c.translatorId);
                        if (t != null && c.flowId.equals(t.flowId)) {
                            t.flowId = null;
                        }
                    }
                }
                return ok(map("translatorId", c.translatorId == null ? "" : c.translatorId, "state", c.state));
            }
            case "conversation/switchCallMode": {
                Call c = Backend.store.calls.get(nz(p.get("flowId")));
                return c == null ? fail("No such flow") : ok(map("conversationMode", nz(p.get("conversationMode"))));
            }
            case "conversation/rejectCall":
                return ok(null);
            case "conversation/translatorState": {
                Translator t = Backend.store.translators.get(nz(p.get("userId")));
                if (t != null) {
                    t.online = !"0".equals(p.get("status"));
                }
                return ok(null);
            }
            case "conversation/uploadException": {
                Map<String, String> e = new LinkedHashMap<>();
                for (String k : new String[]{"expTitle", "expContent", "flowId", "appName", "userId"}) {
                    e.put(k, nz(p.get(k)));
                }
                e.put("time", Store.time(System.currentTimeMillis()));
                Backend.store.exceptions.add(e);
                return ok(null);
            }
            default:
                return fail("No such SDK path: " + path);
        }
    }

    /** The country of an address: loopback and private addresses are this machine's country (te.country, CN). */
    static String ipInfo(String ip) {
        ip = nz(ip);
        String country = Backend.setting("te.country", "CN");
        boolean local = ip.isEmpty() || ip.startsWith("127.") || ip.startsWith("10.") || ip.startsWith("192.168.")
                || ip.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*") || ip.equals("::1") || ip.startsWith("0:0:0:0:0:0:0:1");
        if (!local) {
            return Backend.GSON.toJson(map("code", 1, "data", "unknown address " + ip));
        }
        return Backend.GSON.toJson(map("code", 0, "data", map("ip", ip, "country_id", country)));
    }
}
