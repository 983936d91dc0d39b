package com.example.http.bean;

/**
 * 爆机 gift data.
 */
public class BaoJiGifBean {

    public static class BaoJiGifData {
    }

}
