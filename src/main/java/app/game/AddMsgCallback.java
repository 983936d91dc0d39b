/*
 * Handles the reply to a repair-message post. The body is read as a string, and an unauthorized
 * reply stops there. Otherwise the JSON is parsed and its info text is shown as a toast, but only
 * when code equals "600". Network errors are ignored.
 */
package app.game;

import android.content.Context;

import app.activity.GameState;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import common.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMsgCallback extends Callback<Object> {
    public final Context context;

    public AddMsgCallback(GameViewModel2 gameViewModel2, Context context) {
        this.context = context;
    }

    @Override
    public void onError(Call call, Exception e, int requestCode) {
    }

    @Override
    public void onResponse(Object result, int requestCode) {

        try {
            String res = result.toString();
            if (GameState.isUnauthorized(res)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(res);
            String code = jsonObject.optString("code");
            String user_id = jsonObject.optString("user_id");
            String info = jsonObject.optString("info");
            // optString returns "" for a missing code, so such replies show nothing; a body that
            // is not JSON is only logged.
            if (code.equals("600")) {
                AppUtils.showToast(context, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseNetworkResponse(Response response, int requestCode) throws Exception {
        return response.body().string();
    }

}
