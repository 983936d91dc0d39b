package com.example.http.bean;

/**
 * Answer of wechatMiniPay: the mini program and the page that pays.
 */
public class WechatMiniPayBean {

    public String miniProgramOrgId;
    public String miniProgramPath;


    public String getMiniProgramOrgId() {
        return miniProgramOrgId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

}
