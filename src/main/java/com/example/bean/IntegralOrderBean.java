/*
 * Holds the answer of TtlApi.getIntegralOrderList as a list of OrderData records. Each record is
 * one exchange order with its goods name, points spent as an int, a status code, a time and a
 * delivery address. The getters only return the public fields.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of getIntegralOrderList: the user's points-exchange orders, newest first.
 */
public class IntegralOrderBean {

    public List<OrderData> orderList;


    public List<OrderData> getOrderList() {
        return orderList;
    }


    public static class OrderData {
        public String order_id;
        public String goods_name;
        public int order_integral;
        /** "1" 待发货, "2" 已发货 */
        public String order_status;
        /**
         * Kept as the server's text, and nothing here parses or sorts by it, so the list stays in
         * the order it was received.
         */
        public String order_time;
        public String address;

        public String getOrder_id() {
            return order_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getOrder_integral() {
            return order_integral;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getAddress() {
            return address;
        }
    }

}
