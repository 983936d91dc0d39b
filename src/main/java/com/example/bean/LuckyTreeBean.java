package com.example.bean;

/**
 * Answer of luckyTree: spins left, "0" when none.
 */
public class LuckyTreeBean {

    public String spinTimes;


    public String getSpinTimes() {
        return spinTimes;
    }

}
