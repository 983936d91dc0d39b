package com.example.http.bean;

/**
 * Answer of kqPay / hftxPay: no code means the mini program miniGId opens at fullPage.
 */
public class KqPayBean {

    public String code;
    public String info;
    public String miniGId;
    public String fullPage;


    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getMiniGId() {
        return miniGId;
    }

    public String getFullPage() {
        return fullPage;
    }

}
