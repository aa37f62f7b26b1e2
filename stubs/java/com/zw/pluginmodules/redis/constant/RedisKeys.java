// Stand-in for the maker's redis plugin: the cache keys of this service, each a prefix and an id.
package com.zw.pluginmodules.redis.constant;

public enum RedisKeys {
    /** JSON of a user, by user id. */
    USER("user:"),
    /** JSON of an organization, by organization id. */
    ORGANIZATION("organization:"),
    /** Ids of the monitors a user may see, by user id. */
    USER_PERMISSION_MONITOR_ID_SET("user_permission_monitor_id_set:");

    private final String prefix;

    RedisKeys(String prefix) {
        this.prefix = prefix;
    }

    /** The key of the id, e.g. "user:42". */
    public String build(Object id) {
        return prefix + id;
    }
}
