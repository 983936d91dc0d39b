/*
 * Stands in for okhttputils (com.zhy:okhttputils), which no registry serves: the one OkHttp
 * client its requests go through, and delivery of their callbacks on the main thread, as on a
 * device. Own code, written from the app's calls.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.example.http.retrofit.ServerRedirect;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler delivery;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new ServerRedirect()).build();
        }
        return client;
    }

    /** Runs on the main thread. */
    public static synchronized void deliver(Runnable runnable) {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        delivery.post(runnable);
    }
}
