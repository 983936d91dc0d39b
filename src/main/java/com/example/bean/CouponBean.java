/*
 * Holds one page of the user's vouchers. voucherList has one CouponData per voucher, with its id,
 * name and bonus percent, all as text.
 */
package com.example.bean;

import java.util.List;

/**
 * One page of the user's vouchers (getUserCoupon).
 */
public class CouponBean {

    public List<CouponData> voucherList;


    public List<CouponData> getVoucherList() {
        return voucherList;
    }


    public static class CouponData {
        public String voucher_id;
        public String voucher_name;
        /** bonus percent, integer text */
        public String voucher_num;

        public String getVoucher_id() {
            return voucher_id;
        }

        public String getVoucher_name() {
            return voucher_name;
        }

        /**
         * Integer text such as "5", which Integer.parseInt can read.
         */
        public String getVoucher_num() {
            return voucher_num;
        }
    }

}
