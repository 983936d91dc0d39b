package com.example.http.retrofit;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Request parameters, all strings, sent as one JSON object.
 */
public class HttpBody {
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * A new, empty body on every call.
     */
    public static HttpBody getBody() {
        return new HttpBody();
    }

    public HttpBody add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Set<String> keySet() {
        return params.keySet();
    }

    public String get(String key) {
        return params.get(key);
    }

    public String toJson() {
        return new Gson().toJson(params);
    }
}
