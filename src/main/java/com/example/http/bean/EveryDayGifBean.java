package com.example.http.bean;

/**
 * Answer of getEveryDayGift (每日礼包): the coins given and the user's coins after it.
 */
public class EveryDayGifBean {

    public int gift_coins;
    public String user_cost;


    public int getGift_coins() {
        return gift_coins;
    }

    public String getUser_cost() {
        return user_cost;
    }

}
