/*
 * Handles the string reply to a comment post. It logs the reply, parses it as JSON and, only when
 * the code field is "600", shows the info field as a toast on the stored Context.
 */
package app.game;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import common.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCallback extends StringCallback {
    public final Context context;

    public CommentCallback(GameViewModel viewModel, Context context) {
        this.context = context;
    }

    /**
     * Transport errors are ignored, so a failed send produces no toast or log here.
     */
    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onResponse(String response, int id) {
        String json = response;
        Log.e("GameViewModel", "sendComment response=" + json);
        try {
            JSONObject object = new JSONObject(json);
            String code = object.optString("code");
            object.optString("user_id");
            String info = object.optString("info");
            // optString returns an empty string for a missing key, so this equals call cannot hit
            // null; any code other than "600" stays silent.
            if (code.equals("600")) {
                AppUtils.showToast(context, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
