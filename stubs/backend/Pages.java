package backend;

/*
 * Stand-in for the maker's web pages the app shows in CommonWebViewActivity (te.server + "/static/..."):
 * the package shop, the open-order payment, the VIP privileges and the box's instructions; and the
 * shop's order service (te.server + "/pay/createOrder") that makes the order a page hands to the app's
 * JavaScript bridge "adf" (adf.wxPay(json) with orderCode, appid, partnerid, prepayid, noncestr,
 * timestamp, attach, sign, endURL; adf.aliPay(json) with orderId, payInfo, endURL). Orders start unpaid;
 * the app's wxPay/paySuccess or alipay/callbackFromClient settles one once the payment service confirmed it.
 */

import backend.Store.Goods;
import backend.Store.Order;
import backend.Store.User;

import java.util.Map;

import static backend.Backend.map;
import static backend.Backend.nz;

public class Pages {

    static String page(String rel, Map<String, String> p) {
        synchronized (Backend.store) {
            switch (rel) {
                case "static/model/hw_package/package.html": return shop(p, false);
                case "static/model/hw_package/pay.html": return shop(p, true);
                case "static/model/hw_package/privilege.html": return privilege(p);
                case "static/model/hw_package/payResult.html": return payResult(p);
                case "static/model/instructions/instructions.html": return instructions();
                default: return null;
            }
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    /** The script the buttons use: asks /pay/createOrder, hands the answer to the bridge. */
    private static String script(String userId) {
        return "<script>function buy(goodsId, channel, debt){"
                + "var x=new XMLHttpRequest();x.open('GET','/pay/createOrder?userId=" + esc(userId)
                + "&goodsId='+goodsId+'&channel='+channel+'&debt='+debt,false);x.send();"
                + "var r=x.responseText;if(JSON.parse(r).error){alert(JSON.parse(r).error);return;}"
                + "if(channel=='wx'){adf.wxPay(r);}else{adf.aliPay(r);}}</script>";
    }

    private static String shop(Map<String, String> p, boolean debtOnly) {
        User u = Backend.store.users.get(nz(p.get("userId")));
        if (u == null) {
            return html("Packages", "<p>Please log in first.</p><button onclick='adf.gotoLogin()'>Log in</button>");
        }
        StringBuilder b = new StringBuilder(script(u.userId));
        Order debt = Backend.store.unpaidDebt(u);
        boolean withDebt = debt != null && (debtOnly || "1".equals(p.get("isDebt")));
        if (debt != null) {
            b.append("<p id='debt'>Open order: ").append(debt.consumeMins).append(" min over the package, ")
                    .append(String.format("%.2f", debt.money)).append("</p>");
        }
        if (debtOnly) {
            if (debt == null) {
                b.append("<p>Nothing to pay.</p>");
            } else {
                b.append("<button id='wx-debt' onclick=\"buy('5','wx',1)\">WeChat Pay</button> ")
                        .append("<button id='ali-debt' onclick=\"buy('5','ali',1)\">Alipay</button>");
            }
            return html("Pay the open order", b.toString());
        }
        b.append("<ul>");
        for (Goods g : Backend.store.goods.values()) {
            if (!g.forSale) {
                continue;
            }
            String d = withDebt ? "1" : "0";
            b.append("<li id='goods-").append(g.goodsId).append("'>").append(esc(g.name)).append(" - ")
                    .append(g.minutes > 0 ? g.minutes + " min, " : "unlimited, ").append(g.days).append(" days, ")
                    .append(String.format("%.2f", g.price))
                    .append(" <button onclick=\"buy('").append(g.goodsId).append("','wx',").append(d).append(")\">WeChat Pay</button>")
                    .append(" <button onclick=\"buy('").append(g.goodsId).append("','ali',").append(d).append(")\">Alipay</button></li>");
        }
        b.append("</ul>");
        return html("Packages", b.toString());
    }

    private static String privilege(Map<String, String> p) {
        User u = Backend.store.users.get(nz(p.get("userId")));
        StringBuilder b = new StringBuilder("<ul><li>VIP: favourite translators, calling a chosen translator</li>"
                + "<li>VVIP: and choosing and setting the industry</li><li>SVIP: and no open orders for extra minutes</li></ul>");
        if (u != null) {
            b.append("<h3>Yours</h3><ul>");
            for (Map.Entry<String, Object> e : AppApi.permissions(u).entrySet()) {
                b.append("<li>").append(esc(e.getKey())).append(": ").append("1".equals(e.getValue()) ? "yes" : "no").append("</li>");
            }
            b.append("</ul>");
        }
        b.append("<button onclick=\"location.href='package.html?userId=").append(esc(p.get("userId")))
                .append("'\">Buy a package</button>");
        return html("Privileges", b.toString());
    }

    private static String payResult(Map<String, String> p) {
        Order o = Backend.store.orders.get(nz(p.get("orderCode")));
        String state = o == null ? "unknown order" : o.status;
        return html("Payment", "<p id='result'>Client result: " + esc(p.get("result")) + "</p><p id='state'>Order "
                + esc(p.get("orderCode")) + ": " + esc(state) + "</p><button onclick='adf.finishCurrentActivity()'>Done</button>");
    }

    private static String instructions() {
        return html("Instructions", "<ol><li>Bind the box: scan or type the IMEI on its back.</li>"
                + "<li>Face to face: choose the two languages and call; the translator speaks through the box.</li>"
                + "<li>Phone conference: add up to three more numbers; everyone hears the translator.</li>"
                + "<li>Calls use the minutes of your package; buy more in Packages.</li></ol>"
                + "<button onclick='adf.finishCurrentActivity()'>Close</button>");
    }

    /** pay/createOrder?userId=&goodsId=&channel=wx|ali&debt=0|1: the JSON the bridge takes. */
    static String pay(String rel, Map<String, String> p) {
        synchronized (Backend.store) {
            if (!"createOrder".equals(rel)) {
                return Backend.GSON.toJson(map("error", "no such path"));
            }
            User u = Backend.store.users.get(nz(p.get("userId")));
            Goods g = Backend.store.goods.get(nz(p.get("goodsId")));
            String channel = nz(p.get("channel"));
            if (u == null || g == null || !(channel.equals("wx") || channel.equals("ali"))) {
                return Backend.GSON.toJson(map("error", "bad order"));
            }
            Order debt = Backend.store.unpaidDebt(u);
            boolean payDebt = "1".equals(p.get("debt")) || "DebtGoods".equals(g.goodsType);
            if (!g.forSale && !("DebtGoods".equals(g.goodsType) && debt != null)) {
                return Backend.GSON.toJson(map("error", "not for sale"));
            }
            Order o = new Order();
            o.orderCode = "O" + Backend.store.nextId();
            o.userId = u.userId;
            o.goodsId = g.goodsId;
            o.channel = channel;
            o.createTime = System.currentTimeMillis();
            o.money = "DebtGoods".equals(g.goodsType) ? 0 : g.price;
            if (payDebt && debt != null) {
                o.debtCode = debt.orderCode;
                o.money += debt.money;
            }
            Backend.store.orders.put(o.orderCode, o);
            Backend.store.save();
            String endURL = Backend.server + "/static/model/hw_package/payResult.html?orderCode=" + o.orderCode;
            if (channel.equals("wx")) {
                String nonce = Long.toHexString(AppApi.RANDOM.nextLong());
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                String prepay = "wx" + o.orderCode;
                // The sign is the upper-case MD5 of these five fields alone, whereas WeChat Pay's
                // own app-payment signature appends the merchant API key as "&key=" before
                // hashing.
                String sign = AppApi.md5("appid=te-wx&noncestr=" + nonce + "&partnerid=te-partner&prepayid=" + prepay
                        + "&timestamp=" + ts).toUpperCase();
                return Backend.GSON.toJson(map("orderCode", o.orderCode, "appid", "te-wx", "partnerid", "te-partner",
                        "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "attach", "Sign=WXPay", "sign", sign,
                        "money", String.format("%.2f", o.money), "endURL", endURL));
            }
            // Alipay's app-payment order string carries fields such as method, charset, sign_type
            // and biz_content and is signed with RSA or RSA2; this one holds only a few fields and
            // takes an MD5 of them as its sign.
            String payInfo = "app_id=te-ali&out_trade_no=" + o.orderCode + "&total_amount=" + String.format("%.2f", o.money)
                    + "&subject=" + g.name.replace(' ', '+');
            return Backend.GSON.toJson(map("orderId", o.orderCode, "payInfo", payInfo + "&sign=" + AppApi.md5(payInfo),
                    "money", String.format("%.2f", o.money), "endURL", endURL));
        }
    }
}
