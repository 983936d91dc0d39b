/*
 * Part of the stand-in game server (see GameServer): the shop and the pay calls (orders only; paying itself is the billing stand-in's).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Each pay call of the recharge dialog creates one order from its body ({user_id, list_id,
 * type, is_first, voucher_id}, some with channel / payway) and answers it in the form of that
 * channel: a mini-program page, a signed WeChat Pay order, an Alipay order string, a UnionPay tn
 * or a pay page. An order is refused for an unknown package, a package bought as often as its
 * limit allows, a voucher that is not the user's, used, or not allowed for the money, and a new
 * user without real name while the server asks for it. Nothing is paid here: {@link #paid} is
 * what the pay channel's notice would do (coins credited, voucher used, package counted).
 * The charter (包机) packages of getRecharge_BaojiList are {@link #charters}; one paid while seated
 * charters that machine for {@link #charterMinutes} (RoomPart tells its start and end). The in-room recharge
 * dialog orders through /pay/aliPay and /pay/wxPay.
 */
public class ShopPart implements GameServer.Part {

    static final List<String> PAY_METHODS = Arrays.asList("kqPay", "hftxPay", "wechatPay", "alipay", "unionpay",
            "ybPay", "yinShengPay", "yinShengDaTuPay", "yinShengYuMoPay", "wechatMiniPay", "fuYouPay",
            "newWechatPay", "newYuMoWechatPay");

    public static class Order {
        public String id;
        public GameServer.User user;
        public GameServer.RechargeItem item;
        /** the pay call that made it, with its channel if any (e.g. "ybPay WECHAT") */
        public String method;
        public GameServer.Voucher voucher;
        public boolean first;
        /** coins the order gives once paid */
        public int coins;
        public boolean paid;
    }

    /** WeChat app id and merchant of the signed WeChat Pay orders */
    public String wechatAppId = "wx0000000000000000";
    public String wechatPartnerId = "1900000001";
    /** the mini program that pays (kq, hftx, yb, yinSheng, wechatMini) */
    public String miniProgramId = "gh_000000000001";
    public final List<GameServer.RechargeItem> charters = new ArrayList<>();
    /** how long a charter lasts */
    public int charterMinutes = 60;
    public final List<Order> orders = new ArrayList<>();

    public ShopPart() {
        charters.add(new GameServer.RechargeItem("101", "任玩包机", "398", 4000, 0, 0));
    }

    /** This part of the given server. */
    public static ShopPart of(GameServer server) {
        for (GameServer.Part part : server.parts) {
            if (part instanceof ShopPart) return (ShopPart) part;
        }
        return null;
    }

    /** The pay channel's notice that the order is paid. */
    public synchronized void paid(Order order) {
        order.paid = true;
        order.user.coins += order.coins;
        Integer bought = order.user.bought.get(order.item.id);
        order.user.bought.put(order.item.id, bought == null ? 1 : bought + 1);
        if (order.voucher != null) {
            order.voucher.useStatus = "1";
        }
        // a charter paid while seated charters that machine for charterMinutes
        if (charters.contains(order.item) && order.user.gameMachineId != null) {
            order.user.charterMachineId = order.user.gameMachineId;
            order.user.charterEnd = System.currentTimeMillis() + charterMinutes * 60_000L;
            order.user.charterTold = false;
        }
    }

    public synchronized Order lastOrder() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        if (path.equals("/pay/aliPay") || path.equals("/pay/wxPay")) {
            return roomPay(server, path, query);
        }
        if (!path.startsWith(GameServer.PATH)) {
            return null;
        }
        String method = path.substring(GameServer.PATH.length());
        if (!PAY_METHODS.contains(method) && !method.equals("getRecharge_BaojiList")) {
            return null;
        }
        GameServer.User user = server.tokenUser(token);
        if (user == null) {
            return GameServer.fail("401", "登录超时，请重新登录");
        }
        JsonObject body = GameServer.parseBody(raw);
        if (method.equals("getRecharge_BaojiList")) {
            return charterList(user);
        }
        String channel = str(body, "channel");
        Object order = order(server, user, body, method + (channel.isEmpty() ? "" : " " + channel));
        if (order instanceof String) {
            return refusal(method, (String) order);
        }
        return answer(method, channel, (Order) order);
    }

    /**
     * The in-room recharge dialog's form posts (user_id and list_id in the query): the Alipay
     * order string, or the signed WeChat Pay order with its package value.
     */
    private JsonObject roomPay(GameServer server, String path, Map<String, String> query) {
        GameServer.User user = server.userById(String.valueOf(query.get("user_id")));
        if (user == null) {
            return GameServer.fail("401", "登录超时，请重新登录");
        }
        JsonObject body = new JsonObject();
        body.addProperty("list_id", query.get("list_id"));
        boolean ali = path.endsWith("aliPay");
        Object order = order(server, user, body, ali ? "aliPay" : "wxPay");
        if (order instanceof String) {
            return GameServer.fail("500", (String) order);
        }
        if (ali) {
            return GameServer.text(alipayOrder((Order) order));
        }
        JsonObject answer = wechatOrder((Order) order);
        answer.addProperty("package", "Sign=WXPay");
        return answer;
    }

    private JsonObject charterList(GameServer.User user) {
        JsonArray list = new JsonArray();
        for (GameServer.RechargeItem charter : charters) {
            JsonObject item = new JsonObject();
            item.addProperty("list_id", charter.id);
            item.addProperty("list_name", charter.name);
            item.addProperty("list_money", charter.money);
            item.addProperty("list_get_num", charter.coins);
            item.addProperty("list_extra_gold", charter.extraCoins);
            item.addProperty("is_limit", String.valueOf(charter.limit));
            item.addProperty("hasBuy", String.valueOf(user.bought.containsKey(charter.id) ? user.bought.get(charter.id) : 0));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("is_first", "0");
        return GameServer.ok("", data);
    }

    /** The new order, or the reason (a String) it is refused. */
    private Object order(GameServer server, GameServer.User user, JsonObject body, String method) {
        GameServer.RechargeItem item = null;
        for (GameServer.RechargeItem each : server.rechargeItems) {
            if (each.id.equals(str(body, "list_id"))) item = each;
        }
        for (GameServer.RechargeItem each : charters) {
            if (each.id.equals(str(body, "list_id"))) item = each;
        }
        if (item == null) {
            return "充值项不存在";
        }
        int bought = user.bought.containsKey(item.id) ? user.bought.get(item.id) : 0;
        if (item.limit > 0 && bought >= item.limit) {
            return "已达最大次数";
        }
        boolean newUser = System.currentTimeMillis() - user.createdAt < 24L * 3600 * 1000;
        if (server.requireRealName && !user.realName && newUser) {
            return "请先实名认证";
        }
        float money = Float.parseFloat(item.money);
        GameServer.Voucher voucher = null;
        String voucherId = str(body, "voucher_id");
        if (!voucherId.isEmpty() && !voucherId.equals("0")) {
            for (GameServer.Voucher each : user.vouchers) {
                if (each.id.equals(voucherId) && each.useStatus.equals("2") && each.type.equals("1")) voucher = each;
            }
            if (voucher == null || money < minMoney(voucher.num)) {
                return "优惠券不可用";
            }
        }
        Order order = new Order();
        order.id = String.valueOf(20000001 + orders.size());
        order.user = user;
        order.item = item;
        order.method = method;
        order.voucher = voucher;
        // 首充双倍 on a one-time package, before anything was bought
        order.first = str(body, "is_first").equals("1") && user.bought.isEmpty() && item.limit == 1;
        int base = item.coins + item.extraCoins;
        order.coins = base * (order.first ? 2 : 1) + (voucher == null ? 0 : voucher.num * base / 100);
        orders.add(order);
        return order;
    }

    /** The least recharge a voucher of num percent needs. */
    static float minMoney(int num) {
        return num >= 200 ? 998 : num >= 100 ? 298 : num >= 50 ? 98 : 0;
    }

    private static JsonObject refusal(String method, String info) {
        JsonObject answer = GameServer.fail("500", info);
        if (method.equals("ybPay") || method.startsWith("yinSheng")) {
            answer.addProperty("message", info);
        }
        return answer;
    }

    private JsonObject answer(String method, String channel, Order order) {
        switch (method) {
            case "kqPay":
            case "hftxPay": {
                JsonObject answer = new JsonObject();
                answer.addProperty("miniGId", miniProgramId);
                answer.addProperty("fullPage", "pages/pay/index?orderId=" + order.id);
                return answer;
            }
            case "wechatPay":
                return wechatOrder(order);
            case "newWechatPay":
            case "newYuMoWechatPay":
                return GameServer.ok("", wechatOrder(order));
            case "alipay":
                return GameServer.text(alipayOrder(order));
            case "unionpay":
                return GameServer.text(order.id + "000001");
            case "ybPay": {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "00000");
                answer.addProperty("miniProgramOrgId", miniProgramId);
                answer.addProperty("prePayTn", channel.equals("ALIPAY") ? alipayOrder(order) : "pages/pay/index?tn=" + order.id);
                return answer;
            }
            case "wechatMiniPay": {
                JsonObject data = new JsonObject();
                data.addProperty("miniProgramOrgId", miniProgramId);
                data.addProperty("miniProgramPath", "pages/pay/index?orderId=" + order.id);
                return GameServer.ok("", data);
            }
            case "fuYouPay": {
                JsonObject data = new JsonObject();
                data.addProperty("payUrl", "https://pay.fuyou.example/h5?orderId=" + order.id + "&channel=" + channel);
                return GameServer.ok("", data);
            }
            default: {
                // the three yinSheng calls
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "200");
                answer.addProperty("miniProgramOrgId", miniProgramId);
                if (channel.equals("ALIPAY")) {
                    answer.addProperty("result", alipayOrder(order));
                } else {
                    answer.addProperty("prePayTn", order.id);
                }
                return answer;
            }
        }
    }

    private JsonObject wechatOrder(Order order) {
        JsonObject answer = new JsonObject();
        answer.addProperty("appid", wechatAppId);
        answer.addProperty("partnerid", wechatPartnerId);
        answer.addProperty("prepayid", "wx" + order.id);
        answer.addProperty("noncestr", Integer.toHexString(order.id.hashCode()));
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.addProperty("sign", Integer.toHexString((wechatAppId + order.id).hashCode()).toUpperCase());
        return answer;
    }

    private static String alipayOrder(Order order) {
        return "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + order.id
                + "\",\"total_amount\":\"" + order.item.money + "\",\"subject\":\"" + order.item.name + "\"}";
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
