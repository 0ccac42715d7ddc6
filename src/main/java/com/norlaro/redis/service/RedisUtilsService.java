/*
 * A Spring service that wraps a Jedis pool built from redis.host and redis.port in
 * config.properties. Each method borrows one connection, runs one or two commands, and returns the
 * connection through try-with-resources. Values are stored as fastjson text, so getByKey and get
 * read back what setByKey wrote.
 */
package com.norlaro.redis.service;

import com.alibaba.fastjson.JSON;
import com.norlaro.common.ConfigProperties;

import java.io.IOException;
import java.util.Properties;

import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@Service
public class RedisUtilsService {
    private final JedisPool jedisPool;

    public RedisUtilsService() throws IOException {
        Properties properties = ConfigProperties.newInstance();
        // A non-numeric port fails construction with NumberFormatException.
        jedisPool = new JedisPool(properties.getProperty("redis.host"),
                Integer.parseInt(properties.getProperty("redis.port")));
    }

    public boolean isExists(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.exists(key);
        }
    }

    public void delete(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            // Deleting a key that does not exist has no effect.
            jedis.del(key);
        }
    }

    /**
     * 以JSON文本保存，seconds秒后过期
     */
    public boolean setByKey(String key, Object value, int seconds) {
        try (Jedis jedis = jedisPool.getResource()) {
            // SETEX writes the value and its time-to-live in one command. Redis replies "OK" on
            // success, which becomes true.
            return "OK".equals(jedis.setex(key, seconds, JSON.toJSONString(value)));
        }
    }

    /**
     * 原子加一，并重设为seconds秒后过期
     */
    public long incr(String key, int seconds) {
        try (Jedis jedis = jedisPool.getResource()) {
            // INCR treats a missing key as 0, so the first call returns 1. The expiry is reset on
            // every call, so the window runs from the latest increment.
            long value = jedis.incr(key);
            jedis.expire(key, seconds);
            return value;
        }
    }

    public Object getByKey(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return JSON.parse(jedis.get(key));
        }
    }

    public <T> T get(String key, Class<T> clazz) {
        try (Jedis jedis = jedisPool.getResource()) {
            // Converts the stored JSON into an instance of clazz, whereas getByKey returns
            // fastjson's generic object.
            return JSON.parseObject(jedis.get(key), clazz);
        }
    }
}
