/*
 * Holds one outgoing email: the login credentials, the sender, the To and Cc lists, the subject
 * and the body. The address arrays start empty rather than null, so a bean whose lists were never
 * set still yields zero-length arrays. Each setter stores the array reference it is given.
 */
package com.norlaro.mail;

public class EmailBean {
    /**
     * The login name for the mail server. MailServiceImplTest sends with a login name that differs
     * from fromAddress.
     */
    private String username;
    private String password;
    private String fromAddress;
    /**
     * Each entry is one recipient. Example and the tests pass one-element arrays.
     */
    private String[] toAddress = new String[0];
    private String[] ccAddress = new String[0];
    private String subject;
    private String content;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String[] getToAddress() {
        return toAddress;
    }

    public void setToAddress(String[] toAddress) {
        this.toAddress = toAddress;
    }

    public String[] getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String[] ccAddress) {
        this.ccAddress = ccAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
