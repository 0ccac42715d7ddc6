/*
 * Sends one HTML email over SMTP, using the server settings in the shared EmailConfig from
 * SettingConfig and the sender credentials carried by each EmailBean. sendEmail builds a fresh
 * JavaMail Session per call, adds every To and CC address, connects with the bean's username and
 * password, and returns true once the message is sent. Address, provider and messaging failures
 * are logged and returned as false.
 */
package com.norlaro.mail;

import com.norlaro.SettingConfig;

import java.util.Calendar;
import java.util.Properties;

import javax.annotation.Resource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MailServiceImpl {
    private static Logger logger = LoggerFactory.getLogger("MsgSendLog");

    @Resource
    SettingConfig config;
    
    public  boolean sendEmail(EmailBean email) {
        MyAuthenticator authenticator = null;
        EmailConfig emailConfig = config.getEmailConfig();
        // An authenticator is attached only when EmailConfig reports validation on; otherwise the
        // session gets null, and credentials are supplied only at connect time.
        if (emailConfig.isValidate()) {
            authenticator = new MyAuthenticator(email.getUsername(), email.getPassword());
        }
        // Properties rejects null values, so an unset host, starttls, auth or port setting throws
        // NullPointerException here, and nothing catches it.
        Properties p = new Properties();
        p.put("mail.smtp.host", emailConfig.getMailServerHost());
        p.put("mail.smtp.starttls.enable", emailConfig.getSmtpStarttls());
        p.put("mail.smtp.auth", emailConfig.getSmtpAuth());
        p.put("mail.smtp.port", emailConfig.getMailServerPort());
        Session mailSession = Session.getInstance(p, authenticator);
        try
        {
            InternetAddress fromAddress = new InternetAddress(email.getFromAddress());
            MimeMessage message = new MimeMessage(mailSession);
            message.setFrom(fromAddress);
           
            for (String toAddr : email.getToAddress())
            {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddr));
            }
            // Set the CC recepients of the message
            for (String ccAddr : email.getCcAddress())
            {
                message.addRecipient(Message.RecipientType.CC, new InternetAddress(ccAddr));
            }
            message.setSentDate(Calendar.getInstance().getTime());
            message.setSubject(email.getSubject());
            message.setContent(email.getContent(), "text/html;charset=utf8");
            // Try-with-resources closes the transport even when connecting or sending fails.
            try (Transport transport = mailSession.getTransport("smtp"))
            {
                transport.connect(emailConfig.getMailServerHost(), email.getUsername(), email.getPassword());
                transport.sendMessage(message, message.getAllRecipients());
            }
            // Reached only after every address has parsed and the message has been sent.
            // AddressException and NoSuchProviderException both extend MessagingException, so
            // their catches must stay ahead of the general one.
            return true;
        }
        catch (AddressException e)
        {
        	e.printStackTrace();
            logger.error("邮件地址异常", e);
        }
        catch (NoSuchProviderException e)
        {
        	e.printStackTrace();
            logger.error("服务器异常", e);
        }
        catch (MessagingException e)
        {
        	e.printStackTrace();
            logger.error("发送异常", e);
        }
        return false;
    }
}
