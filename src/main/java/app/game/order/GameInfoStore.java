/*
 * Keeps the game info JSON in the private preferences file user under the key gameInfo, and reads
 * single machine and user fields from it. setGameInfo writes the whole JSON at once. Every getter
 * re-reads and re-parses it into a GameItem with no cached copy, so each call reflects the last
 * write.
 */
package app.game.order;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bean.GameItem;

import common.util.AppUtils;

public class GameInfoStore extends ContextHelper {

    public SharedPreferences prefs;

    public GameInfoStore(Application application) {
        super(application);
        prefs = application.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getMachinePosition() {
        GameItem data = AppUtils.fromJson(prefs.getString("gameInfo", ""), GameItem.class);
        // Appending "" turns the field into text. getMachineId, getUserId and getMachineAlias
        // return their values unchanged.
        return data.data.getMachine_position() + "";
    }

    public String getMachineTypes() {
        GameItem data = AppUtils.fromJson(prefs.getString("gameInfo", ""), GameItem.class);
        return data.data.getMachine_types() + "";
    }

    public String getMachineId() {
        GameItem data = AppUtils.fromJson(prefs.getString("gameInfo", ""), GameItem.class);
        return data.data.getMachine_id();
    }

    public String getUserCode() {
        GameItem data = AppUtils.fromJson(prefs.getString("gameInfo", ""), GameItem.class);
        return data.data.getUser_code() + "";
    }

    public String getUserId() {
        GameItem data = AppUtils.fromJson(prefs.getString("gameInfo", ""), GameItem.class);
        return data.data.getUser_id();
    }

    public String getMachineAlias() {
        GameItem data = AppUtils.fromJson(prefs.getString("gameInfo", ""), GameItem.class);
        return data.data.getMachine_alias();
    }

    /**
     * see {@link GameItem}
     *
     * @param gameInfo
     */
    public void setGameInfo(String gameInfo) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        prefs.edit().putString("gameInfo", gameInfo).apply();
    }
}
