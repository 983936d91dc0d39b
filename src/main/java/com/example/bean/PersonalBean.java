/*
 * Holds a user record and a list of icon entries, each entry being plain string fields with
 * getters and setters. getMyIndexIcon returns a filtered copy of the list, and setMyIndexIcon
 * replaces the list that filter reads.
 */
package com.example.bean;

import java.util.ArrayList;
import java.util.List;

public class PersonalBean {

    public UserInfo userMap;
    /**
     * getMyIndexIcon reads this list and setMyIndexIcon writes it. It may be null, which
     * getMyIndexIcon treats as an empty list.
     */
    public List<PersonalIndex> iconList;

    /**
     * return the index icons, leaving out those with icon id 4 or 10
     */
    public List<PersonalIndex> getMyIndexIcon(){
        // A new list is built on each call, so changing the result leaves iconList untouched. For
        // entries with ids "1", "4", "7" and "10", the result holds the "1" and "7" entries in
        // their original order.
        List<PersonalIndex> dataList = new ArrayList<>();
        if (iconList != null) {
            for (int i = 0; i < iconList.size(); i++) {
                // Ids are compared as exact strings, so "04" or " 4" pass the filter. Every entry
                // must have a non-null icon_id, because equals is called on it.
                if (!iconList.get(i).getIcon_id().equals("4") && !iconList.get(i).getIcon_id().equals("10") ){
                    dataList.add(iconList.get(i));
                }
            }
        }
        return dataList;
    }


    public UserInfo getUserMap() {
        return userMap;
    }


    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * getMyIndexIcon.
     */
    public void setMyIndexIcon(List<PersonalIndex> iconList) {
        this.iconList = iconList;
    }

    public void setUserMap(UserInfo userMap) {
        this.userMap = userMap;
    }


    /**
     * One icon entry. Every field, including icon_sort and the is_ fields, is a String with a
     * public field and a plain getter and setter, so no numeric or boolean type is enforced here.
     */
    public static class PersonalIndex {
        public String icon_id;
        public String icon_img;
        public String icon_link;
        public String icon_name;
        public String icon_sort;
        public String is_authentication;
        public String is_outer_chain;
        public String is_show;


        public String getIcon_id() {
            return icon_id;
        }

        public String getIcon_img() {
            return icon_img;
        }

        public String getIcon_link() {
            return icon_link;
        }

        public String getIcon_name() {
            return icon_name;
        }

        public String getIcon_sort() {
            return icon_sort;
        }

        public String getIs_authentication() {
            return is_authentication;
        }

        public String getIs_outer_chain() {
            return is_outer_chain;
        }

        public String getIs_show() {
            return is_show;
        }


        public void setIcon_id(String icon_id) {
            this.icon_id = icon_id;
        }

        public void setIcon_img(String icon_img) {
            this.icon_img = icon_img;
        }

        public void setIcon_link(String icon_link) {
            this.icon_link = icon_link;
        }

        public void setIcon_name(String icon_name) {
            this.icon_name = icon_name;
        }

        public void setIcon_sort(String icon_sort) {
            this.icon_sort = icon_sort;
        }

        public void setIs_authentication(String is_authentication) {
            this.is_authentication = is_authentication;
        }

        public void setIs_outer_chain(String is_outer_chain) {
            this.is_outer_chain = is_outer_chain;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

    }

}
