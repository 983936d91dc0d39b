/*
 * Holds the answer of TtlApi.getIntegralGoodsList: a points balance as text and a list of
 * GoodsData entries, each with an id, name, picture, points price and stock. The getters only
 * return the public fields, so a field missing from an answer keeps its default of null or 0.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of getIntegralGoodsList: the user's points and the goods priced in points.
 */
public class IntegralGoodsBean {

    /**
     * Kept as a String while goods_integral is an int, so comparing the balance with a price means
     * parsing this text first.
     */
    public String user_integral;
    public List<GoodsData> goodsList;


    public String getUser_integral() {
        return user_integral;
    }

    public List<GoodsData> getGoodsList() {
        return goodsList;
    }


    public static class GoodsData {
        public String goods_id;
        public String goods_name;
        public String goods_img;
        public int goods_integral;
        public int goods_stock;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public int getGoods_integral() {
            return goods_integral;
        }

        public int getGoods_stock() {
            return goods_stock;
        }
    }

}
