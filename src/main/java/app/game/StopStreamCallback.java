/*
 * Handles the reply to the stop-stream request sent when a game room closes, only by logging it.
 * The JSON body is parsed and an errcode of 0 logs success; parse failures and connection errors
 * are logged too.
 */
package app.game;

import android.util.Log;

import app.net.HttpPostTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求关闭
 */
public class StopStreamCallback implements HttpPostTask.HttpCallback {
    public StopStreamCallback(GameActivity2 activity) {
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optInt yields 0 when errcode is missing, so a reply without that field is logged as
            // success.
            int errno = object.optInt("errcode");
            String errMsg = object.optString("errmsg");
            Log.d("GameActivity", "response from signling server: " + response);
            if (errno == 0) {
                Log.d("GameActivity", "request to stop success");
            }
        } catch (JSONException parseException) {
            Log.d("GameActivity", "response JSON parsing error: " + parseException.toString());
        }

    }

    @Override
    public void onError(String error) {
        Log.e("GameActivity", "connection error: " + error);
    }
}
