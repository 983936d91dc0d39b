package com.gz.goldcoin.wechat.login;

/**
 * Receives the WeChat user's profile.
 */
public interface IWechatUser {
    void wechatUserInfo(WxLoginUserBean mUSERINFO);
}
