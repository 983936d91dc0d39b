/*
 * Stands in for okhttputils' StringCallback (com.zhy:okhttputils): the answer as text.
 * Own code, written from the app's calls.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
