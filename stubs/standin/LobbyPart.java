/*
 * Part of the stand-in game server (see GameServer): the lobby's own calls (activity dialogs, sign-in, lucky tree...).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The lobby's activity windows: the piggy bank (存钱罐, activity 2) holds coins saved for each
 * user, the JP wheel (JP大转盘, activity 12) shows its JP pool. A closed activity is refused.
 * Binding a phone (bindPhone: the code its SMS carried, see GameServer.phoneCodes) gives
 * phoneBindingReward coins once; realNameAuth takes a name and an 18-character ID card number.
 */
public class LobbyPart implements GameServer.Part {

    /** user id -> coins saved in the piggy bank */
    public final Map<String, Integer> piggyBank = new HashMap<>();
    /** coins in the JP wheel's pool */
    public int jpPool = 0;

    /** This part of the given server. */
    public static LobbyPart of(GameServer server) {
        for (GameServer.Part part : server.parts) {
            if (part instanceof LobbyPart) return (LobbyPart) part;
        }
        return null;
    }

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        if (!path.startsWith(GameServer.PATH)) {
            return null;
        }
        String method = path.substring(GameServer.PATH.length());
        if (!method.equals("cunQianGuan") && !method.equals("getJpWheelInfo")
                && !method.equals("bindPhone") && !method.equals("realNameAuth")) {
            return null;
        }
        GameServer.User user = server.tokenUser(token);
        if (user == null) {
            return GameServer.fail("401", "登录超时，请重新登录");
        }
        JsonObject body = GameServer.parseBody(raw);
        if (method.equals("bindPhone")) {
            return bindPhone(server, user, body);
        }
        if (method.equals("realNameAuth")) {
            return realNameAuth(user, body);
        }
        GameServer.Activity activity = server.activity(method.equals("cunQianGuan") ? 2 : 12);
        if (activity == null || !activity.open) {
            return GameServer.fail("500", "活动未开启");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", activity.id);
        data.addProperty("name", activity.name);
        if (method.equals("cunQianGuan")) {
            data.addProperty("save_coins", piggyBank.containsKey(user.id) ? piggyBank.get(user.id) : 0);
        } else {
            data.addProperty("jp_pool", jpPool);
        }
        return GameServer.ok("", data);
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString().trim() : "";
    }

    private JsonObject bindPhone(GameServer server, GameServer.User user, JsonObject body) {
        String phone = str(body, "user_phone");
        if (!phone.matches("1\\d{10}")) {
            return GameServer.fail("500", "请输入正确的手机号");
        }
        if (!str(body, "phone_code").equals(server.phoneCodes.get(phone))) {
            return GameServer.fail("500", "验证码错误");
        }
        GameServer.User owner = server.userByPhone(phone);
        if (owner != null && owner != user) {
            return GameServer.fail("500", "该手机号已绑定其他账号");
        }
        server.phoneCodes.remove(phone);
        boolean first = user.phone == null;
        user.phone = phone;
        if (first) {
            user.coins += server.phoneBindingReward;
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_cost", String.valueOf(user.coins));
        return GameServer.ok(first && server.phoneBindingReward > 0 ? "绑定成功，获得" + server.phoneBindingReward + "金币" : "绑定成功", data);
    }

    private JsonObject realNameAuth(GameServer.User user, JsonObject body) {
        if (str(body, "real_name").isEmpty()) {
            return GameServer.fail("500", "请输入真实姓名");
        }
        if (!str(body, "id_card").matches("\\d{17}[\\dXx]")) {
            return GameServer.fail("500", "身份证号格式不正确");
        }
        user.realName = true;
        return GameServer.ok("实名认证成功", new JsonObject());
    }
}
