/*
 * Names the three payment channels: WeChat, Alipay and UnionPay.
 */
package com.gz.goldcoin.pay;

public enum PayType {
    WECHAT,
    ALI,
    UNIONPAY
}
