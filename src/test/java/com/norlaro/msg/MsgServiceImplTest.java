/*
 * Tests the text-code service against the configured Redis and SMS gateway, with one Spring
 * context shared by the whole class. Before each test the per-number Redis keys are deleted, so
 * counters and stored codes do not carry over. The tests cover a one-time check, refusal of an
 * empty number, the send limit and a gateway refusal for a bad key. They also cover wrong guesses
 * up to wrongLimit dropping the stored code, both in sequence and all at once.
 */
package com.norlaro.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlaro.SettingConfig;
import com.norlaro.redis.service.RedisUtilsService;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class MsgServiceImplTest {
    /**
     * Every test uses this one number, so the cleanup in cleanRedis covers all of them.
     */
    private static final String MOBILE = "13900000001";
    private static AnnotationConfigApplicationContext context;
    private static MsgServiceImpl msgService;

    @BeforeClass
    public static void startContext() {
        context = new AnnotationConfigApplicationContext("com.norlaro");
        msgService = context.getBean(MsgServiceImpl.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Before
    public void cleanRedis() {
        RedisUtilsService redis = context.getBean(RedisUtilsService.class);
        // Each key is the mobile number followed by one of these suffixes, for example
        // "13900000001LIMIT".
        for (String tag : new String[]{"MSG", "LIMIT", "CNT", "WRONG", "REG"}) {
            redis.delete(MOBILE + tag);
        }
    }

    /**
     * The code becomes the single parameter, which getMessage later returns as getParams()[0].
     */
    private static MessageBean message(String mobile, String code, String bizCode) {
        MessageBean msg = new MessageBean();
        msg.setMobile(mobile);
        msg.setParams(new String[]{code});
        msg.setBizCode(bizCode);
        return msg;
    }

    @Test
    public void sentCodeChecksOnceWithBizCode() throws Exception {
        assertTrue(msgService.sendMsg(message(MOBILE, "123456", "REG")));
        assertEquals("123456", msgService.getMessage(MOBILE, "REG").getParams()[0]);
        assertTrue(msgService.checkMsg(MOBILE, "REG", "123456"));
        // A successful check removes the stored code, so the same code cannot pass twice.
        assertNull(msgService.getMessage(MOBILE, "REG"));
    }

    @Test
    public void checkVerityNumbeAcceptsRightCode() throws Exception {
        assertTrue(msgService.sendMsg(message(MOBILE, "654321", null)));
        // A single wrong guess fails but leaves the code in place, so the right code still passes.
        assertFalse(msgService.checkVerityNumbe(MOBILE, "000000"));
        assertTrue(msgService.checkVerityNumbe(MOBILE, "654321"));
    }

    @Test
    public void emptyMobileIsRefused() throws Exception {
        MessageBean msg = message("", "123456", null);
        assertFalse(msgService.sendMsg(msg));
        assertEquals("手机号为空", msg.getRes());
    }

    @Test
    public void sendsPastLimitAreRefused() throws Exception {
        int sendCnt = context.getBean(SettingConfig.class).getMsgConfig().getSendCnt();
        for (int i = 0; i < sendCnt; i++) {
            // Each send carries a different code ("123450", "123451", and so on), so the refusal
            // depends on the count of sends, not on a repeated code.
            assertTrue(msgService.sendMsg(message(MOBILE, "12345" + i, null)));
        }
        MessageBean msg = message(MOBILE, "999999", null);
        assertFalse(msgService.sendMsg(msg));
        assertEquals("验证码发送超过限制", msg.getRes());
    }

    @Test
    public void wrongKeyIsRejectedByGateway() throws Exception {
        MsgConfig msgConfig = context.getBean(SettingConfig.class).getMsgConfig();
        String key = msgConfig.getKey();
        // Changes the shared config bean in place. The finally block restores it so later tests in
        // the same context still reach the gateway.
        msgConfig.setKey("wrong-key");
        try {
            assertFalse(msgService.sendMsg(message(MOBILE, "123456", null)));
        } finally {
            msgConfig.setKey(key);
        }
    }

    @Test
    public void wrongCodesUpToLimitDropCode() throws Exception {
        int wrongLimit = context.getBean(SettingConfig.class).getMsgConfig().getWrongLimit();
        assertTrue(msgService.sendMsg(message(MOBILE, "123456", "REG")));
        for (int i = 0; i < wrongLimit; i++) {
            // After wrongLimit wrong guesses (for example 3), the stored code is gone, and then
            // even the right code fails.
            assertFalse(msgService.checkMsg(MOBILE, "REG", "000000"));
        }
        assertNull(msgService.getMessage(MOBILE, "REG"));
        assertFalse(msgService.checkMsg(MOBILE, "REG", "123456"));
    }

    /**
     * Starts `times` tasks that each wait on a barrier sized to the thread count and then run
     * together, so the checks overlap. The tasks' results are ignored, and the tests assert only
     * the stored state afterwards.
     */
    private static void guessAtOnce(int times, Callable<Boolean> guess) throws Exception {
        CyclicBarrier barrier = new CyclicBarrier(times);
        ExecutorService pool = Executors.newFixedThreadPool(times);
        try {
            pool.invokeAll(Collections.nCopies(times, () -> {
                barrier.await();
                return guess.call();
            }));
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void concurrentWrongCodesAreAllCounted() throws Exception {
        int wrongLimit = context.getBean(SettingConfig.class).getMsgConfig().getWrongLimit();
        assertTrue(msgService.sendMsg(message(MOBILE, "123456", "REG")));
        // Exactly wrongLimit simultaneous wrong checks must still remove the code, so each wrong
        // guess has to be counted under contention.
        guessAtOnce(wrongLimit, () -> msgService.checkMsg(MOBILE, "REG", "000000"));
        assertNull(msgService.getMessage(MOBILE, "REG"));

        assertTrue(msgService.sendMsg(message(MOBILE, "123456", null)));
        // The check without a business code gets wrongLimit + 1 simultaneous wrong guesses, and
        // after them getMessage without a business code must find nothing.
        guessAtOnce(wrongLimit + 1, () -> msgService.checkVerityNumbe(MOBILE, "000000"));
        assertNull(msgService.getMessage(MOBILE));
    }
}
