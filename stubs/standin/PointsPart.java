/*
 * Part of the stand-in game server (see GameServer): mail, tasks, points, member centre, vouchers, addresses, jackpot and picture preview.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

class PointsPart implements GameServer.Part {

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        return null;
    }
}
