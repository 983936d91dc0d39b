/*
 * Holds one claw-machine command reply. resultCode, operationType and info have setters, so a
 * caller can build a failure reply by hand with its own hint text. status and cionCount are only
 * read.
 */
package com.bean;

/**
 * 娃娃机指令 (doll_ZhuaWaWa.do) 的回复。resultCode -10 为请求失败或不能继续，info 为提示；
 * operationType 为所发的操作；INSPECT 的 cionCount "0" 为没抓中。
 */
public class DollMachineBean {

    public int resultCode;
    public int operationType;
    public String status;
    public String info;
    /**
     * Text, so the miss check compares with the string "0", not a number.
     */
    public String cionCount;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCionCount() {
        return cionCount;
    }
}
