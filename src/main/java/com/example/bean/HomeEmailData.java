/*
 * Holds the mail list answer. showTips flags unread mail, mailList has every mail and popupMails
 * those to show at start. Both lists use the same EmailData type, which stores its read state as
 * text.
 */
package com.example.bean;

import java.util.List;

/**
 * Answer of getEmailList: the mails, those to pop up at start, and whether any is unread.
 */
public class HomeEmailData {

    public boolean showTips;
    public List<EmailData> mailList;
    public List<EmailData> popupMails;


    public boolean isShowTips() {
        return showTips;
    }

    public List<EmailData> getMailList() {
        return mailList;
    }

    public List<EmailData> getPopupMails() {
        return popupMails;
    }


    public static class EmailData {
        public String mail_id;
        public String mail_title;
        /**
         * Kept as the received text, not parsed into a date.
         */
        public String mail_time;
        /** "1" read */
        public String is_read;

        public String getMail_id() {
            return mail_id;
        }

        public String getMail_title() {
            return mail_title;
        }

        public String getMail_time() {
            return mail_time;
        }

        public String getIs_read() {
            return is_read;
        }
    }

}
