package com.example.bean;

/**
 * Answer of checkUserIsInGame: isBool is -1 when the user has no unfinished game.
 */
public class CheckUserBean {

    public int isBool;
    public String machine_id;
    public String user_cost_log_id;


    public int getIsBool() {
        return isBool;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

}
