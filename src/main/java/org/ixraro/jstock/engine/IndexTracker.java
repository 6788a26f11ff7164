package org.ixraro.jstock.engine;

import com.google.android.gms.internal.ads.db1;

public final class IndexTracker extends db1 {
    public final java.util.concurrent.ConcurrentHashMap<Code, Index> indexes;
    public final CodeScanner scheduler;

    /**
     * Stocks from each scanner batch are paired with indexes registered in indexes.
     */
    public IndexTracker(long period) {
        super(19);
        this.indexes = new java.util.concurrent.ConcurrentHashMap<>();

        this.scheduler = new CodeScanner(period);
        this.scheduler.addCallback(new IndexPairBuilder(this));
    }
}
