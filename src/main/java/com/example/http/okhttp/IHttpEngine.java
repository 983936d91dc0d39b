package com.example.http.okhttp;

import java.util.Map;

/**
 * 网络请求引擎: GET and POST of params to a url under getBaseUrl, answered through the callback.
 */
public interface IHttpEngine {
    void get(String url, Map<String, String> params, HttpCallBack callBack);

    void post(String url, Map<String, String> params, HttpCallBack callBack);

    String getBaseUrl();
}
