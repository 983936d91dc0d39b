/*
 * Puts a whole JSON object as the text of a single form field, key, and builds the call without
 * sending it.
 */
package app.http;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONObject;

/**
 * 表单参数的拼装。
 */
public class HttpRequests {

    /**
     * 把 json 整个作为一个表单字段 key 放进请求。
     */
    public static RequestCall postParam(JSONObject json, PostFormBuilder builder, String key) {
        return builder.addParams(key, json.toString()).build();
    }
}
