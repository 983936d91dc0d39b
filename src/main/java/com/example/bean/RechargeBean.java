/*
 * Holds the recharge-package list together with the first-recharge flag. Each RechargeList gives
 * an id, a name, a price as text, the coins received and extra gold as ints, and a purchase cap
 * with a count of purchases made. The getters only return the public fields.
 */
package com.example.bean;

import java.util.List;

/**
 * The recharge packages.
 */
public class RechargeBean {

    public List<RechargeList> list;
    /** "1" while the user has not recharged yet (首充) */
    public String is_first;


    public List<RechargeList> getList() {
        return list;
    }

    public String getIs_first() {
        return is_first;
    }


    public static class RechargeList {
        public String list_id;
        public String list_name;
        public String list_money;
        public int list_get_num;
        /**
         * Extra gold on top of list_get_num; both are ints, while list_money stays text.
         */
        public int list_extra_gold;
        /** most purchases allowed, "0" or "" = no limit */
        public String is_limit;
        /** purchases made so far */
        public String hasBuy;

        public String getList_id() {
            return list_id;
        }

        public String getList_name() {
            return list_name;
        }

        public String getList_money() {
            return list_money;
        }

        public int getList_get_num() {
            return list_get_num;
        }

        public int getList_extra_gold() {
            return list_extra_gold;
        }

        /**
         * The cap and the count are both text: is_limit "3" with hasBuy "3" means the cap is
         * reached. Integer.parseInt on "" throws, so test for "" before parsing.
         */
        public String getIs_limit() {
            return is_limit;
        }

        public String getHasBuy() {
            return hasBuy;
        }
    }

}
