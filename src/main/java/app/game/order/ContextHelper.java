/*
 * Holds the application context and fills the one format placeholder in a string resource with the
 * fixed server base address.
 */
package app.game.order;

import android.app.Application;
import android.content.Context;

public class ContextHelper {
    public Context context;

    public ContextHelper(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * 用服务器地址填充字符串资源中的占位符
     */
    public String getFormattedUrl(int resId) {
        return String.format(context.getString(resId), "https://game.example/game_web/");
    }
}
