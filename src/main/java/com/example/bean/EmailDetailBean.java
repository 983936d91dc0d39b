/*
 * Holds one mail's details in the nested EmailDetailData. The outer class has no fields of its own
 * and only groups that type.
 */
package com.example.bean;

/**
 * Answer of getEmailDetails.
 */
public class EmailDetailBean {

    public static class EmailDetailData {
        public String mail_id;
        public String mail_title;
        public String mail_content;
        /**
         * Kept as the received text, not parsed into a date.
         */
        public String mail_time;

        public String getMail_id() {
            return mail_id;
        }

        public String getMail_title() {
            return mail_title;
        }

        public String getMail_content() {
            return mail_content;
        }

        public String getMail_time() {
            return mail_time;
        }
    }

}
