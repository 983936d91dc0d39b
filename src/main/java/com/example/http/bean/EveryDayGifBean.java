package com.example.http.bean;

/**
 * Answer of getEveryDayGift (每日礼包).
 */
public class EveryDayGifBean {
}
