/*
 * Holds one 金币传奇 or 魔界 machine command reply. Unlike the push-coin reply it has no message field
 * and no setters, so every field is only read after parsing.
 */
package com.bean;

/**
 * 金币传奇、魔界机器指令的结果。
 */
public class GoldLegendBean {

    public int resultCode;
    public int orderType;
    public String status;
    public String info;
    public String cionCount;
    public String cost;

    public int getResultCode() {
        return resultCode;
    }

    public int getOrderType() {
        return orderType;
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
