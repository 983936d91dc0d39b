/*
 * Part of the stand-in game server (see GameServer): the lobby's own calls (activity dialogs, sign-in, lucky tree...).
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

class LobbyPart implements GameServer.Part {

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        return null;
    }
}
