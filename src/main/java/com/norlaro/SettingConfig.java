/*
 * Loads SMS and email settings once at startup. Spring calls afterPropertiesSet after building the
 * bean; it reads a Properties object from ConfigProperties and copies its values into one
 * MsgConfig and one EmailConfig. The send and check services get these shared, mutable objects
 * through the getters and read them on each call, so any change to them is seen by every caller.
 */
package com.norlaro;

import com.norlaro.common.ConfigProperties;
import com.norlaro.mail.EmailConfig;
import com.norlaro.msg.MsgConfig;

import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SettingConfig implements InitializingBean{
    /**
     * Created eagerly so the getters never return null, even when no properties are available.
     */
    private MsgConfig msgConfig = new MsgConfig();
    private EmailConfig emailConfig = new EmailConfig();
    @Override
    public void afterPropertiesSet() throws Exception {
        Properties properties = ConfigProperties.newInstance();
        // With no properties, both configs keep their initial state: numeric limits stay 0 and
        // strings stay null.
        if(properties!=null){
            msgConfig.setKey(properties.getProperty("msg.key"));
            msgConfig.setMsgServerUrl(properties.getProperty("msg.msg_server_url"));
            String template = properties.getProperty("msg.template");
            // The template is set only when the entry is present and non-empty; otherwise it stays
            // null.
            if(!StringUtils.isEmpty(template)) {
                msgConfig.setTemplate(properties.getProperty("msg.template"));
            }
            String validateTime = properties.getProperty("msg_validate_time");
            // A missing or empty value falls back to the default (600 here), and "900" becomes
            // 900. Non-numeric text makes Integer.valueOf throw, which aborts bean initialization.
            msgConfig.setValidateTime(StringUtils.isEmpty(validateTime)?600:Integer.valueOf(validateTime));
            String limitTime = properties.getProperty("msg_limit_time");
            msgConfig.setLimitTime(StringUtils.isEmpty(limitTime)?180:Integer.valueOf(limitTime));
            String sendCnt = properties.getProperty("msg_send_cnt");
            msgConfig.setSendCnt(StringUtils.isEmpty(sendCnt)?5:Integer.valueOf(sendCnt));

            String wrongLimitTime = properties.getProperty("msg_wrong_limit_time");
            msgConfig.setWrongLimitTime(StringUtils.isEmpty(wrongLimitTime)?3600:Integer.valueOf(wrongLimitTime));
            String wrongLimit = properties.getProperty("msg_wrong_limit");
            msgConfig.setWrongLimit(StringUtils.isEmpty(wrongLimit)?5:Integer.valueOf(wrongLimit));

            emailConfig.setMailServerHost(properties.getProperty("mail.server.host"));
            emailConfig.setMailServerPort(properties.getProperty("mail.server.port"));
            emailConfig.setSmtpAuth(properties.getProperty("mail.smtp.auth"));
            emailConfig.setSmtpStarttls(properties.getProperty("mail.smtp.starttls"));

        }
    }
    public MsgConfig getMsgConfig(){
        return msgConfig;
    }
    public EmailConfig getEmailConfig(){
        return emailConfig;
    }
}
