// Stand-in for the maker's redis plugin: Redis commands over a Jedis pool, each on the database index
// given as first argument.
package com.zw.pluginmodules.redis.core;

import java.util.function.Consumer;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.Pipeline;

public class RedisHelper {

    /** Expiry of setStringEx: 6 hours. */
    public static final int DEFAULT_EXPIRE_SECONDS = 6 * 60 * 60;

    private final JedisPool pool;

    public RedisHelper(JedisPool pool) {
        this.pool = pool;
    }

    public String getString(int db, RedisKey key) {
        return run(db, jedis -> jedis.get(key.getKey()));
    }

    /** Sets the value with the default expiry. */
    public void setStringEx(int db, RedisKey key, String value) {
        run(db, jedis -> jedis.setex(key.getKey(), DEFAULT_EXPIRE_SECONDS, value));
    }

    /** Deletes the key; true when it was there. */
    public boolean delete(int db, String key) {
        return run(db, jedis -> jedis.del(key)) > 0;
    }

    /** Deletes the keys; the number that were there. */
    public long deleteKeys(int db, String... keys) {
        if (keys == null || keys.length == 0) {
            return 0;
        }
        return run(db, jedis -> jedis.del(keys));
    }

    /** Sends the commands that the consumer puts in the pipeline at once. */
    public void executePipeline(int db, Consumer<Pipeline> commands) {
        run(db, jedis -> {
            Pipeline pipeline = jedis.pipelined();
            commands.accept(pipeline);
            pipeline.sync();
            return null;
        });
    }

    private <R> R run(int db, Function<Jedis, R> command) {
        // The pool selects its own database again when the connection comes back.
        try (Jedis jedis = pool.getResource()) {
            jedis.select(db);
            return command.apply(jedis);
        }
    }
}
