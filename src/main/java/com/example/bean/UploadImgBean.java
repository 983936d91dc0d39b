package com.example.bean;

/**
 * Answer of uploadFile: where the uploaded picture can now be found.
 */
public class UploadImgBean {

    public String imgUrl;


    public String getImgUrl() {
        return imgUrl;
    }
}
