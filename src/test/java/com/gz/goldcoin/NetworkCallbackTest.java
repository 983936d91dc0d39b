/*
 * Feeds hand-built Retrofit responses and transport exceptions into one MyRetrofitCallback and
 * reads the string each call leaves in got: onSuccess writes "ok", the data and the info, and
 * onFailure writes the error code before the message. The test instance also subscribes to the
 * default EventBus, so onEvent sums the status of every HttpEvent posted. That sum reaches 401
 * after the 401 answer and stays there after the 500 one. serverCodesDecide registers before its
 * first call and unregisters at its end, because the subscriber is the test object itself.
 */
package com.gz.goldcoin;

import static org.junit.Assert.assertEquals;

import com.example.event.HttpEvent;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * How MyRetrofitCallback sorts every answer into success or a failure code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCallbackTest {
    /**
     * The last outcome written by the callback; each call overwrites it, so every assert reads it
     * straight after the call it checks.
     */
    private String got;
    /**
     * A running sum of HttpEvent statuses, starting at 0 for each test instance.
     */
    private int events;

    private final MyRetrofitCallback<String> callback = new MyRetrofitCallback<String>() {
        @Override
        public void onSuccess(String data, String info) {
            got = "ok " + data + " " + info;
        }

        @Override
        public void onFailure(String error, String errorCode) {
            got = errorCode + " " + error;
        }
    };

    @Subscribe
    public void onEvent(HttpEvent event) {
        events += event.getStatus();
    }

    /**
     * Gson needs the TypeToken to know the generic JsonResult<String> type, which erasure would
     * otherwise lose; the parsed object is wrapped as a successful HTTP answer.
     */
    private static Response<JsonResult<String>> answer(String json) {
        return Response.success(new Gson().<JsonResult<String>>fromJson(json, new TypeToken<JsonResult<String>>() { }.getType()));
    }

    @Test
    public void serverCodesDecide() {
        EventBus.getDefault().register(this);
        callback.onResponse(null, answer("{\"code\":\"200\",\"info\":\"好\",\"data\":\"d\"}"));
        assertEquals("ok d 好", got);
        callback.onResponse(null, answer("{\"code\":\"401\",\"info\":\"登录超时\"}"));
        assertEquals("401 登录超时", got);
        assertEquals(401, events);
        callback.onResponse(null, answer("{\"code\":\"500\",\"info\":\"余额不足\"}"));
        assertEquals("500 余额不足", got);
        assertEquals(401, events);
        // A successful HTTP answer that has no body at all is reported as code -2.
        callback.onResponse(null, Response.success(null));
        assertEquals("-2 解析错误", got);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void transportFailuresGetTheirCodes() {
        // A non-2xx HTTP status, here 502, maps to -1, and the status number goes into the
        // message.
        callback.onResponse(null, Response.error(502, ResponseBody.create(MediaType.get("text/plain"), "")));
        assertEquals("-1 错误码:502", got);
        callback.onFailure(null, new JSONException("bad"));
        // Only the code is compared for these exceptions: split on a space keeps the part before
        // the first space.
        assertEquals("-2", got.split(" ")[0]);
        callback.onFailure(null, new ConnectException("refused"));
        assertEquals("-3", got.split(" ")[0]);
        callback.onFailure(null, new SocketTimeoutException());
        assertEquals("-4", got.split(" ")[0]);
        // An exception outside the kinds listed above falls through to -5.
        callback.onFailure(null, new IllegalStateException());
        assertEquals("-5 未知错误", got);
    }
}
