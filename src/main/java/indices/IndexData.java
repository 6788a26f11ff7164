package indices;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.ixraro.jstock.engine.Index;
import org.ixraro.jstock.engine.Stock;

/**
 * The world indices the user follows, in display order, with each one's position in that order,
 * its latest quote and the time of the quotes.
 */
public final class IndexData {
    public final List<Index> indices;
    public final ConcurrentHashMap<Index, Integer> positions;
    public final ConcurrentHashMap<Index, Stock> stockMap;
    public long timestamp = 0L;
    public volatile boolean dirty = false;

    public IndexData() {
        this.indices = new ArrayList<>();
        this.positions = new ConcurrentHashMap<>();
        this.stockMap = new ConcurrentHashMap<>();
    }

    /**
     * New containers with the same indices and quotes, so adding to or removing from either copy
     * leaves the other unchanged.
     */
    public IndexData(IndexData rhs) {
        this.indices = new ArrayList<>(rhs.indices);
        this.positions = new ConcurrentHashMap<>(rhs.positions);
        this.stockMap = new ConcurrentHashMap<>(rhs.stockMap);
        this.timestamp = rhs.timestamp;
        this.dirty = rhs.dirty;
    }
}
