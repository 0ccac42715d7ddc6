/*
 * Holds the SMTP settings (host, port, and the auth and STARTTLS switches) as strings. isValidate
 * turns the auth switch into a boolean.
 */
package com.norlaro.mail;

public class EmailConfig {
    private String mailServerHost;
    /**
     * Stored as text, so any code that needs a number has to parse it.
     */
    private String mailServerPort;
    private String smtpAuth;
    private String smtpStarttls;

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getSmtpAuth() {
        return smtpAuth;
    }

    public void setSmtpAuth(String smtpAuth) {
        this.smtpAuth = smtpAuth;
    }

    public String getSmtpStarttls() {
        return smtpStarttls;
    }

    public void setSmtpStarttls(String smtpStarttls) {
        this.smtpStarttls = smtpStarttls;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. Null, empty text or "yes"
     * all give false.
     */
    public boolean isValidate() {
        return Boolean.parseBoolean(smtpAuth);
    }
}
