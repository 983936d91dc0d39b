/*
 * Holds the machine lookup answer. The top-level code, info, brck_url and realName choose between
 * opening the room and showing a notice, and data carries the machine together with the user who
 * enters it. Both classes implement Serializable, so the whole object can travel in an Intent
 * extra or a Bundle. A deserialized copy is separate from the original, so changes made through
 * the setters stay in the copy that received them.
 */
package com.bean;

import java.io.Serializable;

/**
 * Answer of findMachineById, read from the raw text: code "200" opens the room; otherwise info
 * is shown, with brck_url to open or realName "1" to ask for real-name checking. data is the
 * machine the room plays (the rooms keep the whole text and re-read it).
 */
public class GameItem implements Serializable {

    /**
     * Kept as text, so success is the string "200", not the number 200.
     */
    public String code;
    public String info;
    /**
     * Link offered with info when the room does not open.
     */
    public String brck_url;
    /**
     * Text flag where "1" asks for real-name checking instead of opening the room.
     */
    public String realName;
    public Data data;


    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getBrck_url() {
        return brck_url;
    }

    public String getRealName() {
        return realName;
    }

    public Data getData() {
        return data;
    }

    /** 机器与进房的用户 */
    public static class Data implements Serializable {
        public String machine_id;
        public String machine_name;
        public String machine_number;
        public String machine_alias;
        public String machine_group_num;
        /** 机器所在的分组（大厅的分组 id 与类型） */
        public String group_id;
        public String group_type;
        /** 机位号 "1"、"2"… */
        public String machine_position;
        /** "1" 娃娃机，"2" 推币机，"3" 魔界 */
        public String machine_type;
        /** 9003 金币传奇… */
        public int machine_types;
        /**
         * Held as an int while most Data fields are text, so it can be used in arithmetic without
         * parsing.
         */
        public int machine_price;
        /** "1" 画面翻转 */
        public String machine_flip;
        public String machine_mp3;
        public String machine_live_url1;
        public String machine_live_url2;
        public String machine_live_sig1;
        /** 每局秒数 */
        public long countDown;
        public String user_id;
        public String user_code;
        /**
         * user_cost, user_integral and collect_status are the only Data fields with setters, so
         * these values can be changed in place after entering the room.
         */
        public int user_cost;
        public int user_integral;
        public String user_music;
        /**
         * Plain boolean, unlike text flags such as machine_flip.
         */
        public boolean collect_status;

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public String getMachine_number() {
            return machine_number;
        }

        public String getMachine_alias() {
            return machine_alias;
        }

        public String getMachine_group_num() {
            return machine_group_num;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_type() {
            return group_type;
        }

        public String getMachine_position() {
            return machine_position;
        }

        public String getMachine_type() {
            return machine_type;
        }

        public int getMachine_types() {
            return machine_types;
        }

        public int getMachine_price() {
            return machine_price;
        }

        public String getMachine_flip() {
            return machine_flip;
        }

        public String getMachine_mp3() {
            return machine_mp3;
        }

        public String getMachine_live_url1() {
            return machine_live_url1;
        }

        public String getMachine_live_url2() {
            return machine_live_url2;
        }

        public String getMachine_live_sig1() {
            return machine_live_sig1;
        }

        public long getCountDown() {
            return countDown;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_code() {
            return user_code;
        }

        public int getUser_cost() {
            return user_cost;
        }

        /**
         * Overwrites the value only in this object. Any serialized copy keeps the old value.
         */
        public void setUser_cost(int user_cost) {
            this.user_cost = user_cost;
        }

        public int getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(int user_integral) {
            this.user_integral = user_integral;
        }

        public String getUser_music() {
            return user_music;
        }

        public boolean getCollect_status() {
            return collect_status;
        }

        /**
         * Stores the new collect state, for example after collecting or uncollecting the machine.
         */
        public void setCollect_status(boolean collect_status) {
            this.collect_status = collect_status;
        }
    }
}
