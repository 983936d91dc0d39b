package com.example.http.okhttp;

/**
 * 请求回调: the answer parsed into the type the callback is declared with (new HttpCallBack<Foo>()
 * gets a Foo), or the failure text.
 */
public abstract class HttpCallBack<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailed(String error);
}
