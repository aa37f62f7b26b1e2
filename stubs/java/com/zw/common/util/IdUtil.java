// Stand-in for the maker's common library: unique positive Long ids, from the clock in milliseconds,
// a node number picked at start and a sequence within the millisecond.
package com.zw.common.util;

import java.util.concurrent.ThreadLocalRandom;

public final class IdUtil {

    /** 2020-01-01T00:00:00Z: ids count milliseconds from here. */
    private static final long EPOCH = 1577836800000L;
    private static final int NODE_BITS = 10;
    private static final int SEQUENCE_BITS = 12;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;
    private static final long NODE = ThreadLocalRandom.current().nextLong(1L << NODE_BITS);

    private static long lastMillis = -1L;
    private static long sequence;

    private IdUtil() {
    }

    public static synchronized long next() {
        long now = System.currentTimeMillis();
        if (now < lastMillis) {
            // The clock went back (or ran behind the count): keep counting on the last millisecond.
            now = lastMillis;
        }
        if (now == lastMillis) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // This millisecond is used up: count on from the next one.
                now = lastMillis + 1;
            }
        } else {
            sequence = 0;
        }
        lastMillis = now;
        return ((now - EPOCH) << (NODE_BITS + SEQUENCE_BITS)) | (NODE << SEQUENCE_BITS) | sequence;
    }
}
