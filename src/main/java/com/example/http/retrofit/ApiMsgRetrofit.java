/*
 * Builds and holds one Retrofit instance for the service at URL, whose OkHttp client adds JSON
 * Accept and Content-Type headers and an optional token header to each request. getInstance
 * creates the single shared instance with the token given on that first call. retrofit builds the
 * Retrofit only while mRetrofit is null, whereas resetRetrofit always builds a new one, so a
 * different token can take effect. Converter factories are tried in the order added, and calls can
 * be adapted to RxJava2 types.
 */
package com.example.http.retrofit;

import com.example.http.retrofit.log.LogInterceptor;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiMsgRetrofit {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile ApiMsgRetrofit instance;

    public volatile Retrofit mRetrofit;

    public static final String URL = "https://api.game.example/CoinGame_Web/";

    /**
     * Any exception thrown while building is dropped, which leaves mRetrofit null, so getRetrofit
     * then returns null.
     */
    public ApiMsgRetrofit(String headerToken) {
        try {
            retrofit(headerToken);
        } catch (Exception e) {

        }
    }

    /**
     * Only the first call's headerToken is used. Once instance exists the argument is ignored, and
     * a new token needs resetRetrofit.
     */
    public static ApiMsgRetrofit getInstance(String headerToken) {
        if (instance == null) {
            synchronized (ApiMsgRetrofit.class) {
                // The second null check inside the lock keeps two threads that both saw null from
                // building two instances.
                if (instance == null) {
                    instance = new ApiMsgRetrofit(headerToken);
                }
            }
        }
        return instance;
    }
    public Retrofit getRetrofit() {
            return mRetrofit;
    }


    /**
     * Builds the same chain as retrofit but without the null check, replacing mRetrofit. Services
     * already created from the previous Retrofit keep its client and token.
     */
    public void resetRetrofit(final String headerToken) {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // addHeader appends rather than replaces, so a request that already sets
                    // Accept or Content-Type carries both values.
                    builder.addHeader("Accept","application/json");
                    builder.addHeader("Content-Type","application/json; charset=utf-8");
                    //可以使用这种request方式
                    builder.method(request.method(),request.body());
                    // A null or empty token adds no header at all.
                    if (headerToken != null && !headerToken.isEmpty()) {
                        builder.addHeader("token", headerToken);
                    }
                    request = builder.build();
                    return chain.proceed(request);
                }
            };


            OkHttpClient client;
            OkHttpClient.Builder okHttpClient
                    = new OkHttpClient.Builder();
            // Application interceptors run in the order added: ServerRedirect first, then the
            // header interceptor, then LogInterceptor, which therefore sees the added headers.
            okHttpClient.addInterceptor(new ServerRedirect());
            okHttpClient.addInterceptor(interceptor);
            okHttpClient.addInterceptor(new LogInterceptor());

            client =okHttpClient.build();

            Retrofit.Builder retrofitBuilder
                    = new Retrofit.Builder();
            retrofitBuilder.baseUrl(URL);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofitBuilder.client(client);
            // answers on the main thread, as Retrofit does by itself on a device
            retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

            mRetrofit = retrofitBuilder.build();
    }


    /**
     * Returns the existing mRetrofit if one was built, and otherwise builds it with this
     * headerToken. Anything the builders throw propagates to the caller.
     */
    public Retrofit retrofit(final String headerToken) throws Exception {
        if (null == mRetrofit) {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    builder.addHeader("Accept","application/json");
                    builder.addHeader("Content-Type","application/json; charset=utf-8");
                    //可以使用这种request方式
                    builder.method(request.method(),request.body());
                    if (headerToken != null && !headerToken.isEmpty()) {
                        builder.addHeader("token", headerToken);
                    }
                    request = builder.build();
                    return chain.proceed(request);
                }
            };


            OkHttpClient client;
            OkHttpClient.Builder okHttpClient
                    = new OkHttpClient.Builder();
            okHttpClient.addInterceptor(new ServerRedirect());
            okHttpClient.addInterceptor(interceptor);
            // 把LogInterceptor加入OkHttpClient
            okHttpClient.addInterceptor(new LogInterceptor());

            client =okHttpClient.build();
            Retrofit.Builder retrofitBuilder
                    = new Retrofit.Builder();
            // Retrofit requires the base URL to end in "/", which URL does, so relative endpoint
            // paths resolve beneath it.
            retrofitBuilder.baseUrl(URL);

            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofitBuilder.client(client);
            // answers on the main thread, as Retrofit does by itself on a device
            retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            mRetrofit = retrofitBuilder.build();
        }
        return mRetrofit;
    }

}
