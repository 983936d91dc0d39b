/*
 * Holds the card voucher list answer. voucherList has one CardVoucherData per voucher, and all of
 * its fields are text, including the bonus percent and the use status.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of getCardVoucherList: the user's card vouchers.
 */
public class CardVoucherBean {

    public List<CardVoucherData> voucherList;


    public List<CardVoucherData> getVoucherList() {
        return voucherList;
    }


    public static class CardVoucherData {
        public String voucher_id;
        public String voucher_name;
        /** bonus percent on a recharge */
        public String voucher_num;
        public String type;
        /** "2" unused, "1" used */
        public String use_status;

        public String getVoucher_id() {
            return voucher_id;
        }

        public String getVoucher_name() {
            return voucher_name;
        }

        /**
         * Returns the percent as text, for example "10" for a 10 percent bonus, so it must be
         * parsed before use in arithmetic.
         */
        public String getVoucher_num() {
            return voucher_num;
        }

        public String getType() {
            return type;
        }

        public String getUse_status() {
            return use_status;
        }
    }

}
