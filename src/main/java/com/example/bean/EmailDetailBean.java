package com.example.bean;

/**
 * Answer of getEmailDetails.
 */
public class EmailDetailBean {

    public static class EmailDetailData {
    }

}
