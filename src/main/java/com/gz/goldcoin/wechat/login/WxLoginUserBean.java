/*
 * Holds four fields of a WeChat user profile, named after the response's JSON keys; the getters
 * only return them, and nothing here sets them.
 */
package com.gz.goldcoin.wechat.login;

/**
 * WeChat user profile (sns/userinfo).
 */
public class WxLoginUserBean {
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
