/*
 * Part of the stand-in game server (see GameServer): the shop and the pay calls (orders only; paying itself is the billing stand-in's).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

class ShopPart implements GameServer.Part {

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        return null;
    }
}
