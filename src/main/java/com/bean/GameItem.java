package com.bean;

/**
 * Answer of findMachineById, read from the raw text: code "200" opens the room; otherwise info
 * is shown, with brck_url to open or realName "1" to ask for real-name checking.
 */
public class GameItem {

    public String code;
    public String info;
    public String brck_url;
    public String realName;


    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getBrck_url() {
        return brck_url;
    }

    public String getRealName() {
        return realName;
    }

}
