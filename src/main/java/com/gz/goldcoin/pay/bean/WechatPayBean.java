/*
 * Carries one WeChat Pay order as seven strings, each with a getter and a setter. Nothing here
 * checks, signs or converts them, so each value is passed on exactly as set.
 */
package com.gz.goldcoin.pay.bean;

/**
 * The WeChat Pay order handed to JPay.toWxPay; packet is the package value ("Sign=WXPay").
 */
public class WechatPayBean {

    public String appid;
    public String partnerid;
    /**
     * prepayId is the only camel-case field, so code that fills fields by exact name needs the key
     * prepayId, not prepayid.
     */
    public String prepayId;
    public String packet;
    public String noncestr;
    /**
     * timestamp is kept as text, so it is passed on without any number conversion.
     */
    public String timestamp;
    public String sign;


    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPacket() {
        return packet;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }


    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
