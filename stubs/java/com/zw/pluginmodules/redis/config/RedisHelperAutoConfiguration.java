// Stand-in for the maker's redis plugin: registers RedisHelper over a Jedis pool through
// spring.factories (settings spring.redis.host, spring.redis.port, spring.redis.password).
package com.zw.pluginmodules.redis.config;

import com.zw.pluginmodules.redis.core.RedisHelper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

@Configuration(proxyBeanMethods = false)
public class RedisHelperAutoConfiguration {

    @Bean(destroyMethod = "close")
    public JedisPool zwJedisPool(@Value("${spring.redis.host:localhost}") String host,
                                 @Value("${spring.redis.port:6379}") int port,
                                 @Value("${spring.redis.password:}") String password) {
        return new JedisPool(new JedisPoolConfig(), host, port, Protocol.DEFAULT_TIMEOUT,
                StringUtils.hasText(password) ? password : null);
    }

    @Bean
    public RedisHelper redisHelper(JedisPool zwJedisPool) {
        return new RedisHelper(zwJedisPool);
    }
}
