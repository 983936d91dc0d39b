/*
 * Carries the WebRTC signalling for GameActivity2's player. Once the player has created its offer,
 * the SDP is wrapped with the stream URL and a session id and posted to activity.pullUrl on a new
 * thread. A reply with errcode 0 stores svrsig in activity.serverSig and passes the remote SDP to
 * activity.surfaceView. The other player events are only logged. The reply callbacks run on that
 * posting thread, not on the main thread.
 */
package app.game;

import android.util.Log;

import app.net.HttpPostTask;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉流信令: sends the player's offer to pullUrl and hands the server's answer back to the player;
 * the server's signature is kept in serverSig for the stop request.
 */
public class StreamInitCallback implements LEBWebRTCEvents {
    public final GameActivity2 activity;

    public StreamInitCallback(GameActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onEventOfferCreated(String sdp) {
        Log.d("GameActivity", "offer created");
        JSONObject localSdp = new JSONObject();
        activity.putJson(localSdp, "type", "offer");
        activity.putJson(localSdp, "sdp", sdp);
        JSONObject json = new JSONObject();
        activity.putJson(json, "streamurl", activity.rtcParams.getStreamUrl());
        // The current time in milliseconds, as a decimal string, serves as the session id.
        activity.putJson(json, "sessionid", String.valueOf(System.currentTimeMillis()));
        activity.putJson(json, "localsdp", localSdp);

        // The text "origin url" goes out as the Origin header. HttpPostTask.send calls onResponse
        // or onError on the thread that runs send, which here is the new thread started below.
        HttpPostTask pullTask = new HttpPostTask("POST", activity.pullUrl, json.toString(),
                "origin url", "application/json", new HttpPostTask.HttpCallback() {
            @Override
            public void onResponse(String response) {
                Log.d("GameActivity", "response from signling server: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt gives 0 when errcode is missing, so a reply without errcode counts as
                    // success.
                    int errno = object.optInt("errcode");
                    if (errno == 0) {
                        activity.serverSig = object.optString("svrsig");
                        // serverSig is already set by this point. If remotesdp or its sdp is
                        // missing, getJSONObject or getString throws JSONException, which lands in
                        // the catch below.
                        activity.surfaceView.setRemoteSDP(object.getJSONObject("remotesdp").getString("sdp"));
                    } else {
                        Log.e("GameActivity", "pull stream failed: " + object.optString("errmsg"));
                    }
                } catch (JSONException parseException) {
                    Log.d("GameActivity", "response JSON parsing error: " + parseException.toString());
                }
            }

            @Override
            public void onError(String error) {
                Log.e("GameActivity", "connection error: " + error);
            }
        });
        // 网络请求不能在主线程
        new Thread(pullTask::send).start();
    }

    @Override
    public void onEventConnectFailed(ConnectionState state) {
        Log.e("GameActivity", "connect failed: " + state);
    }

    @Override
    public void onEventFirstFrameRendered() {
        Log.d("GameActivity", "first frame rendered");
    }

    @Override
    public void onEventResolutionChanged(int width, int height) {
        Log.d("GameActivity", "resolution " + width + "x" + height);
    }

    @Override
    public void onEventStatsReport(LEBWebRTCStatsReport report) {
        Log.v("GameActivity", "stats: rtt " + report.mRTT + " ms, play " + report.mPlayTimeMs + " ms");
    }
}
