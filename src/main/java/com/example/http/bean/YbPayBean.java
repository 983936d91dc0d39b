package com.example.http.bean;

/**
 * Answer of ybPay: code "00000" = ok, prePayTn = the mini program path or the Alipay order.
 */
public class YbPayBean {

    public String code;
    public String message;
    public String info;
    public String miniProgramOrgId;
    public String prePayTn;


    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }

    public String getMiniProgramOrgId() {
        return miniProgramOrgId;
    }

    public String getPrePayTn() {
        return prePayTn;
    }

}
