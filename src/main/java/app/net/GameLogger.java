/*
 * Writes the machine id, type and types of the entered machine to the debug log, only while the
 * static enabled flag is true.
 */
package app.net;

import android.util.Log;

import com.bean.GameItem;

/**
 * 进房时记下所进的机器。
 */
public class GameLogger {

    public static boolean enabled = true;

    public static void log(GameItem gameItem) {
        if (enabled) {
            Log.d("GameLogger", "machine_id=" + gameItem.data.getMachine_id()
                    + " machine_type=" + gameItem.data.getMachine_type()
                    + " machine_types=" + gameItem.data.getMachine_types());
        }
    }
}
