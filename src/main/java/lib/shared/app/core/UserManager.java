package lib.shared.app.core;

import android.content.Context;

import com.example.bean.UserInfo;
import com.google.gson.Gson;

import common.util.AppUtils;

/**
 * The logged-in user. It is kept as JSON in the "CoinTTL" preferences, so the next start is still
 * logged in. init(Context) must run once at process start, before the first use.
 */
public class UserManager {
    public static final String KEY_USER_INFO = "user_info";

    private static UserManager instance;

    public Context context;
    private UserInfo userInfo;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Keeps the application context and reads back the user saved by an earlier run.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        String json = AppUtils.getPrefString(this.context, KEY_USER_INFO, "");
        userInfo = json.isEmpty() ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The user id, or "" when nobody is logged in.
     */
    public String getUserId() {
        return isLogin() ? userInfo.getUser_id() : "";
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /**
     * Replaces the current user and saves it.
     */
    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        AppUtils.putPrefString(context, KEY_USER_INFO, new Gson().toJson(info));
    }

    /**
     * Forgets the user, in memory and in the preferences.
     */
    public void logout() {
        userInfo = null;
        AppUtils.putPrefString(context, KEY_USER_INFO, "");
    }
}
