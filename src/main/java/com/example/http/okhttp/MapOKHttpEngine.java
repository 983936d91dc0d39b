/*
 * Sends GET and POST requests through one shared OkHttpClient and delivers each outcome to an
 * HttpCallBack by posting a Runnable to XHttp.handler. obtain keeps a single static engine, built
 * on first use with retry on connection failure, 10-second timeouts and a disk cache in the
 * context's cache directory. get URL-encodes the map into a query string and adds getBaseUrl only
 * to URLs not starting with "http". post sends the map as a JSON body and always prefixes
 * getBaseUrl. Successful bodies are parsed with fastjson into the class that
 * XHttp.analysisClassInfo gives for the callback.
 */
package com.example.http.okhttp;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.json.JSONObject;

/**
 * 用于请求高德地图等第三方接口的okhttp封装
 */

public class MapOKHttpEngine implements IHttpEngine{
        public static MapOKHttpEngine instance;

        public OkHttpClient client=null;
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes. The constructor reads it once, so changing the
         * field afterwards does not resize the cache.
         */
        public int cacheSize=10*1024*1024;

        public MapOKHttpEngine(Context context){
            // A default client is built first and newBuilder copies its settings, so only the
            // options set below differ from OkHttp's defaults.
            OkHttpClient okHttpClient = new OkHttpClient();
            OkHttpClient.Builder builder = okHttpClient.newBuilder();

            builder.retryOnConnectionFailure(true);
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.cache(new Cache(context.getCacheDir(), cacheSize));
            client= builder.build();
        }

        /**
         * Creates the engine on the first call only. Later calls return that same instance and
         * ignore their Context argument, so the cache directory comes from the first Context.
         */
        public static MapOKHttpEngine obtain(Context context) {
            if (instance == null) {
                instance = new MapOKHttpEngine(context);
            }
            return instance;
        }

    //----------------------------------------------------------------------------------------------
    //拼接URL后参数
    private String getUrlParamsByMap(Map<String, String> map) {
        // Both null and empty maps give "", so the caller's URL is used unchanged.
        if (map == null) {
            return "";
        }
        if (map.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys and values are URL encoded before they are appended. For example, {a=1, b=2} gives
            // "?a=1&b=2", in the map's iteration order.
            sb.append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue())).append("&");
        }
        String s=sb.toString();
        // Every entry leaves a separator after it, so the last one is cut here; a single entry
        // {k=v} ends as "?k=v".
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }

        return s;
    }

    /* get请求*/
    @Override
    public void get(String url, Map<String, String> params, final HttpCallBack callBack) {
        if(!url.startsWith("http")){
            url = getBaseUrl() + url;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(new StringBuilder(url)
                .append(getUrlParamsByMap(params))
                .toString());
        Request request = builder.build();
        // enqueue runs the request on OkHttp's dispatcher threads, so the Callback methods run off
        // the caller's thread and reach callBack only through the posted Runnables.
        Call call = client.newCall(request);
        Callback callback=new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This is posted to XHttp.handler like the other outcomes.
                XHttp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed(e.toString());
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true for codes 200 to 299; anything else, for example 404, goes
                // to onFailed with the HTTP status message.
                if (response.isSuccessful()) {
                    // string() reads the whole body on the network thread, and only the resulting
                    // String is handed to the handler.
                    final String result=response.body().string();
                    XHttp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing runs when the Runnable executes on the handler's thread, not
                            // inside the network callback.
                            callBack.onSuccess(JSON.parseObject(result,XHttp.analysisClassInfo(callBack)));
                        }
                    });
                } else {
                    XHttp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(response.message().toString());
                        }
                    });
                    response.close();
                }
            }
        };
        //执行请求
        call.enqueue(callback);

    }

    @Override
    public void post(String url, Map<String, String> params, final HttpCallBack callBack) {
        // POST needs a body in OkHttp, so a zero-length body is used when params is null or empty.
        RequestBody requestBody = Util.EMPTY_REQUEST;
        if (params != null && !params.isEmpty()) {
            // org.json.JSONObject turns the map into a flat object of string values; {a=1} becomes
            // {"a":"1"}.
            JSONObject json1 = new JSONObject(params);
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json1.toString());
        }
        // Unlike get, the base URL is always prefixed here, so url must be a path.
        url = getBaseUrl() + url;
        //添加参数
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Content-Type","application/json");
        builder.url(url);
        builder.method("POST", requestBody);
        Request request = builder.build();
        Call call = client.newCall(request);

        Callback callback=new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This is also posted to XHttp.handler and carries only the
                // localized message.
                XHttp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed(e.getLocalizedMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response  response) throws IOException {
                if (response.isSuccessful()) {
                    final String result=response.body().string();
                    XHttp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(JSON.parseObject(result,XHttp.analysisClassInfo(callBack)));
                        }
                    });

                } else {
                    XHttp.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(response.message().toString());
                        }
                    });
                    response.close();
                }

            }
        };
        //执行请求
        call.enqueue(callback);

    }


    @Override
    public String getBaseUrl() {
        // Both get and post resolve relative paths against this host.
        return "https://restapi.amap.com";
    }

}
