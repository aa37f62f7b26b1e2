// Stand-in for the maker's redis plugin: one cache key, made from a RedisKeys kind and its id parts.
package com.zw.pluginmodules.redis.core;

import com.zw.pluginmodules.redis.constant.RedisKeys;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class RedisKey {

    private final String key;

    private RedisKey(String key) {
        this.key = key;
    }

    /** The key of the kind for the parts, joined with ':' (one part: the id). */
    public static RedisKey of(RedisKeys kind, Object... parts) {
        String id = Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(":"));
        return new RedisKey(kind.build(id));
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
