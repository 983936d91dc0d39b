/*
 * Part of the stand-in game server (see GameServer): the game rooms: the form API (JinBiTuiTuiLe_Web/doll_*.do, field mapStr) and the room calls of TtlApi.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

class RoomPart implements GameServer.Part {

    @Override
    public JsonObject answer(GameServer server, String path, String raw, Map<String, String> query, String token) {
        return null;
    }
}
