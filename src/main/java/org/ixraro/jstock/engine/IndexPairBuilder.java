/*
 * Receives each CodeScanner batch, pairs every stock with the Index its tracker holds under the
 * stock's code, and dispatches the pairs as one event.
 */
package org.ixraro.jstock.engine;

public final class IndexPairBuilder implements ResultCallback {
    public final IndexTracker engine;

    public IndexPairBuilder(IndexTracker engine) {
        this.engine = engine;
    }

    @Override
    public void accept(Object source, Object r) {
        final IndexTracker sink = this.engine;
        final CodeScanner.Batch batch = (CodeScanner.Batch) r;
        final java.util.ArrayList<StockIndexPair> results = new java.util.ArrayList<>();

        for (Stock stock : batch.stocks) {
            final Index index = sink.indexes.get(stock.code);
            if (index != null) results.add(new StockIndexPair(stock, index));
        }

        // Stocks without a stored index are skipped, and a batch with no matches dispatches
        // nothing.
        if (!results.isEmpty()) {
            sink.dispatch(sink, results);
        }
    }
}
