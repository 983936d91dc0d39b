package com.example.bean;

/**
 * Answer of happyTime (彩金灯牌): isEnable 1 = open, info = the message.
 */
public class HappyTimeBean {

    public int isEnable;
    public String info;


    public int isEnable() {
        return isEnable;
    }

    public String getInfo() {
        return info;
    }

}
