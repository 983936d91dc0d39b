package com.bean;

/**
 * One recharge option of the in-room recharge list ("pay_list" entries): list_id is the recharge
 * type id sent with the pay request; check marks the selected option.
 */
public class PayItem {
    public String list_id;
    public String list_name;
    public String list_get_num;
    public String zt;
    public String list_money;
    public String bz;
    public boolean check;

    public PayItem(String list_id, String list_name, String list_get_num, String zt, String list_money, String bz) {
        this.list_id = list_id;
        this.list_name = list_name;
        this.list_get_num = list_get_num;
        this.zt = zt;
        this.list_money = list_money;
        this.bz = bz;
    }

    public String getRecharge_type_id() {
        return list_id;
    }

    public String getList_name() {
        return list_name;
    }

    public String getList_get_num() {
        return list_get_num;
    }

    public String getList_money() {
        return list_money;
    }

    public String getBz() {
        return bz;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
