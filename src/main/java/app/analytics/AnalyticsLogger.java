/*
 * Writes the entered machine's id and name to the debug log, and holds one static pendingBaoJiEnd
 * that every room shares.
 */
package app.analytics;

import android.util.Log;

import com.bean.GameItem;
import com.game.bean.GameStartReturn;

/**
 * 房间打开时记下所进的机器；pendingBaoJiEnd 为推送来、尚未显示的包机结束。
 */
public class AnalyticsLogger {

    public static GameStartReturn.GameUserBaoJiEnd pendingBaoJiEnd;

    /**
     * gameItem and its data must be non-null.
     */
    public static void log(GameItem gameItem) {
        Log.d("AnalyticsLogger", "machine_id=" + gameItem.data.getMachine_id()
                + " machine_name=" + gameItem.data.getMachine_name());
    }
}
