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
    }

}
