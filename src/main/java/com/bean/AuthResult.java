/*
 * Parses the map that an Alipay authorization call returns. The constructor copies resultStatus
 * and result, then splits result on '&' and takes result_code and auth_code from the pairs that
 * start with those keys. The getters only read those fields. result must be present, since it is
 * split at once.
 */
package com.bean;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus "9000" 且 result 中 result_code 为 "200" 为成功，auth_code 为授权码。
 */
public class AuthResult {

    public String resultStatus;
    public String result;
    public String resultCode;
    public String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        // A later pair with the same prefix overwrites an earlier one, so the last result_code or
        // auth_code pair wins.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code")) {
                resultCode = valueOf(value, removeBrackets);
            }
            if (value.startsWith("auth_code")) {
                authCode = valueOf(value, removeBrackets);
            }
        }
    }

    private static String valueOf(String pair, boolean removeBrackets) {
        // Keeps everything after the first '='. A pair with no '=' gives indexOf -1, so the whole
        // pair is kept.
        String value = pair.substring(pair.indexOf('=') + 1);
        // Strips one pair of enclosing quotes only when both ends have one, so "200" in quotes
        // becomes 200, while a value with only a leading quote stays as it is.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
