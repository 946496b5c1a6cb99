package standin.server;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in game server, payment routes: the channel list (/kkpaylists), orders (/pay) and the
 * stand-in's pay page (/conversion), which pays an order from the account's balance. Orders are
 * kept in memory per server.
 */
public final class PayRoutes {
    /** Channel code (also the order's mode) and its name. */
    private static final String[][] CHANNELS = {
            {"webview", "Ví điện tử"}, {"browser", "Thẻ ngân hàng"}, {"zfypay", "ZfyPay"},
            {"alipay", "Alipay"}, {"miniprogram", "Mini Program"}, {"heepay", "Heepay"},
            {"yxpay", "YxPay"}, {"custom", "Số dư tài khoản"}};

    private static final class Order {
        String id, userid, pay, changeid, gameOrder, token;
        long money;
        boolean paid;

        Map<String, Object> toMap() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", id);
            m.put("order", gameOrder);
            m.put("changeid", changeid);
            m.put("pay", pay);
            m.put("money", money);
            m.put("status", paid ? "paid" : "unpaid");
            return m;
        }
    }

    private PayRoutes() {
    }

    public static void register(GameServer server) {
        Map<String, Order> orders = new ConcurrentHashMap<>();
        AtomicLong ids = new AtomicLong(1000);

        server.route("/kkpaylists", call -> {
            call.user();
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] c : CHANNELS) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("payImg", "");
                item.put("payName", c[1]);
                item.put("payTypeName", c[0]);
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });

        server.route("/pay", call -> {
            GameServer.Account acc = call.user();
            String pay = call.param("pay");
            boolean known = false;
            for (String[] c : CHANNELS) known |= c[0].equals(pay);
            if (!known) throw new GameServer.Fail(404, "Kênh thanh toán không tồn tại");
            Order o = newOrder(call, acc, pay, orders, ids);
            boolean page = "webview".equals(pay) || "browser".equals(pay) || "custom".equals(pay);
            Map<String, Object> data = o.toMap();
            data.put("mode", pay);
            data.put("url", page ? pageUrl(server, o) : "");
            data.put("referer", "webview".equals(pay) ? server.baseUrl() + "/" : "");
            return data;
        });

        // The pay page, opened with order_id (webview, browser) or with the order's fields (custom
        // mode). confirm=1 pays it from the balance and goes on to the url carrying the result.
        server.route("/conversion", call -> {
            GameServer.Account acc = call.user();
            String id = call.param("order_id");
            Order o;
            if (id.isEmpty()) {
                o = newOrder(call, acc, "custom", orders, ids);
            } else {
                o = orders.get(id);
                if (o == null || !o.userid.equals(acc.userid)) {
                    throw new GameServer.Fail(404, "Không tìm thấy đơn hàng");
                }
            }
            String page = pageUrl(server, o);
            String body;
            if ("1".equals(call.param("confirm"))) {
                synchronized (acc) {
                    BigDecimal balance = new BigDecimal(acc.balance);
                    if (!o.paid && balance.compareTo(BigDecimal.valueOf(o.money)) >= 0) {
                        acc.balance = balance.subtract(BigDecimal.valueOf(o.money)).toPlainString();
                        o.paid = true;
                    }
                }
                String result = page + "&PayWebViewResult=" + o.paid;
                body = "<p>" + (o.paid ? "Đã thanh toán" : "Số dư không đủ") + "</p><a id=\"result\" href=\""
                        + result + "\">OK</a><script>location.href=document.getElementById('result').href</script>";
            } else {
                body = "<p>Đơn " + o.id + ": " + o.money + " VND</p><p>Số dư: " + acc.balance + " VND</p>"
                        + (o.paid ? "<p>Đã thanh toán</p>" : "<a href=\"" + page + "&confirm=1\">Thanh toán</a>");
            }
            return new GameServer.Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>Thanh toán</title></head><body>" + body.replace("&", "&amp;")
                    + "</body></html>");
        });
    }

    private static Order newOrder(GameServer.Call call, GameServer.Account acc, String pay,
                                  Map<String, Order> orders, AtomicLong ids) throws GameServer.Fail {
        Order o = new Order();
        o.changeid = call.param("changeid");
        o.gameOrder = call.param("order");
        String money = call.param("money");
        if (o.changeid.isEmpty() || o.gameOrder.isEmpty() || money.isEmpty()) {
            throw new GameServer.Fail(422, "Thông tin đơn hàng chưa đầy đủ");
        }
        try {
            o.money = new BigDecimal(money.trim()).longValueExact();
        } catch (RuntimeException e) {
            throw new GameServer.Fail(422, "Số tiền không hợp lệ");
        }
        if (o.money <= 0) throw new GameServer.Fail(422, "Số tiền không hợp lệ");
        o.id = "P" + ids.incrementAndGet();
        o.userid = acc.userid;
        o.pay = pay;
        o.token = call.param("token");
        orders.put(o.id, o);
        return o;
    }

    private static String pageUrl(GameServer server, Order o) {
        return server.baseUrl() + "/conversion?order_id=" + o.id + "&token="
                + URLEncoder.encode(o.token, StandardCharsets.UTF_8);
    }

}
