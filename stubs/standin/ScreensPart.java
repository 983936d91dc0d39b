/*
 * Part of the stand-in game server (see GameServer): the personal centre, profile, settings, ranking, help and service screens.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

class ScreensPart implements GameServer.Part {

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        return null;
    }
}
