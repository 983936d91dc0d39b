/*
 * Base for wake-up handlers: onWakeUpFinish drops errors and empty data and passes only a
 * non-null, non-empty AppData to the abstract onWakeUp.
 */
package app.install;

import app.data.ApiError;
import app.data.AppData;

public abstract class WakeUpCallback {

    /**
     * 唤醒
     */
    public abstract void onWakeUp(AppData appData);

    /**
     * 唤醒结束
     *
     */
    public void onWakeUpFinish(AppData appData, ApiError error) {
        // A non-null error wins even when appData has content, and neither case reaches onWakeUp.
        if (error != null) {
            return;
        } else if (appData == null || appData.isEmpty()) {
            return;
        }
        onWakeUp(appData);
    }
}
