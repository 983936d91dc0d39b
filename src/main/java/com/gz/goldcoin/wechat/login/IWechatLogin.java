package com.gz.goldcoin.wechat.login;

/**
 * Receives the auth code of a WeChat login.
 */
public interface IWechatLogin {
    void wechatLoginByCode(String code);
}
