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
        if (!method.equals("cunQianGuan") && !method.equals("getJpWheelInfo")) {
            return null;
        }
        GameServer.User user = server.tokenUser(token);
        if (user == null) {
            return GameServer.fail("401", "登录超时，请重新登录");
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
}
