/*
 * Stands in for okhttputils' Callback (com.zhy:okhttputils): parseNetworkResponse runs on the
 * network thread, onResponse and onError on the main thread. Own code, written from the app's
 * calls.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
