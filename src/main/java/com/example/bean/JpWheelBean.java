package com.example.bean;

/**
 * Answer of getJpWheelInfo (JP大转盘): the activity's name and the coins in its JP pool.
 */
public class JpWheelBean {

    public String name;
    public int jp_pool;


    public String getName() {
        return name;
    }

    public int getJp_pool() {
        return jp_pool;
    }

}
