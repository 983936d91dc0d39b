/*
 * Holds the user's level as an int and a list of MebmerCenterData entries whose member_level_id is
 * a String, so any comparison between the level and an id needs a conversion. The getters only
 * return the public fields.
 */
package com.example.http.bean;

import java.util.List;

/**
 * Answer of getMemberCenter: the member levels and their logos.
 */
public class MemberCenterBean {

    /** the user's level */
    public int member_level;
    /**
     * The entries stay in the order received; nothing here sorts them by level.
     */
    public List<MebmerCenterData> privilege;

    public int getMember_level() {
        return member_level;
    }


    public List<MebmerCenterData> getPrivilege() {
        return privilege;
    }


    public static class MebmerCenterData {
        public String member_level_id;
        public String member_level_logo;
        public String member_level_name;
        /** what the level gives, one line */
        public String member_level_privilege;

        public String getMember_level_name() {
            return member_level_name;
        }

        public String getMember_level_privilege() {
            return member_level_privilege;
        }

        public String getMember_level_id() {
            return member_level_id;
        }

        public String getMember_level_logo() {
            return member_level_logo;
        }
    }

}
