package com.example.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;

/**
 * 主线程 Handler, and the answer type a HttpCallBack<T> asks for.
 */
public class XHttp {
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The T of the callback's HttpCallBack<T>, so the JSON answer can be parsed into it.
     */
    public static Class<?> analysisClassInfo(HttpCallBack<?> callBack) {
        return (Class<?>) ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
