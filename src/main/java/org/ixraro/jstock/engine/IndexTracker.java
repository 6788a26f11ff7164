/*
 * Event source owning a concurrent code-to-Index map and a CodeScanner running at the given
 * period, whose batches the registered IndexPairBuilder turns into stock-index pair events.
 */
package org.ixraro.jstock.engine;

import com.google.android.gms.internal.ads.EventSource;

public final class IndexTracker extends EventSource {
    public final java.util.concurrent.ConcurrentHashMap<Code, Index> indexes;
    public final CodeScanner scheduler;

    public IndexTracker(long period) {
        super(19);
        this.indexes = new java.util.concurrent.ConcurrentHashMap<>();

        this.scheduler = new CodeScanner(period);
        this.scheduler.addCallback(new IndexPairBuilder(this));
    }
}
