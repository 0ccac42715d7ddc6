/*
 * Mutable holder for SMS settings, filled by SettingConfig and read by MsgServiceImpl. The int
 * time fields are passed unchanged as expiries to the Redis helper.
 */
package com.norlaro.msg;

public class MsgConfig {
    private String msgServerUrl;
    private String header;
    private String key;
    /**
     * Lifetime of a stored code; SettingConfig defaults it to 600.
     */
    private  int validateTime;
    /**
     * Lifetime of the per-number LIMIT key that opens a sending window; defaults to 180.
     */
    private  int limitTime;
    /**
     * Sends allowed per window before validate refuses; defaults to 5.
     */
    private int sendCnt;
    private int wrongLimitTime;
    /**
     * Wrong guesses after which the stored code is discarded; defaults to 5.
     */
    private int wrongLimit;
    /**
     * Fallback used when a MessageBean arrives without its own template.
     */
    private String template;

    public int getWrongLimitTime() {
        return wrongLimitTime;
    }

    public void setWrongLimitTime(int wrongLimitTime) {
        this.wrongLimitTime = wrongLimitTime;
    }

    public int getWrongLimit() {
        return wrongLimit;
    }

    public void setWrongLimit(int wrongLimit) {
        this.wrongLimit = wrongLimit;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public int getSendCnt() {
        return sendCnt;
    }

    public void setSendCnt(int sendCnt) {
        this.sendCnt = sendCnt;
    }

    public void setValidateTime(int validateTime) {
        this.validateTime = validateTime;
    }

    public int getValidateTime() {
        return   validateTime;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getHeader() {
        return header;
    }

    public String getMsgServerUrl() {
        return msgServerUrl;
    }

    public void setMsgServerUrl(String msgServerUrl) {
        this.msgServerUrl = msgServerUrl;
    }
}
