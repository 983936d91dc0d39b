package com.example.http.bean;

/**
 * Answer of yinShengPay and its variants: code "200" = ok, prePayTn goes to the mini program,
 * result to Alipay.
 */
public class YinShengPayBean {

    public String code;
    public String message;
    public String info;
    public String miniProgramOrgId;
    public String prePayTn;
    /** the Alipay order string */
    public String result;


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

    public String getResult() {
        return result;
    }

}
