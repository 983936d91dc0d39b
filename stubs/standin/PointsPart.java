/*
 * Part of the stand-in game server (see GameServer): mail, tasks, points, member centre, vouchers, addresses, jackpot and picture preview.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Task rewards, the points shop (goods priced in points, exchanged into orders sent to the user's
 * default address), the records of coins ("1") and points ("2"), delivery addresses and the weekly
 * jackpot. Mails, task lists, vouchers and the member centre are answered by GameServer itself.
 */
public class PointsPart implements GameServer.Part {

    public static class Goods {
        public String id;
        public String name;
        public String img = "";
        public int integral;
        public int stock;

        public Goods(String id, String name, int integral, int stock) {
            this.id = id;
            this.name = name;
            this.integral = integral;
            this.stock = stock;
        }
    }

    public static class Order {
        public String id;
        public String userId;
        public String goodsName;
        public int integral;
        /** "1" 待发货, "2" 已发货 */
        public String status = "1";
        public long time;
        public String address;
    }

    public static class Record {
        public String userId;
        /** "1" coins, "2" points */
        public String type;
        public String name;
        public String num;
        public long time;
    }

    public static class Address {
        public String id;
        public String userId;
        public String name;
        public String phone;
        public String address;
        public boolean isDefault;
    }

    public static class Winner {
        public String nickname;
        public int coins;

        public Winner(String nickname, int coins) {
            this.nickname = nickname;
            this.coins = coins;
        }
    }

    public final List<Goods> goods = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    /** coins in this week's jackpot */
    public int jackpotPool = 0;
    /** last week's winners */
    public final List<Winner> jackpotWinners = new ArrayList<>();

    private int nextOrderId = 1;
    private int nextAddressId = 1;

    public PointsPart() {
        goods.add(new Goods("1", "金币抱枕", 500, 10));
        goods.add(new Goods("2", "定制水杯", 1200, 5));
    }

    /** This part of the given server. */
    public static PointsPart of(GameServer server) {
        for (GameServer.Part part : server.parts) {
            if (part instanceof PointsPart) return (PointsPart) part;
        }
        return null;
    }

    /** A delivery address of the user, as if saved in the app. */
    public synchronized Address addAddress(GameServer.User user, String name, String phone, String address) {
        Address item = new Address();
        item.id = String.valueOf(nextAddressId++);
        item.userId = user.id;
        item.name = name;
        item.phone = phone;
        item.address = address;
        item.isDefault = userAddresses(user).isEmpty();
        addresses.add(item);
        return item;
    }

    public List<Address> userAddresses(GameServer.User user) {
        List<Address> list = new ArrayList<>();
        for (Address address : addresses) {
            if (address.userId.equals(user.id)) list.add(address);
        }
        return list;
    }

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        if (!path.startsWith(GameServer.PATH)) {
            return null;
        }
        String method = path.substring(GameServer.PATH.length());
        switch (method) {
            case "receiveTaskReward":
            case "getIntegralGoodsList":
            case "exchangeIntegralGoods":
            case "getIntegralRecord":
            case "getIntegralOrderList":
            case "getAddressList":
            case "saveAddress":
            case "getWeekJackpot":
                break;
            default:
                return null;
        }
        GameServer.User user = server.tokenUser(token);
        if (user == null) {
            return GameServer.fail("401", "登录超时，请重新登录");
        }
        JsonObject body = GameServer.parseBody(raw);
        switch (method) {
            case "receiveTaskReward":
                return receiveTaskReward(user, body);
            case "getIntegralGoodsList":
                return getIntegralGoodsList(user);
            case "exchangeIntegralGoods":
                return exchangeIntegralGoods(user, body);
            case "getIntegralRecord":
                return getIntegralRecord(user, body);
            case "getIntegralOrderList":
                return getIntegralOrderList(user, body);
            case "getAddressList":
                return getAddressList(user);
            case "saveAddress":
                return saveAddress(user, body);
            default:
                return getWeekJackpot();
        }
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString().trim() : "";
    }

    private static int page(JsonObject body) {
        return str(body, "page").isEmpty() ? 0 : Integer.parseInt(str(body, "page"));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private void record(GameServer.User user, String type, String name, String num) {
        Record record = new Record();
        record.userId = user.id;
        record.type = type;
        record.name = name;
        record.num = num;
        record.time = System.currentTimeMillis();
        records.add(record);
    }

    private static JsonObject balance(GameServer.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_cost", String.valueOf(user.coins));
        data.addProperty("user_integral", String.valueOf(user.integral));
        return data;
    }

    /** A finished task (zt "1") gives its reward once and becomes claimed (zt "2"). */
    private JsonObject receiveTaskReward(GameServer.User user, JsonObject body) {
        for (GameServer.Task task : user.tasks) {
            if (!task.id.equals(str(body, "task_id"))) continue;
            if (task.zt.equals("0")) {
                return GameServer.fail("500", "任务未完成");
            }
            if (task.zt.equals("2")) {
                return GameServer.fail("500", "奖励已领取");
            }
            task.zt = "2";
            user.coins += task.reward;
            record(user, "1", task.name, "+" + task.reward);
            return GameServer.ok("领取成功，获得" + task.reward + "金币", balance(user));
        }
        return GameServer.fail("500", "任务不存在");
    }

    private JsonObject getIntegralGoodsList(GameServer.User user) {
        JsonArray list = new JsonArray();
        for (Goods item : goods) {
            JsonObject json = new JsonObject();
            json.addProperty("goods_id", item.id);
            json.addProperty("goods_name", item.name);
            json.addProperty("goods_img", item.img);
            json.addProperty("goods_integral", item.integral);
            json.addProperty("goods_stock", item.stock);
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_integral", String.valueOf(user.integral));
        data.add("goodsList", list);
        return GameServer.ok("", data);
    }

    /** Goods in stock, within the user's points, sent to the default address (else the first). */
    private JsonObject exchangeIntegralGoods(GameServer.User user, JsonObject body) {
        Goods item = null;
        for (Goods g : goods) {
            if (g.id.equals(str(body, "goods_id"))) item = g;
        }
        if (item == null) {
            return GameServer.fail("500", "商品不存在");
        }
        if (item.stock <= 0) {
            return GameServer.fail("500", "库存不足");
        }
        if (user.integral < item.integral) {
            return GameServer.fail("500", "积分不足");
        }
        List<Address> own = userAddresses(user);
        if (own.isEmpty()) {
            return GameServer.fail("500", "请先添加收货地址");
        }
        Address to = own.get(0);
        for (Address address : own) {
            if (address.isDefault) to = address;
        }
        user.integral -= item.integral;
        item.stock--;
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.userId = user.id;
        order.goodsName = item.name;
        order.integral = item.integral;
        order.time = System.currentTimeMillis();
        order.address = to.name + " " + to.phone + " " + to.address;
        orders.add(order);
        record(user, "2", "兑换" + item.name, "-" + item.integral);
        return GameServer.ok("兑换成功", balance(user));
    }

    /** The user's records of the given type, newest first, 10 a page from page 0. */
    private JsonObject getIntegralRecord(GameServer.User user, JsonObject body) {
        List<Record> own = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (record.userId.equals(user.id) && record.type.equals(str(body, "type"))) own.add(record);
        }
        JsonArray list = new JsonArray();
        int page = page(body);
        for (int i = page * 10; i < Math.min(own.size(), page * 10 + 10); i++) {
            JsonObject json = new JsonObject();
            json.addProperty("record_name", own.get(i).name);
            json.addProperty("record_num", own.get(i).num);
            json.addProperty("record_time", time(own.get(i).time));
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("recordList", list);
        return GameServer.ok("", data);
    }

    private JsonObject getIntegralOrderList(GameServer.User user, JsonObject body) {
        List<Order> own = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).userId.equals(user.id)) own.add(orders.get(i));
        }
        JsonArray list = new JsonArray();
        int page = page(body);
        for (int i = page * 10; i < Math.min(own.size(), page * 10 + 10); i++) {
            Order order = own.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("order_id", order.id);
            json.addProperty("goods_name", order.goodsName);
            json.addProperty("order_integral", order.integral);
            json.addProperty("order_status", order.status);
            json.addProperty("order_time", time(order.time));
            json.addProperty("address", order.address);
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        return GameServer.ok("", data);
    }

    private JsonObject getAddressList(GameServer.User user) {
        JsonArray list = new JsonArray();
        for (Address address : userAddresses(user)) {
            JsonObject json = new JsonObject();
            json.addProperty("address_id", address.id);
            json.addProperty("name", address.name);
            json.addProperty("phone", address.phone);
            json.addProperty("address", address.address);
            json.addProperty("is_default", address.isDefault ? "1" : "0");
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("addressList", list);
        return GameServer.ok("", data);
    }

    /** A new address (address_id empty) or a change to one of the user's; one default at most. */
    private JsonObject saveAddress(GameServer.User user, JsonObject body) {
        if (str(body, "name").isEmpty()) {
            return GameServer.fail("500", "请输入收货人");
        }
        if (!str(body, "phone").matches("1\\d{10}")) {
            return GameServer.fail("500", "请输入正确的手机号");
        }
        if (str(body, "address").isEmpty()) {
            return GameServer.fail("500", "请输入详细地址");
        }
        Address address = null;
        if (str(body, "address_id").isEmpty()) {
            address = addAddress(user, str(body, "name"), str(body, "phone"), str(body, "address"));
        } else {
            for (Address a : userAddresses(user)) {
                if (a.id.equals(str(body, "address_id"))) address = a;
            }
            if (address == null) {
                return GameServer.fail("500", "地址不存在");
            }
            address.name = str(body, "name");
            address.phone = str(body, "phone");
            address.address = str(body, "address");
        }
        if (str(body, "is_default").equals("1")) {
            for (Address a : userAddresses(user)) {
                a.isDefault = a == address;
            }
        }
        return GameServer.ok("保存成功", new JsonObject());
    }

    /** This week's pool, Monday to Sunday of the current week, and last week's winners. */
    private JsonObject getWeekJackpot() {
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JsonArray list = new JsonArray();
        for (Winner winner : jackpotWinners) {
            JsonObject json = new JsonObject();
            json.addProperty("user_nickname", winner.nickname);
            json.addProperty("win_num", winner.coins);
            list.add(json);
        }
        JsonObject data = new JsonObject();
        data.addProperty("jackpot_num", jackpotPool);
        data.addProperty("start_time", day.format(monday.getTime()));
        data.addProperty("end_time", day.format(sunday.getTime()));
        data.add("winList", list);
        return GameServer.ok("", data);
    }
}
