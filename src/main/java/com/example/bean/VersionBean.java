/*
 * Holds three int flags with their texts: isUpdate with version_url and newVersionStr,
 * isSystemMaintain with publicNotice, and isSealedNumber. The getters only return the public
 * fields.
 */
package com.example.bean;

/**
 * Answer of appUpgradeCheck and loginUpdateVersion: update, maintenance and account ban flags.
 */
public class VersionBean {

    public int isUpdate;
    public String version_url;
    public String newVersionStr;
    /**
     * Like the other int flags, this defaults to 0 when an answer omits it.
     */
    public int isSystemMaintain;
    public String publicNotice;
    public int isSealedNumber;


    public int getIsUpdate() {
        return isUpdate;
    }

    public String getVersion_url() {
        return version_url;
    }

    public String getNewVersionStr() {
        return newVersionStr;
    }

    public int getIsSystemMaintain() {
        return isSystemMaintain;
    }

    public String getPublicNotice() {
        return publicNotice;
    }

    public int getIsSealedNumber() {
        return isSealedNumber;
    }

}
