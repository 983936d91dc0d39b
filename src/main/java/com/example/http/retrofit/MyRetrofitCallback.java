/*
 * Turns a Retrofit result carrying a JsonResult body into one of two abstract callbacks: onSuccess
 * with the data and info, or onFailure with a message and a string error code. A body code of
 * "200" counts as success. Other body codes pass through as the error code, and "401" also posts
 * an HttpEvent(401) on the default EventBus. Transport and parsing failures map to fixed negative
 * codes.
 */
package com.example.http.retrofit;

import android.net.ParseException;

import com.example.event.HttpEvent;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 网络请求时，回调结果不为正常时（在这里主要是针对Json的解析),可为成功/错误信息/错误码
 */
public abstract class MyRetrofitCallback<T>
        implements Callback<JsonResult<T>> {

    
    @Override 
    public void onResponse(Call<JsonResult<T>> call, 
                           Response<JsonResult<T>> response) {
        // These are defaults. Every branch below overwrites them before calling onFailure, so this
        // method never reports "-5".
        String error = "\u672a\u77e5\u9519\u8bef";
        String errorCode = "-5";
        
        if (response.isSuccessful()) {

            JsonResult<T> result = response.body();
            if (result == null) {
                error = "\u89e3\u6790\u9519\u8bef";
                errorCode = "-2";
                onFailure(error, errorCode);
                return;
            }

            // getCode() must be non-null, since equals is called on it. Codes are compared as
            // exact strings.
            if (result.getCode().equals("200")) {

                onSuccess(result.getData(), result.getInfo());

            } else if (result.getCode().equals("401")) {
                // The event is posted before onFailure, so subscribers that run on the posting
                // thread see it before the subclass sees the failure.
                EventBus.getDefault().post(new HttpEvent(401));
                onFailure(result.getInfo(), result.getCode());
            }else {
                onFailure(result.getInfo(), result.getCode());
            }

        }  else {//和服务器通信获得的结果
            // An HTTP status outside 200 to 299, for example 500, is reported as code "-1" with
            // the status number appended to the message prefix.
            error = new StringBuilder("\u9519\u8bef\u7801:").append(response.raw().code()).toString();
            errorCode = "-1";
                        
            onFailure(error, errorCode);
        }
    }

    @Override
    public void onFailure(Call<JsonResult<T>> call, Throwable t) {

        String error = "\u672a\u77e5\u9519\u8bef";//初始值
        String errorCode = "-5";//初始值


        // JSON and parse errors give "-2" with the exception message, ConnectException gives "-3",
        // an unknown host or socket timeout gives "-4", and any other Throwable keeps "-5".
        if (t instanceof JSONException || t instanceof ParseException
                || t instanceof JsonParseException) {

            error = new StringBuilder("JSON\u89e3\u6790\u5f02\u5e38:").append(t.getLocalizedMessage()).toString();
            errorCode = "-2";

        } else if(t instanceof ConnectException){

            error = new StringBuilder("netword connect exception:").append(t.getLocalizedMessage()).toString();
            errorCode = "-3";

        }else if(t instanceof UnknownHostException || t instanceof SocketTimeoutException){

            error = "UnknownHostException or SocketTimeoutException";
            errorCode = "-4";

        }

        onFailure(error, errorCode);
    }

    /**
     * Called on whatever thread Retrofit delivers callbacks on; with ApiMsgRetrofit's executor,
     * that is the main thread.
     */
    public abstract void onSuccess(T t, String info);
    /**
     * This overload takes two Strings and is separate from the Callback method onFailure(Call,
     * Throwable), which ends by calling it.
     */
    public abstract void onFailure(String error, String errorCode);
    
}
