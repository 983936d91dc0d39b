package com.example.bean;

/**
 * Answer of cunQianGuan (存钱罐, the piggy bank): the activity's name and the coins saved in it.
 */
public class CunQianGuanBean {

    public String name;
    public int save_coins;


    public String getName() {
        return name;
    }

    public int getSave_coins() {
        return save_coins;
    }

}
