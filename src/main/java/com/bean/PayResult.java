/*
 * Wraps the map that an Alipay payment call returns, copying resultStatus, result and memo by key.
 * A missing key leaves its field null.
 */
package com.bean;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus "9000" 为成功。
 */
public class PayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
