package app.game;

import android.content.Context;
import android.util.Log;

import l.i0.a.a.e.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the comment reply. Failures are ignored, and the view model argument is not kept.
 */
public class CommentCallback extends b_2 {
    public final Context context;

    public CommentCallback(GameViewModel viewModel, Context context) {
        this.context = context;
    }

    @Override
    public void a(o.j_2 call, Exception e, int id) {

    }

    @Override
    public void b(Object response, int id) {
        String json = (String) response;
        Log.e("GameViewModel", "sendComment response=" + json);
        try {
            JSONObject object = new JSONObject(json);
            String code = object.optString("code");
            object.optString("user_id");
            String info = object.optString("info");
            // optString gives "" for a missing code, so the equals check cannot throw. Only "600"
            // passes the info text to s1, and a non-JSON body shows nothing.
            if (code.equals("600")) {
                g.c0.a.s1(context, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
