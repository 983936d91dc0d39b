/*
 * Logs each HTTP call as two debug lines: the method, URL and body before the request is sent,
 * then the status code, URL and full body of the answer.
 */
package com.example.http.retrofit.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 打印请求和返回的日志
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a local buffer so its text can be logged. With no body, the
            // logged body stays empty.
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.d(TAG, "request: " + request.method() + " " + request.url() + " " + body);
        Response response = chain.proceed(request);
        // peekBody leaves the answer unread for the caller.
        Log.d(TAG, "response: " + response.code() + " " + request.url() + " "
                + response.peekBody(Long.MAX_VALUE).string());
        return response;
    }
}
