package com.example.http.bean;

/**
 * Texts kept on the server (getUtilInitData): init_name is the title, init_key the content.
 */
public class AboutUsBean {

    public static class AboutUsData {
        public String init_name;
        public String init_key;

        public String getInit_name() {
            return init_name;
        }

        public String getInit_key() {
            return init_key;
        }
    }

}
