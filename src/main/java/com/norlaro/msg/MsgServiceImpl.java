/*
 * Sends SMS verification codes and checks them, keeping all state in Redis under keys formed by
 * appending a tag to the mobile number. sendMsg checks the send quota and stores the MessageBean
 * under mobile plus biz code (or MSG) for the configured lifetime. It then updates the LIMIT and
 * CNT counters and posts the formatted text to the SMS gateway. checkMsg and checkVerityNumbe load
 * that bean and compare the submitted code with its first parameter. They count misses under
 * mobile plus WRONG, and reaching the configured limit discards the code.
 */
package com.norlaro.msg;

import com.norlaro.SettingConfig;
import com.norlaro.redis.service.RedisUtilsService;
import com.norlaro.redis.util.HttpUtils;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MsgServiceImpl {

    private static Logger logger = LoggerFactory.getLogger("MsgSendLog");

    @Resource
    private RedisUtilsService redisUtilsService;
    /**
     * Suffixes appended to the mobile number to form Redis keys; for example, mobile 123 gives
     * 123LIMIT.
     */
    private final String LIMIT_TAG = "LIMIT";
    private final String CNT_TAG = "CNT";
    private final  String MSG_TAG = "MSG";
    private static final String CNT_WRONG = "WRONG";


    @Resource
    private SettingConfig config;

    public boolean sendMsg(MessageBean msg) throws Exception {
        if (!validate(msg)) {
            return false;
        }

        String prefix = msg.getBizCode();
        if(StringUtils.isEmpty(prefix)){
            prefix = MSG_TAG;
        }
        // A new send clears the per-number wrong-guess counter, so the miss limit restarts for the
        // new code.
        if(redisUtilsService.isExists(msg.getMobile()+CNT_WRONG)){
            redisUtilsService.delete(msg.getMobile()+CNT_WRONG);
        }
        if (StringUtils.isEmpty(msg.getTemplate())) {
            msg.setTemplate(config.getMsgConfig().getTemplate());
        }

        // The code is stored before the counters and the gateway call. A send the gateway rejects
        // therefore still counts against the quota and leaves a valid code in Redis.
        if (!redisUtilsService.setByKey(msg.getMobile()+prefix, msg ,config.getMsgConfig().getValidateTime())) {
            msg.setRes("发送失败");
            logger.info("=========[redis]发送短信error=============mobile:"+msg.getMobile());
            return false;
        }

        //记录发送次数
        Integer limit = (Integer)redisUtilsService.getByKey(msg.getMobile()+LIMIT_TAG);
        Integer cnt = (Integer)redisUtilsService.getByKey(msg.getMobile()+CNT_TAG);
        // With limitTime 180 and sendCnt 5, the first send creates LIMIT=1 for 180 and CNT=1 for
        // 240. Later sends while LIMIT lives raise CNT to 2 through 5, after which validate
        // refuses. Once LIMIT expires, the next send resets CNT to 1.
        if (limit == null) {
            redisUtilsService.setByKey(msg.getMobile()+LIMIT_TAG, 1, config.getMsgConfig().getLimitTime());
            redisUtilsService.setByKey(msg.getMobile()+CNT_TAG, 1, config.getMsgConfig().getLimitTime()+60);
        }else {
            if(cnt == null){
                redisUtilsService.setByKey(msg.getMobile()+CNT_TAG, 1, config.getMsgConfig().getLimitTime()+60);
            } else {
                redisUtilsService.setByKey(msg.getMobile() + CNT_TAG, cnt+1, config.getMsgConfig().getLimitTime()+60);
            }
        }

        MultivaluedMapImpl data = new MultivaluedMapImpl();
        data.add("mobile",msg.getMobile());
        data.add("message",msg.formatContent());

        int response = HttpUtils.httpSend(HttpUtils.createWebResource(config.getMsgConfig().getKey(),config.getMsgConfig().getMsgServerUrl()),data);
        // The gateway signals success with 0; any other status is logged and returned as false.
        if(0 == response){
            logger.info("=========[remote]发送短信success：=============mobile:"+msg.getMobile());
            return true;
        }else{
            logger.info("send msg status:"+response+" mobile:"+msg.getMobile()+"  content:"+msg.getParams());
        }

        return false;
    }


    public MessageBean getMessage(String mobile) {
        return  redisUtilsService.get(mobile+MSG_TAG,MessageBean.class);
    }
    public MessageBean getMessage(String mobile,String bizCode) {
        if(StringUtils.isEmpty(bizCode)){
            return getMessage(mobile);
        }
        return  redisUtilsService.get(mobile+bizCode,MessageBean.class);
    }

    public void removeMsg(String mobile){
        redisUtilsService.delete(mobile+MSG_TAG);
    }

    public void removeMsg(String mobile,String bizCode){
        if(StringUtils.isEmpty(bizCode)){
            removeMsg(mobile);
            return;
        }
        redisUtilsService.delete(mobile+bizCode);
    }


    public boolean checkVerityNumbe(String telePhone, String securityCode) {
        // Always looks up the MSG key, so codes stored under another biz code are not seen here.
        // Unlike checkMsg, it leaves a correct code in Redis.
        MessageBean msg = getMessage(telePhone,MSG_TAG);
        if(msg==null) return false;
        if (securityCode.equals(msg.getParams()[0])) {
            if(redisUtilsService.isExists(msg.getMobile()+CNT_WRONG)){
                redisUtilsService.delete(msg.getMobile()+CNT_WRONG);
            }
            return true;
        }else{
            //记录错误次数
            long wrongCnt = redisUtilsService.incr(msg.getMobile() + CNT_WRONG, config.getMsgConfig().getWrongLimitTime());
            if(wrongCnt >= config.getMsgConfig().getWrongLimit()){
                removeMsg(telePhone);
                redisUtilsService.delete(msg.getMobile()+CNT_WRONG);
            }
        }
        return false;
    }

    public boolean checkMsg(String telePhone, String bizCode,String securityCode) {
        MessageBean msg = getMessage(telePhone,bizCode);
        if(msg==null) return false;
        if (securityCode.equals(msg.getParams()[0])) {
            if(redisUtilsService.isExists(msg.getMobile()+CNT_WRONG)){
                redisUtilsService.delete(msg.getMobile()+CNT_WRONG);
            }
            // A matched code is removed so it cannot be reused.
            removeMsg(telePhone,bizCode);
            return true;
        }else{
            //记录错误次数
            long currentWrong = redisUtilsService.incr(msg.getMobile() + CNT_WRONG, config.getMsgConfig().getWrongLimitTime());
            if(currentWrong >= config.getMsgConfig().getWrongLimit()){
                removeMsg(telePhone, bizCode);
                redisUtilsService.delete(msg.getMobile()+CNT_WRONG);
            }
        }
        return false;
    }

    public static void main(String[] args) {
    }


    private boolean validate(MessageBean msg) {
        if(StringUtils.isEmpty(msg.getMobile())){
            msg.setRes("手机号为空");
            return false;
        }
        Integer limit = (Integer)redisUtilsService.getByKey(msg.getMobile()+LIMIT_TAG);
        Integer cnt = (Integer)redisUtilsService.getByKey(msg.getMobile()+CNT_TAG);
        // Refusal needs both keys present. During the 60 by which CNT outlives LIMIT, sending is
        // allowed again, and that send resets CNT.
        if(limit!=null&&cnt!=null&& cnt >= config.getMsgConfig().getSendCnt() ){
            msg.setRes("验证码发送超过限制");
            logger.info("====message验证码发送超过限制======[已发送次数："+cnt+"] mobile:"+msg.getMobile());
            return false;
        }
        return true;
    }


}
