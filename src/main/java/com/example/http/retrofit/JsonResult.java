package com.example.http.retrofit;

/**
 * The server's answer envelope: code "200" is success, "401" asks for a new login, any other
 * code is a failure described by info.
 */
public class JsonResult<T> {
    private String code;
    private String info;
    private T data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
