/*
 * Handles the server reply to a chat line. parseNetworkResponse turns the body into a string, and
 * onResponse reads that string. An unauthorized reply is dropped, code "600" shows the info text,
 * and any other reply or a network error stays silent.
 */
package app.game.openfire;

import android.content.Context;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.activity.GameState;
import common.util.AppUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Reply to a chat line (doll_addMsgFix.do); a refusal (code "600") shows the server's reason. The
 * line itself comes back with the room's chat on the next refresh.
 */
public class SendMessageCallback extends Callback<Object> {
    public final OpenFireFragment fragment;
    public final Context context;

    public SendMessageCallback(OpenFireFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(Object result, int id) {
        try {
            String res = result.toString();
            // An unauthorized reply is neither parsed nor shown.
            if (GameState.isUnauthorized(res)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(res);
            // optString gives "" for a missing code, so such a reply shows no toast.
            if (jsonObject.optString("code").equals("600")) {
                AppUtils.showToast(context, jsonObject.optString("info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // body().string() reads the whole body once and closes it; the string becomes onResponse's
        // result.
        return response.body().string();
    }
}
