package com.example.http.bean;

/**
 * Answer of fuYouPay: the page that pays, opened in the browser.
 */
public class FuYouPayBean {

    public String payUrl;


    public String getPayUrl() {
        return payUrl;
    }

}
