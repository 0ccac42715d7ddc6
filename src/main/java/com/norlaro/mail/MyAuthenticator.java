/*
 * Gives JavaMail one fixed user name and password whenever a session asks for credentials.
 */
package com.norlaro.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MyAuthenticator extends Authenticator {
    private String user;
    private String password;

    public MyAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Builds a new PasswordAuthentication on each request from the constructor's values.
        return new PasswordAuthentication(user, password);
    }
}
