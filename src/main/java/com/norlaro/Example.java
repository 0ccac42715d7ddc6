/*
 * Starts a Spring context over the com.norlaro package, then acts on the first argument: it sends
 * a text code, checks a code, or sends one email, and prints the outcome. The message service is
 * fetched for every mode, and the mail service only in the mail branch. The context is closed once
 * the chosen branch returns.
 */
package com.norlaro;

import com.norlaro.mail.EmailBean;
import com.norlaro.mail.MailServiceImpl;
import com.norlaro.msg.MessageBean;
import com.norlaro.msg.MsgServiceImpl;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * send MOBILE CODE [BIZCODE] | check MOBILE CODE [BIZCODE] | mail FROM PASSWORD TO CC SUBJECT CONTENT
 */
public class Example {
    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.norlaro");
        MsgServiceImpl msgService = context.getBean(MsgServiceImpl.class);
        // The optional fourth argument is the business code. For "check", leaving it out switches
        // the call to checkVerityNumbe, which takes no business code.
        String bizCode = args.length > 3 ? args[3] : null;
        if ("send".equals(args[0])) {
            MessageBean msg = new MessageBean();
            msg.setMobile(args[1]);
            msg.setParams(new String[]{args[2]});
            msg.setBizCode(bizCode);
            boolean sent = msgService.sendMsg(msg);
            // On failure, the text that sendMsg left in the bean's res field is printed after
            // "false".
            System.out.println(sent ? "true" : "false " + msg.getRes());
        } else if ("check".equals(args[0])) {
            System.out.println(bizCode == null ? msgService.checkVerityNumbe(args[1], args[2])
                    : msgService.checkMsg(args[1], bizCode, args[2]));
        } else if ("mail".equals(args[0])) {
            EmailBean email = new EmailBean();
            email.setUsername(args[1]);
            // The login name and the sender address come from the same argument.
            email.setFromAddress(args[1]);
            email.setPassword(args[2]);
            email.setToAddress(new String[]{args[3]});
            email.setCcAddress(new String[]{args[4]});
            email.setSubject(args[5]);
            email.setContent(args[6]);
            System.out.println(context.getBean(MailServiceImpl.class).sendEmail(email));
        }
        context.close();
    }
}
