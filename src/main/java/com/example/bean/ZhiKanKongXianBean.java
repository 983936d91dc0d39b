package com.example.bean;

/**
 * Answer of zhiKanKongXian (只看空闲, show free machines only): isEnable 1 = allowed.
 */
public class ZhiKanKongXianBean {

    public int isEnable;
    public String info;


    public int isEnable() {
        return isEnable;
    }

    public String getInfo() {
        return info;
    }

}
