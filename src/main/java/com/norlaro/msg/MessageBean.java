/*
 * Carries one text message: the mobile number, an optional business code, a MessageFormat template
 * with its parameters, and a result text that the sending code writes back into res.
 */
package com.norlaro.msg;

import java.text.MessageFormat;

public class MessageBean {
    private String mobile;
    private String bizCode;
    private String template;
    private String[] params;
    private String res;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String[] getParams() {
        return params;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String formatContent() {
        // For example, the template "Code {0}" with params {"123456"} gives "Code 123456". The
        // cast passes the array as the varargs list itself, not as a single argument.
        return MessageFormat.format(template, (Object[]) params);
    }
}
