package com.example.http.bean;

import java.util.List;

/**
 * Answer of getMemberCenter: the member levels and their logos.
 */
public class MemberCenterBean {

    public List<MebmerCenterData> privilege;


    public List<MebmerCenterData> getPrivilege() {
        return privilege;
    }


    public static class MebmerCenterData {
        public String member_level_id;
        public String member_level_logo;

        public String getMember_level_id() {
            return member_level_id;
        }

        public String getMember_level_logo() {
            return member_level_logo;
        }
    }

}
