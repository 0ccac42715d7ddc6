/*
 * Tests email sending against an in-memory GreenMail SMTP server on its test port. Each test gets
 * a fresh server holding the account from@localhost with password secret, plus a fresh Spring
 * context, and both are closed afterwards. The tests check delivery to both To and Cc, a login
 * name that differs from the sender address, and that a wrong password returns false with nothing
 * delivered.
 */
package com.norlaro.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class MailServiceImplTest {
    private GreenMail greenMail;
    private AnnotationConfigApplicationContext context;

    @Before
    public void start() {
        greenMail = new GreenMail(ServerSetupTest.SMTP);
        greenMail.start();
        // The arguments are address, login and password. Here the login equals the address,
        // matching the username that email() sets.
        greenMail.setUser("from@localhost", "from@localhost", "secret");
        context = new AnnotationConfigApplicationContext("com.norlaro");
    }

    @After
    public void stop() {
        context.close();
        greenMail.stop();
    }

    /**
     * Builds a message from the default account to one To and one Cc address, with an HTML body in
     * non-ASCII text. Only the password varies between calls.
     */
    private EmailBean email(String password) {
        EmailBean email = new EmailBean();
        email.setUsername("from@localhost");
        email.setFromAddress("from@localhost");
        email.setPassword(password);
        email.setToAddress(new String[]{"to@localhost"});
        email.setCcAddress(new String[]{"cc@localhost"});
        email.setSubject("Hello");
        email.setContent("<b>你好</b>");
        return email;
    }

    private int inboxSize(String address) throws Exception {
        GreenMailUser user = greenMail.getUserManager().getUserByEmail(address);
        // A null user means the address has no mailbox, which counts as 0 messages instead of
        // failing the lookup.
        return user == null ? 0 : greenMail.getManagers().getImapHostManager().getInbox(user).getMessageCount();
    }

    @Test
    public void mailReachesToAndCc() throws Exception {
        assertTrue(context.getBean(MailServiceImpl.class).sendEmail(email("secret")));
        assertEquals(1, inboxSize("to@localhost"));
        assertEquals(1, inboxSize("cc@localhost"));
    }

    @Test
    public void loginNameOtherThanSenderAddress() throws Exception {
        // Adds a second account whose login "sender" differs from its address, so the send
        // succeeds only if authentication uses the username rather than fromAddress.
        greenMail.setUser("sender@localhost", "sender", "secret");
        EmailBean email = email("secret");
        email.setUsername("sender");
        email.setFromAddress("sender@localhost");
        assertTrue(context.getBean(MailServiceImpl.class).sendEmail(email));
        assertEquals(1, inboxSize("to@localhost"));
    }

    @Test
    public void wrongPasswordFails() {
        assertFalse(context.getBean(MailServiceImpl.class).sendEmail(email("wrong")));
        // getReceivedMessages covers every mailbox, so zero means neither the To copy nor the Cc
        // copy arrived.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
