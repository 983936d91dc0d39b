package lib.shared.app.core.track;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Ties the analytics (UMeng) of this device to the logged-in account.
 */
public class UserTracker {

    public static void setUserId(Context context, String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }
}
