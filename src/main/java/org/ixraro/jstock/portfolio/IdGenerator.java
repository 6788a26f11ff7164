package org.ixraro.jstock.portfolio;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids unique within a run, for stable list item ids.
 */
public final class IdGenerator {
    public static final AtomicLong counter = new AtomicLong(0);

    public static long nextId() {
        return counter.getAndIncrement();
    }
}
