/*
 * Holds one push-coin or pinball command reply. Only resultCode and orderType have setters, so a
 * caller can mark a failed request with -10 and tag which command it answered. The other fields
 * are only read.
 */
package com.bean;

/**
 * 推币、弹珠指令 (doll_TuiBiJi.do / doll_TiaoTiaoQiu.do) 的回复。resultCode -10 为请求失败；
 * orderType 为所发的指令。
 */
public class CoinAndSwingBean {

    public int resultCode;
    public int orderType;
    public String message;
    public String status;
    public String info;
    /**
     * Kept as text, like cost, so callers parse it before doing arithmetic.
     */
    public String cionCount;
    public String cost;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getCionCount() {
        return cionCount;
    }

    public String getCost() {
        return cost;
    }
}
